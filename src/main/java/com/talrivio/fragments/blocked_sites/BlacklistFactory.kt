/*
 * Builds a new, empty MutableLiveData<DomainData> on each invoke; nothing is kept between calls.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object BlacklistFactory : Function0<MutableLiveData<DomainData>> {
    override fun invoke(): MutableLiveData<DomainData> {
        return MutableLiveData()
    }
}
