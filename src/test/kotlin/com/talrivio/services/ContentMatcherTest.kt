package com.talrivio.services

import android.view.accessibility.AccessibilityNodeInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The keyword matcher over screen text, through its public calls. */
@RunWith(RobolectricTestRunner::class)
class ContentMatcherTest {
    private fun screen(text: String) = AccessibilityNodeInfo.obtain().apply { this.text = text }

    @Test
    fun findsAConfiguredKeywordInTheActivityText() {
        val matchers = ContentMatcherCollection()
        matchers.addMatcher(listOf("BrowserActivity"), ContentMatcher(anyBlacklist = listOf("casino")))
        assertTrue(matchers.canMatchActivity("BrowserActivity"))
        assertTrue(matchers.evaluate("BrowserActivity", screen("Best casino offers today")))
        // whole words only, and other activities are not matched
        assertFalse(matchers.evaluate("BrowserActivity", screen("casinos and more")))
        assertFalse(matchers.evaluate("OtherActivity", screen("Best casino offers today")))
    }

    @Test
    fun whitelistWinsAndAllBlacklistNeedsEveryWord() {
        val matchers = ContentMatcherCollection()
        matchers.addMatcher(listOf("A"), ContentMatcher(whitelist = listOf("homework"), anyBlacklist = listOf("game")))
        assertFalse(matchers.evaluate("A", screen("homework game")))

        val all = CompiledContentMatcher(ContentMatcher(allBlacklist = listOf("free", "spins")))
        assertFalse(all.textIsBlacklisted("free coffee"))
        assertTrue(all.textIsBlacklisted("spins tonight"))
        all.reset()
        assertFalse(all.textIsBlacklisted("spins again"))
    }
}
