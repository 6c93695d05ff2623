/*
 * Creates a fresh MutableLiveData<Boolean> on every invoke, holding no value until one is set or
 * posted.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object AccessibilityServiceEnabledFactory : Function0<MutableLiveData<Boolean>> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
