/*
 * Each invoke makes a new MutableLiveData<Boolean?>, whose value stays null until something is set
 * or posted.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object DescriptionsShownFactory : Function0<MutableLiveData<Boolean?>> {
    override fun invoke(): MutableLiveData<Boolean?> {
        return MutableLiveData()
    }
}
