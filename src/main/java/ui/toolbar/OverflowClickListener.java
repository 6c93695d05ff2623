/*
 * Click listener that builds a single menu item from the host's context and title at construction.
 * On each click it passes that same item to host.k's onMenuItemSelected with feature 0, but only
 * when host.k is non-null and host.l is true.
 */
package ui.toolbar;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.d_2;

import menu.SimpleMenuItem;

public final class OverflowClickListener implements View.OnClickListener {
  public final d_2 host;
  public final SimpleMenuItem menuItem;
  public OverflowClickListener(d_2 host) {
    this.host = host;
    Context context = this.host.a.getContext();
    CharSequence title = this.host.h;
    SimpleMenuItem item = new SimpleMenuItem();
    // The title reference is captured here once, so a later reassignment of host.h does not reach
    // this item.
    item.flags = 4096;
    item.shortcutFlags = 4096;
    item.icon = null;
    item.iconTintList = null;
    item.hasIconTint = false;
    item.hasTintMode = false;
    item.flagsExtra = 16;
    item.context = context;
    item.title = title;
    this.menuItem = item;
  }
  @Override
  public final void onClick(View v) {
    d_2 host = this.host;
    Window.Callback callback = host.k;
    if (callback != null && host.l) {
      callback.onMenuItemSelected(0, this.menuItem);
    }
  }
}
