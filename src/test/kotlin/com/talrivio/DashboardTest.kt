package com.talrivio

import android.app.Activity
import android.app.Dialog
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.guard.ServiceControllerViewModel
import com.talrivio.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import servicecontrol.ServiceController

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private lateinit var activity: Activity

    /** The controller answers on its own thread: run the looper until the screen shows the text. */
    private fun waitFor(text: String) = Host.waitForText(activity, text)

    private fun controller(call: (ServiceController) -> Unit) {
        val done = java.util.concurrent.CountDownLatch(1)
        ViewModelProvider(activity as AppCompatActivity)[ServiceControllerViewModel::class.java]
            .requests.enqueue { call(it); done.countDown() }
        Host.until { done.count == 0L }
    }

    private fun click(text: String, root: View = activity.window.decorView) {
        Host.click(root, text)
    }

    private fun start() {
        activity = Host.start().get()
        waitFor("Web protection is off")
    }

    @Test
    fun startShowsTheCardsComputedFromTheControllersState() {
        start()
        val texts = Host.visibleTexts(activity.window.decorView)
        // Nothing set up yet: no VPN, no prevention, no sign-in, GPS off, no accessibility.
        for (text in listOf("Start VPN", "Uninstall prevention", "Sign in to use social media monitoring.",
                "GPS tracking", "Nudity detection")) {
            assertTrue(text, texts.contains(text))
        }
        assertTrue(activity.findViewById<View>(R.id.loading_spinner).visibility == View.GONE)
    }

    @Test
    fun pullToRefreshReloadsTheCards() {
        start()
        val startNudity = activity.getString(R.string.start_nudity_detection)
        assertTrue(!Host.visibleTexts(activity.window.decorView).contains(startNudity))
        // The user turns the app's accessibility service on in the system's settings.
        Settings.Secure.putString(Host.app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            Host.app.packageName + "/com.talrivio.services.PreventUninstallService")
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Nudity detection no longer asks for the permission: it offers Start.
        waitFor(startNudity)
        assertTrue(!layout.isRefreshing)
    }

    @Test
    fun enablingUninstallPreventionSetsItsFlagAndMovesTheCardOn() {
        start()
        val card = activity.findViewById<ViewGroup>(R.id.service_status_install_protection).getChildAt(1)
        click("Enable", card)
        waitFor("Sign in to protect the app against removal.")
        var flag = false
        controller { flag = it.getFlag("UNINSTALLATION_PREVENTION_ENABLED") }
        assertTrue(flag)
    }

    @Test
    fun accountMenuOpensAndShowsAboutAndLicences() {
        start()
        activity.findViewById<View>(R.id.account_card).performClick()
        Host.idle()
        val menu = ShadowDialog.getLatestDialog()
        val menuRoot = menu.window!!.decorView
        assertTrue(Host.visibleTexts(menuRoot).containsAll(listOf("App settings", "About", "Open-source licences")))

        click("About", menuRoot)
        val about = ShadowDialog.getLatestDialog()
        assertTrue(Host.visibleTexts(about.window!!.decorView).contains("Version 3.8.13-reseller (build 1000084, 76c624b1)"))
        about.dismiss()

        click("Open-source licences", menuRoot)
        val licences: Dialog = ShadowDialog.getLatestDialog()
        val texts = Host.visibleTexts(licences.window!!.decorView)
        assertEquals("Open-source licences", texts[0])
        assertTrue(texts.any { it.contains("Gson - Copyright (c) 2008 Google Inc.") })
    }
}
