package com.talrivio.editor

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.talrivio.fragments.usage.UsageUiState
import com.talrivio.fragments.usage.UsageViewModel
import com.talrivio.host.Host
import com.talrivio.host.Host.until
import com.talrivio.util.views.device_selector.DeviceSelection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Usage alerts: the view model's pages and dismissals against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UsageAlertsTest {
    @Test
    fun alertsLoadPageByPageAndADismissedOneStaysAwayOnReload() {
        val deviceId = Host.pair()["deviceID"].asString
        val now = System.currentTimeMillis() / 1000
        val ids = (0 until 25).map { Host.server.recordAlert(deviceId, "", "web", now - it, "Alert $it") }
        val selection = DeviceSelection(deviceId, "")

        val model = ViewModelProvider(Host.start().get() as AppCompatActivity)[UsageViewModel::class.java]
        model.load(selection)
        until { model.main.value == UsageUiState.OK && model.alerts.value != null }
        // A page of 20, newest first, and a loading row for the next.
        var alerts = model.alerts.value!!
        assertEquals(ids.take(20), alerts.alerts.take(20).map { it.alert!!.id })
        assertTrue(alerts.more && alerts.alerts.last().isLoading)

        model.nextPage(selection, 1)
        until { model.alerts.value!!.page == 1 }
        alerts = model.alerts.value!!
        assertEquals(ids, alerts.alerts.map { it.alert!!.id })
        assertTrue(!alerts.more)

        model.toggleSelected(ids[3])
        until { model.isSelecting.value == true }
        model.dismissSelected()
        until { model.alerts.value!!.alerts[3].isDeleted && model.isSelecting.value == false }

        model.load(selection)
        until { model.alerts.value!!.page == 0 && model.alerts.value!!.alerts.none { it.alert?.id == ids[3] } }
        assertEquals(ids[4], model.alerts.value!!.alerts[3].alert!!.id)
    }
}
