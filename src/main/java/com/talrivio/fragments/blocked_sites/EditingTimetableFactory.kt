/*
 * Creates a new MutableLiveData<Long?> on each invoke, empty until a value is set.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object EditingTimetableFactory : Function0<MutableLiveData<Long?>> {
    override fun invoke(): MutableLiveData<Long?> {
        return MutableLiveData()
    }
}
