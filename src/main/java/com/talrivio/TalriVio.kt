package com.talrivio

import android.app.Application

/** The application. Its version code is read by the controller (both sides of the IPC). */
class TalriVio : Application() {

    companion object {
        const val versionCode: Long = 1000084L
    }
}
