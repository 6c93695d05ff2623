package com.talrivio

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.selection.FilterAction
import app.selection.ShowAllAction
import com.talrivio.host.Host
import com.talrivio.host.Host.until
import com.talrivio.persistence.AppDatabase
import com.talrivio.screens.app_selection.AppSelectionActivity
import com.talrivio.screens.app_selection.AppSelectionState
import com.talrivio.screens.app_selection.AppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** App selection: the list rules, and the screen opened from settings. */
@RunWith(RobolectricTestRunner::class)
class AppSelectionTest {
    private fun state(vararg labels: String) =
        AppSelectionState(true, labels.mapIndexed { i, label -> AppState(ApplicationInfo(), label, true, true, i) })

    private fun AppSelectionState.shown() = apps.filter { it.isVisible }.map { it.label }

    @Test
    fun searchShowsTheAppsWhoseLabelHoldsTheQueryAndLeavingSearchShowsAll() {
        val filtered = FilterAction("AP").invoke(state("Camera", "Maps", "Snapchat"))
        assertEquals(listOf("Maps", "Snapchat"), filtered.shown())
        assertEquals(listOf("Camera", "Maps", "Snapchat"), ShowAllAction.invoke(filtered).shown())
    }

    /** The controller runs on its own thread: idle the host until the condition holds. */
    /** An installed app with the given permissions, each granted or not, as the package manager reports it. */
    private fun install(pkg: String, label: String, vararg permissions: Pair<String, Boolean>) {
        val info = PackageInfo()
        info.packageName = pkg
        info.applicationInfo = ApplicationInfo().also { it.packageName = pkg; it.name = label; it.nonLocalizedLabel = label }
        info.requestedPermissions = permissions.map { it.first }.toTypedArray()
        info.requestedPermissionsFlags = permissions.map { if (it.second) PackageInfo.REQUESTED_PERMISSION_GRANTED else 0 }.toIntArray()
        shadowOf(Host.app.packageManager).installPackage(info)
    }

    private val internet = Manifest.permission.INTERNET to true

    /** Dashboard, account menu, settings, the exclusion row: returns the app selection screen once its list is loaded. */
    private fun openFromSettings(): AppSelectionActivity {
        val main = Host.start().get()
        val accountCard = main.findViewById<View>(R.id.account_card)
        until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.app_settings) != null || accountCard.performClick() && false }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.app_settings).performClick()
        until { main.findViewById<View>(R.id.exclusion)?.hasOnClickListeners() == true }
        main.findViewById<View>(R.id.exclusion).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AppSelectionActivity::class.java.name, intent.component!!.className)
        val screen = Host.launch(intent).get() as AppSelectionActivity
        until { screen.loadingView.visibility == View.GONE }
        return screen
    }

    /** The rows the list shows: label and checkbox. */
    private fun rows(screen: AppSelectionActivity): List<Pair<String, Boolean>> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.name).text.toString() to it.findViewById<android.widget.CheckBox>(R.id.checkbox).isChecked
        }
    }

    @Test
    fun appSelectionOpensFromSettingsAndListsTheAppsGrantedInternetByLabel() {
        install("org.example.maps", "Maps", internet)
        install("org.example.camera", "Camera", Manifest.permission.CAMERA to true, internet)
        install("org.example.clock", "Clock", Manifest.permission.CAMERA to true)
        install("org.example.notes", "Notes", Manifest.permission.INTERNET to false)
        install("org.example.offline", "Offline")
        val screen = openFromSettings()
        until { rows(screen).isNotEmpty() }
        assertEquals(listOf("Camera" to true, "Maps" to true), rows(screen))
    }

    private fun excluded(pkg: String) = AppDatabase.getInstance(Host.app).excludedAppDao().getByAppId(pkg).isNotEmpty()

    private fun row(screen: AppSelectionActivity, label: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text == label }
    }

    @Test
    fun togglingAnAppStoresItsExclusionAndItStaysAfterReopening() {
        install("org.example.maps", "Maps", internet)
        install("org.example.camera", "Camera", internet)
        val screen = openFromSettings()
        until { rows(screen).size == 2 }
        row(screen, "Maps").findViewById<View>(R.id.root).performClick()
        until { excluded("org.example.maps") && rows(screen) == listOf("Camera" to true, "Maps" to false) }
        assertTrue(!excluded("org.example.camera"))

        val again = Host.launch(Intent(Host.app, AppSelectionActivity::class.java)).get() as AppSelectionActivity
        until { rows(again) == listOf("Camera" to true, "Maps" to false) }
        // A second toggle lifts the exclusion.
        row(again, "Maps").findViewById<View>(R.id.root).performClick()
        until { !excluded("org.example.maps") && rows(again) == listOf("Camera" to true, "Maps" to true) }
    }

    @Test
    fun deselectAllAfterConfirmingExcludesEveryAppAndSelectAllLiftsThem() {
        install("org.example.maps", "Maps", internet)
        install("org.example.camera", "Camera", internet)
        val screen = openFromSettings()
        until { rows(screen).size == 2 }
        screen.toolbar.menu.performIdentifierAction(R.id.deselect_all, 0)
        Host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { excluded("org.example.maps") && excluded("org.example.camera") && rows(screen) == listOf("Camera" to false, "Maps" to false) }

        screen.toolbar.menu.performIdentifierAction(R.id.select_all, 0)
        until { !excluded("org.example.maps") && !excluded("org.example.camera") && rows(screen) == listOf("Camera" to true, "Maps" to true) }
    }
}
