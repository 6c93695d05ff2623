/*
 * Produces a new MutableLiveData of nullable ScreentimeAction on each invoke, initially holding no
 * value.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object EditingScreentimeFactory : Function0<MutableLiveData<ScreentimeAction?>> {
    override fun invoke(): MutableLiveData<ScreentimeAction?> {
        return MutableLiveData()
    }
}
