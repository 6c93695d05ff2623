package com.talrivio.util

/**
 * Returns whether any key listed in [ContextTools.flagGroups] for the pair's first value
 * has its flag at the pair's second value enabled.
 */
class EnabledFlagChecker(
    val enabledFlags: Map<String, MutableList<Boolean>>
) : Function1<Pair<String, Int>, Boolean> {
    override fun invoke(entry: Pair<String, Int>): Boolean {
        val keys = ContextTools.flagGroups[entry.first]!!
        if (keys.isEmpty()) return false
        for (key in keys) {
            if (enabledFlags[key]!![entry.second]) return true
        }
        return false
    }
}
