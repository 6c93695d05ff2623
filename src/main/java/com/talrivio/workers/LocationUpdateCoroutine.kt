package com.talrivio.workers

import com.talrivio.services.GpsTrackingService

class LocationUpdateCoroutine(
    private val worker: LocationWorker
) {
    /**
     * Stops delivering location values to the worker's onSuccess; the result argument is not read.
     */
    fun invokeSuspend(result: Any) {
        val timestampLiveData = GpsTrackingService.locationLiveDataHolder

        // The wrapper of the same function reference matches the registered observer.
        timestampLiveData.removeObserver(
            LocationWorker.LiveDataObserverWrapper(worker::onSuccess)
        )
    }
}
