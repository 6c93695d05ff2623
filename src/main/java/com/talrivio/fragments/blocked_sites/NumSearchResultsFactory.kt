/*
 * Each call makes a new MutableLiveData for a MutableMap<Int, Int>; no map is created here, so its
 * value starts null.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object NumSearchResultsFactory : Function0<MutableLiveData<MutableMap<Int, Int>>> {
    override fun invoke(): MutableLiveData<MutableMap<Int, Int>> {
        return MutableLiveData()
    }
}
