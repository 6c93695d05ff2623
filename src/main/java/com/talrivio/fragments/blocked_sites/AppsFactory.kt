/*
 * Each invoke returns a new MutableLiveData for AppData that starts without a value.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object AppsFactory : Function0<MutableLiveData<AppData>> {
    override fun invoke(): MutableLiveData<AppData> {
        return MutableLiveData()
    }
}
