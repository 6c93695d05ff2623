package com.talrivio

import android.app.Application
import androidx.work.Configuration
import java.util.concurrent.Executors

/** The application. Its version code is read by the controller (both sides of the IPC). */
class TalriVio : Application(), Configuration.Provider {

    /** WorkManager is initialised on first use from here (the library's startup provider is not declared). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setExecutor(Executors.newFixedThreadPool(2))
            .setTaskExecutor(Executors.newSingleThreadExecutor())
            .build()

    companion object {
        const val versionCode: Long = 1000084L
    }
}
