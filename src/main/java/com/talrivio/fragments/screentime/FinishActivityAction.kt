/*
 * Finishes the host activity of the given fragment when invoked.
 */
package com.talrivio.fragments.screentime

class FinishActivityAction(private val fragment: ScreentimeFragment) : ()->Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
