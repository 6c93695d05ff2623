package com.talrivio.services

import android.view.accessibility.AccessibilityNodeInfo
import java.util.LinkedList

class ContentMatcherCollection {

    /**
     * Keyed by activity short name. Keys are Strings, so a lookup matches only a String with equal
     * content.
     */
    private val matchers = HashMap<String, MutableList<CompiledContentMatcher>>()

    /**
     * Add a content matcher to the collection
     *
     * @param activites List of names of activities to use the content matcher with
     * @param matcher ContentMatcher to add to the collection
     */
    fun addMatcher(activites: List<String>, matcher: ContentMatcher) {
        for (activity in activites) {
            var matchers = matchers[activity]
            if (matchers == null) {
                matchers = ArrayList()
                this.matchers[activity] = matchers
            }

            // Each activity gets its own compiled instance, so words gathered for one activity
            // never count toward another.
            matchers.add(CompiledContentMatcher(matcher))
        }
    }

    /**
     * Check if there are matchers for a particular activity
     *
     * @param activity Short name of the activity class
     * @return true if any matchers apply to this activity, false if not
     */
    fun canMatchActivity(activity: CharSequence): Boolean {
        return matchers.containsKey(activity)
    }

    /**
     * Evaluate the content matchers for the given activity
     *
     * @param activity Short name of activity in currently active window
     * @param root Accessibility node of currently active window
     * @return true if a MatchAction is taken, false if no match is made
     */
    fun evaluate(activity: CharSequence, root: AccessibilityNodeInfo): Boolean {
        // Copied so whitelisted matchers can be dropped without changing the stored list. Null
        // when the activity has no matchers, so the loop never runs.
        val remainingMatchers: LinkedList<CompiledContentMatcher>? = matchers[activity]?.let{LinkedList(it)}
        remainingMatchers?.forEach { it.reset() }

        // Iterative breadth-first search
        val nodesToCheck: LinkedList<AccessibilityNodeInfo> = LinkedList(listOf(root))
        while (nodesToCheck.isNotEmpty() && !remainingMatchers.isNullOrEmpty()) {
            // Taking from the front and adding children at the back keeps the order breadth-first.
            val node = nodesToCheck.removeAt(0)

            node.text?.let{ text ->
                remainingMatchers.filter { it.textIsWhitelisted(text) }.forEach { remainingMatchers.remove(it) }

                // The first matcher whose blacklist hits decides the result.
                remainingMatchers.firstOrNull{ it.textIsBlacklisted(text) }?.let{ matcher ->
                    matcher.matchAction.clickText?.let {
                        // Searches the whole window from root and clicks every node whose text
                        // contains clickText. The result is still true when nothing matches.
                        root.findAccessibilityNodeInfosByText(it).forEach { node ->
                            node.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                        }
                    }
                    return true
                }
            }

            for(i in 0 until node.childCount) {
                node.getChild(i)?.let{nodesToCheck.add(it)}
            }
        }
        return false
    }
}
