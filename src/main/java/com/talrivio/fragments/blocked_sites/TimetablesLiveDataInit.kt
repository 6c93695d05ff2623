/*
 * Creates a new MutableLiveData mapping Long to UiTimetable, which holds no value until one is
 * set.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object TimetablesLiveDataInit : Lambda<MutableLiveData<Map<Long, UiTimetable>>>(0), Function0<MutableLiveData<Map<Long, UiTimetable>>> {
    override operator fun invoke() = MutableLiveData<Map<Long, UiTimetable>>()
}
