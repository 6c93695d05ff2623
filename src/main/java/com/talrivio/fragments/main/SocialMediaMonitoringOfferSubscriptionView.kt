/*
 * Offers the social media monitoring subscription, with one right-hand button that forwards taps
 * to the onClick callback passed in.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class SocialMediaMonitoringOfferSubscriptionView(context: Context, private val onClick: () -> Unit) : ServiceStatusDropdown(context) {
    override val text: Int = R.string.social_media_monitoring_offer_subscription_description
    override fun getCustomView(): View? = null

    override val buttonLeft: ServiceStatusDropdownButton? get() = null

    /**
     * A custom getter, so a fresh button is built on every read.
     */
    override val buttonRight: ServiceStatusDropdownButton? get() {
        return ServiceStatusDropdownButton(
            R.string.get_pro_surfer_short,
            R.drawable.play,
            {onClick()},
            true,
            false
        )
    }
}
