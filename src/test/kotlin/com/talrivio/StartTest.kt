package com.talrivio

import com.talrivio.host.Host
import com.talrivio.screens.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheDashboard() {
        val activity = Host.start().get()
        assertTrue(activity is MainActivity)
        assertTrue(Host.app is TalriVio)
        // The cards come from the controller's state, which it answers on its own thread.
        Host.waitForText(activity, "Web protection is off")
    }
}
