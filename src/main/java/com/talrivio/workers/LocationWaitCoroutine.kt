package com.talrivio.workers

import com.talrivio.services.GpsTrackingService

class LocationWaitCoroutine(
    private val worker: LocationWorker
) {
    fun invokeSuspend(result: Any) {
        val timestampLiveData = GpsTrackingService.locationLiveDataHolder

        // An observeForever observer has no lifecycle owner, so it stays registered until it is
        // removed explicitly.
        timestampLiveData.observeForever(
            LocationWorker.LiveDataObserverWrapper(worker::onSuccess)
        )

        // When no service instance is held, no updates are started, but the observer stays
        // registered.
        GpsTrackingService.instance.get()?.startLocationUpdates()
    }
}
