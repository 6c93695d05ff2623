package com.talrivio.fragments.screentime

import servicecontrol.ServiceController

/**
 * Request callback that reloads screen-time state with the controller it is given.
 */
class ScreentimeRefreshHandler(private val fragment: ScreentimeFragment) : (ServiceController)->Unit {
    override fun invoke(p1: ServiceController) {
        fragment.screentimeViewModel.load(p1)
    }
}
