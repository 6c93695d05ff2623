/*
 * Every invoke yields a new MutableLiveData<BlockedSitesUiState> that holds no state until one is
 * posted.
 */
package com.talrivio.fragments.blocked_sites

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0

internal object MainFactory : Function0<MutableLiveData<BlockedSitesUiState>> {
    override fun invoke(): MutableLiveData<BlockedSitesUiState> {
        return MutableLiveData()
    }
}
