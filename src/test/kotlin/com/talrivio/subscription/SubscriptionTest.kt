package com.talrivio.subscription

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivio.R
import com.talrivio.host.Host
import com.talrivio.host.Host.until
import com.talrivio.host.Host.find
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.userv2.Subscription
import com.talrivio.screens.manage.ManageActivity
import com.talrivio.screens.subscription.SubscriptionActivity
import com.talrivio.util.Result
import com.talrivio.util.SubscriptionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The subscription screen as ContextTools.getPro opens it, on a device with no Play Store. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    /** The device paired from the dashboard; answers its auth header, for the test's own calls. */
    private fun registered(): String = "Bearer " + Host.pair()["authToken"].asString

    private fun open(): SubscriptionActivity = Host.launch(Intent(Host.app, SubscriptionActivity::class.java)
        .putExtra("com.talrivio.skip_pin", true).putExtra("com.talrivio.show_close", true)).get() as SubscriptionActivity

    private fun texts(activity: SubscriptionActivity) = Host.visibleTexts(activity.window.decorView)

    /** What the Play Store reports to the billing library when a purchase flow ends. */
    private fun storeReports(code: Int, token: String = "", sku: String = "") {
        Host.app.sendBroadcast(Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(Host.app.packageName)
            .putExtra("RESPONSE_CODE", code)
            .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", arrayListOf(
                """{"orderId":"GPA.1","packageName":"com.talrivio","productId":"$sku","purchaseTime":1,"purchaseState":0,"purchaseToken":"$token","autoRenewing":true}"""))
            .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", arrayListOf("signature")))
        Host.idle()
    }

    /** The subscription the API server holds for the account. */
    private fun apiSubscription(auth: String): Subscription = Gson().fromJson<MetaResp<Subscription>>(
        ApiClientImpl.getInstance().getSubscription(auth).blockingGet().body()!!.string(),
        object : TypeToken<MetaResp<Subscription>>() {}.type).spec

    @Test
    fun theScreenListsTheTiersAndTheUserIsUnpaid() {
        registered()
        val activity = open()
        val pager = activity.findViewById<ViewPager2>(R.id.tiers)!!
        // Through the cards and back to the first, whose card is bound again: its benefits show once.
        val pages = listOf(0, 1, 2, 3, 0).map {
            pager.setCurrentItem(it, false)
            Host.idle()
            texts(activity)
        }
        val titles = pages.map { it.first { t -> t.startsWith("Pro Surfer") } }
        assertTrue(pages.all { it.count { t -> t == activity.getString(R.string.benefit_gps) } == 1 })
        assertEquals(listOf("Pro Surfer, 1 device", "Pro Surfer, 2 devices", "Pro Surfer, up to 4 devices",
            "Pro Surfer, up to 50 devices", "Pro Surfer, 1 device"), titles)
        assertTrue(texts(activity).contains(activity.getString(R.string.subscription_store_unavailable)))
        assertFalse(activity.findViewById<View>(R.id.subscribe)!!.isEnabled)

        val viewModel = ViewModelProvider(activity)[SubscriptionViewModel::class.java]
        assertEquals(Result.INIT_FAILED, viewModel.data.value)
        assertFalse(viewModel.getSubscription()!!.isActive)
    }

    @Test
    fun aPurchaseTheStoreReportsIsRegisteredWithTheApiAndACancelledOneIsNot() {
        val auth = registered()
        val activity = open()
        val viewModel = ViewModelProvider(activity)[SubscriptionViewModel::class.java]

        storeReports(1)
        assertEquals(Result.PURCHASE_FAILED_BILLING, viewModel.data.value)
        assertFalse(apiSubscription(auth).isActive)

        storeReports(0, "token-1", "pro_surfer_1_2")
        assertEquals("token-1", apiSubscription(auth).googlePlaySubscription!!.purchaseToken)
        assertTrue(viewModel.getSubscription()!!.isActive)
        val pager = activity.findViewById<ViewPager2>(R.id.tiers)!!
        pager.setCurrentItem(1, false)
        Host.idle()
        assertTrue(texts(activity).containsAll(listOf(activity.getString(R.string.subscription_my_subscription),
            activity.getString(R.string.subscription_active))))
    }

    /** From the dashboard, as an unpaid user: manage device, a block-list entry asks for Pro, Subscribe opens the plans. */
    @Test
    fun anEditorEntryNeedingProOpensTheSubscriptionScreenForAnUnpaidUser() {
        registered()
        Host.start().get().findViewById<View>(R.id.user_button).performClick()
        val editor = Host.launch(shadowOf(Host.app).nextStartedActivity).get() as ManageActivity
        editor.findViewById<ViewPager2>(R.id.manage_pager).setCurrentItem(2, false)
        Host.idle()
        shadowOf(editor).clickMenuItem(R.id.manage_add_domain)
        val add = (ShadowDialog.getLatestDialog() as AlertDialog).apply {
            findViewById<EditText>(R.id.domain_input)!!.setText("example.com")
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        var entry: View? = null
        until { entry = find(editor.window.decorView, "example.com"); entry != null }
        while (entry!!.id != R.id.root) entry = entry!!.parent as View
        entry!!.performClick()
        until { ShadowDialog.getLatestDialog() !== add }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(editor.getString(R.string.manage_pro_prompt), prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()

        val intent = shadowOf(Host.app).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, intent.component!!.className)
        val activity = Host.launch(intent).get() as SubscriptionActivity
        assertTrue(texts(activity).containsAll(listOf("Pro Surfer, 1 device", activity.getString(R.string.subscription_close),
            activity.getString(R.string.subscription_store_unavailable))))
        assertFalse(ViewModelProvider(activity)[SubscriptionViewModel::class.java].getSubscription()!!.isActive)
    }
}
