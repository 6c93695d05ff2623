package com.talrivio.controller

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.guard.ServiceControllerViewModel
import com.talrivio.host.Host
import com.talrivio.host.Host.until
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ConcurrentHashMap

/** The UI's one queue to the bound controller, and the lists it keeps in the database. */
@RunWith(RobolectricTestRunner::class)
class ControllerTest {
    @Test
    fun queuedCallsReachTheBoundControllerAndItsListsRoundTrip() {
        val activity = Host.start().get() as FragmentActivity
        val requests = ViewModelProvider(activity)[ServiceControllerViewModel::class.java].requests
        val seen = ConcurrentHashMap<String, Any>()
        requests.enqueue { sc ->
            sc.setString("GPS_INTERVAL", "30")
            seen["alias"] = sc.getString("GPS_INTERVAL") ?: "null"
            sc.setVpnEnabledForApp("org.example.browser", false)
            seen["excluded"] = !sc.isVpnEnabledForApp("org.example.browser")
            sc.setAutostopEnabled("org.example.game", false)
            seen["noAutoStop"] = !sc.isAutostopEnabled("org.example.game")
            sc.setVpnEnabledForApp("org.example.browser", true)
            seen["included"] = sc.isVpnEnabledForApp("org.example.browser")
        }
        until { seen.size == 4 }
        assertEquals("30", seen["alias"])
        assertEquals(true, seen["excluded"])
        assertEquals(true, seen["noAutoStop"])
        assertEquals(true, seen["included"])
    }
}
