/*
 * Keeps the intro logo bouncing in a loop: when each bounce animation ends, it waits 1.5 seconds,
 * loads a fresh bounce animation and starts it on the image.
 */
package com.talrivio.screens.enter_pin

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.talrivio.R

class InitAnimationListener(private val view: View, private val activity: EnterPinActivity,
                            private val imageView: ImageView
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // Once the animation ends, wait a bit before bouncing the logo again
        view.postDelayed({
            val bounce = AnimationUtils.loadAnimation(activity, R.anim.bounce)
            // Registering this same listener makes every new bounce schedule the next one, so the
            // loop never stops by itself.
            bounce.setAnimationListener(this)
            imageView.startAnimation(bounce)
        }
            , 1500)
    }
}
