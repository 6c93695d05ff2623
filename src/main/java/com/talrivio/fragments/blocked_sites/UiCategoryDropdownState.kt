/*
 * Holds dropdown actions with base and current indices, and customizes equality.
 */
package com.talrivio.fragments.blocked_sites

data class UiCategoryDropdownState(
        val actions: MutableList<UiCategoryDropdownAction>,
        var baseAction: Int,
        var currAction: Int,
        var showScreentime: Boolean,
        var hasBlockState: Boolean
) {

    /**
     * Equality compares actions, currAction, baseAction and showScreentime; hasBlockState is
     * ignored, so states differing only there count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(javaClass != other?.javaClass) return false

        other as UiCategoryDropdownState
        if(actions != other.actions) return false
        if(currAction != other.currAction) return false
        if(baseAction != other.baseAction) return false
        if(showScreentime != other.showScreentime) return false

        return true
    }

    /**
     * Hashes actions, currAction and showScreentime with the 31 multiplier; leaving out baseAction
     * still keeps equal states hashing alike.
     */
    override fun hashCode(): Int {
        var result = actions.hashCode()
        result = 31 * result + currAction
        result = 31 * result + showScreentime.hashCode()
        return result
    }
}
