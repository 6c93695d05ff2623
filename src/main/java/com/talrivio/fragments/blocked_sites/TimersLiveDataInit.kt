/*
 * Creates a new MutableLiveData for a map of Long to UiTimer, which holds no value until one is
 * set.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object TimersLiveDataInit : Lambda<MutableLiveData<Map<Long, UiTimer>>>(0), Function0<MutableLiveData<Map<Long, UiTimer>>> {
    override operator fun invoke(): MutableLiveData<Map<Long, UiTimer>> = MutableLiveData()
}
