package com.talrivio.screens.subscription

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import base.BaseActivity
import androidx.viewpager2.widget.ViewPager2
import com.talrivio.R
import com.talrivio.util.BillingState
import com.talrivio.util.Result
import com.talrivio.util.SubscriptionViewModel

/**
 * The Pro Surfer plans, one card a tier (TierAdapter), with the store's price where the store
 * answers; Subscribe buys the tier shown through SubscriptionViewModel. ContextTools.getPro opens
 * it with "com.talrivio.skip_pin" and "com.talrivio.show_close".
 */
class SubscriptionActivity : BaseActivity() {
    private val viewModel: SubscriptionViewModel by viewModels()
    private lateinit var status: TextView
    private lateinit var pager: ViewPager2
    private lateinit var subscribe: Button
    private var tiers: List<Tier> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        status = findViewById(R.id.status)
        pager = findViewById(R.id.tiers)
        subscribe = findViewById(R.id.subscribe)
        findViewById<Button>(R.id.close).apply {
            visibility = if (intent.getBooleanExtra("com.talrivio.show_close", false)) View.VISIBLE else View.GONE
            setOnClickListener { finish() }
        }
        subscribe.setOnClickListener {
            subscribe.isEnabled = false
            viewModel.launchBilling(this, tiers[pager.currentItem].id)
            // A plan the store doesn't offer starts no purchase.
            subscribe.isEnabled = viewModel.getState() == BillingState.INITIALIZED
        }
        showTiers()
        viewModel.data.observe(this) { onResult(it) }
        viewModel.init(null)
    }

    private fun onResult(result: Result) {
        showTiers()
        val subscription = viewModel.getSubscription()
        status.setText(when (result) {
            Result.INIT_SUCCESS, Result.INIT_FAILED ->
                if (subscription != null && subscription.isActive) R.string.subscription_active
                else if (result == Result.INIT_SUCCESS) R.string.subscription_choose
                else R.string.subscription_store_unavailable
            Result.PURCHASE_FAILED_BILLING -> R.string.subscription_failed_billing
            Result.PURCHASE_FAILED_CONFLICT -> R.string.subscription_failed_conflict
            Result.PURCHASE_FAILED_UNKNOWN -> R.string.subscription_failed_unknown
        })
    }

    /** The tiers in the order of the plans, priced from the store's details when it gave them. */
    private fun showTiers() {
        val skuDetails = viewModel.skuDetailsList.orEmpty().associateBy { it.sku }
        val subscription = viewModel.getSubscription()
        val purchasedId = subscription?.googlePlaySubscription?.subscriptionID?.takeIf { subscription.isActive }
        tiers = TIERS.map { (id, title, devices) ->
            val details = skuDetails[id]
            Tier(id, getString(title),
                details?.price ?: getString(R.string.subscription_price_unknown),
                details?.freeTrialPeriod?.takeIf { it.isNotEmpty() }?.let { getString(R.string.subscription_free_trial, it) } ?: "",
                id == purchasedId,
                listOf(R.drawable.ic_benefit to devices, R.drawable.ic_benefit to R.string.benefit_custom_rules,
                    R.drawable.ic_benefit to R.string.benefit_social_media, R.drawable.ic_benefit to R.string.benefit_gps))
        }
        val page = pager.currentItem
        pager.adapter = TierAdapter(tiers)
        pager.setCurrentItem(page, false)
        // Only a plan the store offers can be bought, and only while no other purchase runs.
        subscribe.isEnabled = viewModel.getState() == BillingState.INITIALIZED && skuDetails.isNotEmpty()
    }

    companion object {
        /** The plan ids SubscriptionViewModel knows, their titles and their device benefit. */
        private val TIERS = listOf(
            Triple("pro_surfer_0_1", R.string.pro_surfer_0_1, R.string.benefit_devices_1),
            Triple("pro_surfer_1_2", R.string.pro_surfer_1_2, R.string.benefit_devices_2),
            Triple("pro_surfer_3_4", R.string.pro_surfer_3_4, R.string.benefit_devices_4),
            Triple("pro_surfer_5_50", R.string.pro_surfer_5_50, R.string.benefit_devices_50)
        )
    }
}
