/*
 * Steps a category through OFF, BLOCK and SCREENTIME, then wraps back to OFF; copy returns the
 * same constant.
 */
package com.talrivio.fragments.blocked_sites

enum class UiCategoryCycleState { OFF {
    override fun next() = BLOCK
    override fun copy() = this
}, BLOCK {
    override fun next() = SCREENTIME
    override fun copy() = this
}, SCREENTIME {
    override fun next() = OFF
    override fun copy() = this
};

    abstract fun next(): UiCategoryCycleState
    abstract fun copy(): UiCategoryCycleState
}
