package com.talrivio

import android.content.pm.ApplicationInfo
import app.selection.FilterAction
import app.selection.SelectAllAction
import com.talrivio.screens.app_selection.AppSelectionState
import com.talrivio.screens.app_selection.AppState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * App selection's list rules. The screen itself (AppSelectionActivity, its view model and the
 * actions that reach the controller) waits for the core group.
 */
@RunWith(RobolectricTestRunner::class)
class AppSelectionTest {
    private fun state(vararg labels: String) =
        AppSelectionState(true, labels.mapIndexed { i, label -> AppState(ApplicationInfo(), label, true, true, i) })

    private fun AppSelectionState.shown() = apps.filter { it.isVisible }.map { it.label }

    @Test
    fun searchShowsTheAppsWhoseLabelHoldsTheQueryAndLeavingSearchShowsAll() {
        val filtered = FilterAction("AP").invoke(state("Camera", "Maps", "Snapchat"))
        assertEquals(listOf("Maps", "Snapchat"), filtered.shown())
        assertEquals(listOf("Camera", "Maps", "Snapchat"), SelectAllAction.invoke(filtered).shown())
    }
}
