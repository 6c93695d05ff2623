/*
 * Returns a newly made MutableLiveData<CategoryData> on each call, starting with no value set.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object CategoriesFactory : Function0<MutableLiveData<CategoryData>> {
    override fun invoke(): MutableLiveData<CategoryData> {
        return MutableLiveData()
    }
}
