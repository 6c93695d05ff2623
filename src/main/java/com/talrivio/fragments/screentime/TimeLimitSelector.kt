/*
 * Queues a TimeLimitAction for the fragment with the chosen value, so it runs with the controller.
 */
package com.talrivio.fragments.screentime

import screentimeui.TimeLimitAction

class TimeLimitSelector(private val fragment: ScreentimeFragment) : (Long)->Unit {
    override fun invoke(p1: Long) {
        fragment.blockingViewModel.requests.enqueue(TimeLimitAction(fragment, p1))
    }
}
