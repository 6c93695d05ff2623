/*
 * Hands back a fresh MutableLiveData<Boolean> on every call, with no value set yet.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object IsSelectingFactory : Function0<MutableLiveData<Boolean>> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
