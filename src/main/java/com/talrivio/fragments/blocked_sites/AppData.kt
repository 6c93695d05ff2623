/*
 * Holds a mutable list of UiApp entries together with an Int-to-Int lookup map.
 */
package com.talrivio.fragments.blocked_sites

data class AppData(
    val apps: MutableList<UiApp>,
    val idToIdx: Map<Int, Int>
)
