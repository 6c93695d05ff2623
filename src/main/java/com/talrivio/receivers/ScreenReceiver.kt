/*
 * Tracks whether the screen is on: screen-on and screen-off broadcasts post true or false into a
 * LiveData that starts at true and is exposed read-only as screenOn.
 */
package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * This class provides a broadcast receiver that tracks screen on/off.
 */
class ScreenReceiver : BroadcastReceiver() {
    private val _screenOn : MutableLiveData<Boolean> by lazy {
        MutableLiveData(true)
    }

    val screenOn : LiveData<Boolean> by lazy {
        _screenOn
    }

    override fun onReceive(ctx : Context, intent : Intent) {
        // Other actions are ignored; postValue hands the change to observers on the main thread.
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> _screenOn.postValue(true)
            Intent.ACTION_SCREEN_OFF -> _screenOn.postValue(false)
        }
    }

}
