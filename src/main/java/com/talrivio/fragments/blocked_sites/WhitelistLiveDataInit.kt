/*
 * Creates a new MutableLiveData of DomainData with no value, so observers get nothing until one is
 * set.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object WhitelistLiveDataInit : Lambda<MutableLiveData<DomainData>>(0), Function0<MutableLiveData<DomainData>> {
    override operator fun invoke() = MutableLiveData<DomainData>()
}
