/*
 * Queues each received GpsState on the fragment's controller request queue, where the request
 * starts an UpdateGpsTrackingStateCoroutine with the controller passed to it.
 */
package com.talrivio.fragments.main

import app.guard.ServiceControllerViewModel
import app.lockscreen.GpsState
import app.main.ui.UpdateGpsTrackingStateCoroutine

/**
 * [MainFragment]'s GPS state observer: queues the GPS card update on the controller.
 */
class MainFragmentResultLambda(private val mainFragment: MainFragment) : (GpsState) -> Unit {

    override fun invoke(gpsState: GpsState) {
        val viewModel: ServiceControllerViewModel = mainFragment.getControllerViewModel()
        // The main fragment view model is fetched inside the block, so it is read when the queued
        // request runs, not when the state arrives.
        viewModel.requests.enqueue { controller ->
            val mainViewModel = mainFragment.getMainFragmentViewModel()
            mainViewModel.runBackgroundTask(UpdateGpsTrackingStateCoroutine(mainViewModel, controller, gpsState))
        }
    }
}
