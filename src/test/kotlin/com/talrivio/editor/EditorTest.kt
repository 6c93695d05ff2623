package com.talrivio.editor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonParser
import com.talrivio.R
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState
import com.talrivio.fragments.blocked_sites.BlockedSitesViewModel
import com.talrivio.fragments.blocked_sites.CategoryTimerEditorAdapter
import com.talrivio.fragments.blocked_sites.UiCategoryCycleState
import com.talrivio.host.Host
import com.talrivio.host.Host.until
import com.talrivio.screens.manage.ManageActivity
import com.talrivio.screens.manage.ScreentimeEditorFragment
import com.talrivio.util.SubscriptionViewModel
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The blocking-rules editor, opened from the dashboard as a user does. */
// A tall screen, so every category row is laid out at once.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private lateinit var token: String

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /** The device paired from the dashboard; its token, for the test's own calls to the stand-in. */
    private fun register() {
        token = Host.pair()["authToken"].asString
    }

    /** A call to the stand-in as the device; answers the reply's spec. */
    private fun api(method: String, path: String, body: String? = null): String {
        val http = URL(Host.server.baseUrl + "/v2/" + path).openConnection() as HttpURLConnection
        http.requestMethod = method
        http.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) http.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(http.inputStream.reader().readText()).asJsonObject["spec"].toString()
    }

    /** The test's own purchase: the account's subscription becomes active. */
    private fun paid() = api("POST", "users/me/subscription", """{"googlePlay": {"purchaseToken": "t", "planID": "pro"}}""")

    /** Manage device on the dashboard; the editor it starts, once its categories show. */
    private fun openEditor(): ManageActivity {
        val dashboard = Host.start().get()
        dashboard.findViewById<View>(R.id.user_button).performClick()
        val intent = shadowOf(Host.app).nextStartedActivity
        assertEquals(ManageActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("com.talrivio.skip_pin", false))
        return launch(intent)
    }

    private fun launch(intent: Intent = Intent(Host.app, ManageActivity::class.java)): ManageActivity {
        val editor = Host.launch(intent).get() as ManageActivity
        // The first view folds the categories nothing uses behind one row; a tap unfolds them.
        until { texts(editor).contains("Show more categories") }
        row(editor, "Show more categories").performClick()
        until { texts(editor).contains("Gambling") }
        return editor
    }

    private fun model(editor: ManageActivity) = ViewModelProvider(editor)[BlockedSitesViewModel::class.java]

    private fun showBlockList(editor: ManageActivity) {
        editor.findViewById<ViewPager2>(R.id.manage_pager).setCurrentItem(2, false)
        until { editor.supportFragmentManager.findFragmentByTag("f2")?.view?.isShown == true }
    }

    private fun addToBlockList(editor: ManageActivity, domain: String) {
        showBlockList(editor)
        shadowOf(editor).clickMenuItem(R.id.manage_add_domain)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.domain_input)!!.setText(domain)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { texts(editor).contains(domain) && model(editor).main.value == BlockedSitesUiState.CHANGES }
    }

    /** The category row showing the name, within the categories tab. */
    private fun row(editor: ManageActivity, name: String): View {
        var view = Host.find(editor.window.decorView, name)!!
        while (view.id != R.id.root) view = view.parent as View
        return view
    }

    private fun state(editor: ManageActivity, name: String) =
        model(editor).categories.value!!.categories.first { it.name == name }.state.cycleState

    @Test
    fun manageDeviceOpensTheEditorWithTheDevicesCategories() {
        register()
        val editor = openEditor()
        assertTrue(texts(editor).containsAll(listOf("Categories", "Social media", "Gambling")))
    }

    @Test
    fun aDomainAddedToTheBlockListIsSavedAtTheServerAndShownOnReload() {
        register()
        val editor = launch()
        addToBlockList(editor, "example.com")
        shadowOf(editor).clickMenuItem(R.id.manage_save)
        until { model(editor).main.value == BlockedSitesUiState.OK }
        assertTrue(api("GET", "categories/rules").contains("example.com"))

        val reloaded = launch()
        showBlockList(reloaded)
        until { texts(reloaded).contains("example.com") }
    }

    @Test
    fun discardDropsAnUnsavedChange() {
        register()
        val editor = launch()
        addToBlockList(editor, "example.com")
        shadowOf(editor).clickMenuItem(R.id.manage_discard)
        until { model(editor).main.value == BlockedSitesUiState.OK && !texts(editor).contains("example.com") }
        assertTrue(!api("GET", "categories/rules").contains("example.com"))
    }

    @Test
    fun addWithNothingTypedAddsNoDomain() {
        register()
        val editor = openEditor()
        showBlockList(editor)
        shadowOf(editor).clickMenuItem(R.id.manage_add_domain)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(dialog.isShowing)
        assertEquals(BlockedSitesUiState.OK, model(editor).main.value)
    }

    @Test
    fun addDomainDoesNothingOnceTheCategoriesTabIsBack() {
        register()
        val editor = launch()
        showBlockList(editor)
        editor.findViewById<ViewPager2>(R.id.manage_pager).setCurrentItem(0, false)
        Host.idle()
        shadowOf(editor).clickMenuItem(R.id.manage_add_domain)
        Host.idle()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    @Test
    fun switchingACategoryCyclesItsState() {
        register()
        paid()
        val editor = launch()
        val subscription = ViewModelProvider(editor)[SubscriptionViewModel::class.java]
        until { subscription.getSubscription()?.isActive == true }
        val first = state(editor, "Gambling")!!
        var expected = first
        repeat(3) {
            row(editor, "Gambling").performClick()
            expected = expected.next()
            until { state(editor, "Gambling") == expected }
        }
        assertEquals(first, expected)
    }

    /** A paid device's editor with Gambling switched to screentime. */
    private fun screentimeEditor(): ManageActivity {
        register()
        paid()
        val editor = openEditor()
        val subscription = ViewModelProvider(editor)[SubscriptionViewModel::class.java]
        until { subscription.getSubscription()?.isActive == true }
        while (state(editor, "Gambling") != UiCategoryCycleState.SCREENTIME) {
            val before = state(editor, "Gambling")
            row(editor, "Gambling").performClick()
            until { state(editor, "Gambling") != before }
        }
        return editor
    }

    /** Gambling's timers or timetables sheet, opened by its row's button. */
    private fun sheet(editor: ManageActivity, button: Int): DialogFragment {
        until { row(editor, "Gambling").findViewById<View>(button).isShown }
        row(editor, "Gambling").findViewById<View>(button).performClick()
        val sheet = { editor.supportFragmentManager.findFragmentByTag(ScreentimeEditorFragment.TAG) as DialogFragment? }
        until { sheet()?.view?.findViewById<View>(R.id.add_button) != null }
        return sheet()!!
    }

    private fun save(editor: ManageActivity) {
        shadowOf(editor).clickMenuItem(R.id.manage_save)
        until { model(editor).main.value == BlockedSitesUiState.OK }
    }

    @Test
    fun aTimerAddedToACategoryIsSaved() {
        val editor = screentimeEditor()
        val sheet = sheet(editor, R.id.edit_timers)
        sheet.requireView().findViewById<View>(R.id.add_button).performClick()
        until { model(editor).timers.value?.size == 1 }
        sheet.dismiss()
        save(editor)
        val timers = JsonParser.parseString(api("GET", "screentime/timers")).asJsonArray
        assertEquals(1, timers.size())
        assertEquals(3600, timers[0].asJsonObject["maxTimeSecs"].asInt)
    }

    @Test
    fun aCategorysFridayTimerShowsAsFridayInTheEditorAndOnTheScreentimeScreen() {
        val editor = screentimeEditor()
        val sheet = sheet(editor, R.id.edit_timers)
        sheet.requireView().findViewById<View>(R.id.add_button).performClick()
        // The new timer opens in its editor: the user turns the day wheel to Friday and taps done.
        until { (sheet.requireView() as RecyclerView).childCount == 2 }
        val row = (sheet.requireView() as RecyclerView).getChildAt(1)
        val day = row.findViewById<NumberPicker>(R.id.day_input)
        day.value = CategoryTimerEditorAdapter.AVAILABLE_DAYS.indexOf("Friday")
        shadowOf(day).onValueChangeListener.onValueChange(day, 0, day.value)
        row.findViewById<View>(R.id.done_editing).performClick()
        until { Host.find(sheet.requireView(), "1h on Friday") != null }
        sheet.dismiss()
        save(editor)
        val screentime = Host.openScreentime()
        until { texts(screentime).any { it.startsWith("Allows Gambling") && it.endsWith("for 1h on Fri.") } }
    }

    @Test
    @Config(qualifiers = "h480dp")
    fun aTurnedWheelScrolledOutOfViewWithinASecondIsKept() {
        val editor = screentimeEditor()
        val sheet = sheet(editor, R.id.edit_timers)
        val list = sheet.requireView() as RecyclerView
        repeat(8) { n ->
            list.findViewById<View>(R.id.add_button).performClick()
            until { model(editor).timers.value?.size == n + 1 }
        }
        until { list.findViewHolderForAdapterPosition(1) != null }
        val wheel = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<NumberPicker>(R.id.hours_input)
        val turned = (list.adapter as CategoryTimerEditorAdapter).currentList[1].id
        wheel.value = 2
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, 1, 2)
        // Within the second, the user scrolls the row out of view and its holder shows another timer.
        repeat(20) { list.scrollBy(0, 200) }
        Host.idle()
        until { model(editor).timers.value!![turned]!!.maxTimeSecs == 7200L }
    }

    @Test
    fun reopeningASavedTimetableMakesNoChangeAndTheScreentimeScreenShowsItsDays() {
        val editor = screentimeEditor()
        var sheet = sheet(editor, R.id.edit_timetables)
        sheet.requireView().findViewById<View>(R.id.add_button).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.timetable_preset_focus))
        until { model(editor).timetables.value?.size == 1 }
        sheet.dismiss()
        save(editor)
        sheet = sheet(editor, R.id.edit_timetables)
        until { (sheet.requireView() as RecyclerView).childCount == 2 }
        Host.idle()
        assertEquals(BlockedSitesUiState.OK, model(editor).main.value)
        // The focus preset's days, Monday to Friday, in the editor and on the screentime screen alike.
        assertTrue(Host.visibleTexts(sheet.requireView()).any { it.startsWith("Blocked from 9am to 3pm on Mondays;") && it.endsWith(" on Fridays.") })
        sheet.dismiss()
        val screentime = Host.openScreentime()
        until { texts(screentime).contains("Blocks Gambling 9am-3pm Mon-Fri.") }
    }
}
