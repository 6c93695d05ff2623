/*
 * Base ViewGroup for a bar that fades in and out: animateVisibility starts an alpha animation and
 * the single shared VisibilityAnimListener applies the requested visibility only if that animation
 * ends without being cancelled. The constructor resolves a themed popup context once;
 * configuration changes reread the content height and store a screen-size-dependent value into the
 * attached toolbar. Touch and hover handlers return true for every event. measureWidth and
 * layoutCentered are static helpers that subclasses can use to place children from either side.
 */
package ui.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import animation.PropertyAnimator;
import animation.PropertyAnimatorListener;
import animation.ViewAnimators;
import app.res.ResourceIds;
import com.talrivio.R;

public abstract class AnimatedToolbar extends ViewGroup {
  public androidx.appcompat.widget.a_2 toolbar;
  public ActionMenuView menuView;
  public final Context popupContext;
  public int contentHeight;
  /**
   * Running visibility animation or null; it is cancelled before a new fade starts or a real
   * visibility change, and cleared when a fade ends normally.
   */
  public PropertyAnimator animation;
  /**
   * Set when super ignores ACTION_DOWN, so the rest of that gesture skips super until UP or CANCEL
   * resets it; hoverCancelled does the same for hover.
   */
  public boolean pressCancelled;
  public boolean hoverCancelled;

	public AnimatedToolbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

  public AnimatedToolbar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedValue targetValue = new TypedValue();
    // Uses actionBarPopupTheme only when it resolves to a nonzero resource; otherwise popups share
    // this view's own context.
    if (
    context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme, targetValue, true) && targetValue.resourceId != 0) {
      this.popupContext = new ContextThemeWrapper(context, targetValue.resourceId);
    } else {
      this.popupContext = context;
    }
  }

  public final class VisibilityAnimListener implements PropertyAnimatorListener {
    public boolean canceled = false;
    public int visibilityTarget;

    @Override
    public final void onAnimationEnd() {
      // After a cancel, the end step neither clears animation nor applies the target visibility;
      // onAnimationStart resets the flag for the next run.
      if (this.canceled) {
        return;
      }
      AnimatedToolbar.this.animation = null;
      AnimatedToolbar.this.setVisibilityDirect(this.visibilityTarget);
    }

    @Override
    public final void onAnimationCancel() {
      this.canceled = true;
    }

    @Override
    public final void onAnimationStart() {
      // Shows the view when any fade starts, so a fade-in is visible; a fade-out only hides the
      // view in onAnimationEnd.
      AnimatedToolbar.this.makeVisible();
      canceled = false;
    }
  }

	public void setContentHeight(int height) {
	  this.contentHeight = height;
	  requestLayout();
  }

  public int getContentHeight() {
    return this.contentHeight;
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Rereads the height from the actionBarStyle attributes with a default of 0 and recycles the
    // TypedArray; setContentHeight then requests a new layout.
    TypedArray a2 = getContext().obtainStyledAttributes(null, ResourceIds.ATTRS_GROUP_A, R.attr.actionBarStyle, 0);
    setContentHeight(a2.getLayoutDimension(13, 0));
    a2.recycle();

    if (toolbar != null) {
      androidx.appcompat.widget.a_2 toolbar = this.toolbar;
      Configuration config = toolbar.b.getResources().getConfiguration();
      int widthDp = config.screenWidthDp;
      int heightDp = config.screenHeightDp;
      int i = 480;
      // Large screens (smallest width over 600dp, or width over 600dp) get 5; otherwise widths
      // under 500dp that pass the 640/480 checks get 3 at 360dp or more and 2 below, and the rest
      // get 4. A 411x731dp screen gives 3, a 340dp-wide one 2, a 550dp-wide one 4.
      toolbar.q = config.smallestScreenWidthDp <= 600 && widthDp <= 600 && (widthDp <= 960 || heightDp <= 720) && (widthDp <= 720 || heightDp <= 960)
      ? ((widthDp < 500 && (widthDp <= 640 || heightDp <= i)) && (widthDp <= i || heightDp <= 640) ? (widthDp >= 360 ? 3 : 2) : 4)
      : 5;
      androidx.appcompat.view.menu.f_2 menuBuilder = toolbar.c;
      if (menuBuilder != null) {
        menuBuilder.p(true);
      }
    }
  }

  @Override
  public final boolean onHoverEvent(MotionEvent event) {
    int action = event.getActionMasked();
    if (action == 9) { // HOVER_ENTER
      hoverCancelled = false;
    }
    // If super ignores HOVER_ENTER, the rest of that hover sequence skips super until HOVER_EXIT
    // or CANCEL clears the flag; the method returns true regardless.
    if (!hoverCancelled) {
      boolean wasHandled = super.onHoverEvent(event);
      if (action == 9 && !wasHandled) {
        hoverCancelled = true;
      }
    }
    if (action == 10 || action == 3) { // HOVER_EXIT || CANCEL
      hoverCancelled = false;
    }
    return true;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      pressCancelled = false;
    }
    // If super ignores ACTION_DOWN, later events of the gesture are not forwarded to it, yet true
    // is still returned for each event.
    if (!pressCancelled) {
      boolean wasHandled = super.onTouchEvent(event);
      if (action == MotionEvent.ACTION_DOWN && !wasHandled) {
        pressCancelled = true;
      }
    }
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      pressCancelled = false;
    }
    return true;
  }

  /**
   * Calls super directly, so the listener can change visibility without the override below
   * cancelling the animation that is reporting back.
   */
  public void makeVisible() {
    super.setVisibility(View.VISIBLE);
  }

  public void setVisibilityDirect(int visibility) {
    super.setVisibility(visibility);
  }

  @Override
  public void setVisibility(int visibility) {
    // Only an actual change cancels a running fade; setting the current visibility again leaves it
    // running.
    if (visibility != getVisibility()) {
      if (animation != null) {animation.cancel();}
      super.setVisibility(visibility);
    }
  }

  public final PropertyAnimator animateVisibility(int visibility, long duration) {
    if (this.animation != null) {
      this.animation.cancel();
    }
    // When coming from hidden, alpha is reset to 0 so the fade-in starts transparent; a view that
    // is already visible fades in from its current alpha.
    if (visibility == View.VISIBLE) {
      if (getVisibility() != View.VISIBLE) {
        setAlpha(0.0F);
      }
      PropertyAnimator anim = ViewAnimators.animate(this);
      anim.alpha(1.0F);
      anim.setDuration(duration);
      this.animation = anim;
      VisibilityAnimListener listener = this.animListener;
      listener.visibilityTarget = visibility;
      anim.setListener(listener);
      return anim;
    }
    // Any target other than VISIBLE fades to alpha 0, and the listener applies that target once
    // the fade ends.
    PropertyAnimator anim = ViewAnimators.animate(this);
    anim.alpha(0.0F);
    anim.setDuration(duration);
    this.animation = anim;
    VisibilityAnimListener listener = this.animListener;
    listener.visibilityTarget = visibility;
    anim.setListener(listener);
    return anim;
  }

  /**
   * A single listener serves every animation, so visibilityTarget holds the most recent request.
   */
  public final VisibilityAnimListener animListener = new VisibilityAnimListener();
  public int getAnimatedVisibility() {
    // While a fade runs, reports the visibility it is heading for rather than the current one.
    if (this.animation != null) {
      return animListener.visibilityTarget;
    }
    return getVisibility();
  }

  /**
   * Measures the child with at most i pixels of width and the given height spec, and returns the
   * unused width, floored at 0; e.g. i=300 and a 120px-wide child leave 180.
   */
  public static int measureWidth(View view, int i, int i2) {
		view.measure(MeasureSpec.makeMeasureSpec(i, MeasureSpec.AT_MOST), i2);
		return Math.max(0, i - view.getMeasuredWidth());
	}

	/**
	 * Centers the child vertically within height, offset by bottom; e.g. height 56, child 24 tall,
	 * bottom 0 gives top 16. With flip the child ends at right and the returned width is negative,
	 * so callers can add it to move leftward.
	 */
	public static int layoutCentered(View view, int right, int bottom, int height, boolean flip) {
		int width = view.getMeasuredWidth();
		int viewHeight = view.getMeasuredHeight();
		int top = (height - viewHeight) / 2 + bottom;
		if (flip) {
			view.layout(right - width, top, right, viewHeight + top);
		} else {
			view.layout(right, top, right + width, viewHeight + top);
		}
		if (flip) {
			width = -width;
		}
		return width;
	}
}
