/*
 * Builds the list of installed apps that have the INTERNET permission granted and tracks which are
 * selected, storing each deselected app as an excluded entry in the database. Every change goes
 * through txn, which on an IO coroutine takes mu, gives the change a deep copy of the last state
 * and posts the result, so changes apply one at a time. Selection changes also call run on a 2000
 * ms debouncer that restarts the VPN when needed, and search text passes through a 200 ms
 * debouncer before it sets visibility by label.
 */
package com.talrivio.screens.app_selection

import android.Manifest
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrivio.persistence.AppDatabase
import app.persistence.dao.ExcludedAppDao
import model.ExcludedAppEntry
import com.talrivio.util.ContextTools
import app.guard.Debouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AppSelectionActivityViewModel(private val context : Application)
    : AndroidViewModel(context)
{
    private val tools = ContextTools(context)
    private val mu = Mutex()
    /**
     * Starts with false and an empty list until the transaction queued in init replaces it.
     */
    private var lastData = AppSelectionState(false, listOf())

    private val _data = MutableLiveData<AppSelectionState>()
    private val vpnRestartDebouncer = Debouncer<Any?>(2000, viewModelScope) {
        tools.restartVpnIfNecessary()
    }
    private val searchDebouncer = Debouncer<String>(200, viewModelScope) { search ->
        txn { state ->
            state.apps.forEach { it.isVisible = it.label.contains(search, ignoreCase = true) }; state }
    }

    private fun txn(f : (AppSelectionState)->AppSelectionState) {
        viewModelScope.launch(Dispatchers.IO) {
            mu.withLock {
                // f gets a copy, not the object already posted to observers.
                val data = lastData.deepCopy()
                lastData = f(data)
                _data.postValue(lastData)
            }
        }
    }

    init {
        txn {
            val db = AppDatabase.getInstance(context)
            val appDao = db.excludedAppDao()
            val packageManager = context.packageManager
            // Keeps apps that requested INTERNET and were granted it, and skips
            // com.android.vending and com.talrivio.
            val apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).filter {
                val pkg = packageManager.getPackageInfo(it.packageName, PackageManager.GET_PERMISSIONS)
                if (it.packageName != "com.android.vending" && it.packageName != "com.talrivio") {
                    // requestedPermissionsFlags runs parallel to requestedPermissions, so index i
                    // is the flag of that same permission; INTERNET at index 3 counts only if
                    // flags[3] has the GRANTED bit set.
                    pkg.requestedPermissions != null &&
                            pkg.requestedPermissions.withIndex().any { (i, permission) ->
                                permission == Manifest.permission.INTERNET &&
                                        (pkg.requestedPermissionsFlags[i] and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
                            }
                } else {
                    false
                }
            }
            // Sorted by label, each app gets its sorted position as its index, which is what the
            // appIdx arguments below refer to; the third argument is true only when the DAO has no
            // excluded entry for the package.
            val x = apps.map { Pair(it, packageManager.getApplicationLabel(it).toString()) }.sortedBy { (_, label) -> label }.withIndex().map { AppState(it.value.first, it.value.second, appDao.getByAppId(it.value.first.packageName).isEmpty(), true, it.index) }
            AppSelectionState(true, x)
        }
    }

    val data : MutableLiveData<AppSelectionState>
        get() = _data

    /**
     * A null selected flips the current value. Selecting deletes the package's excluded entry and
     * deselecting inserts one.
     */
    private fun setSelectedImpl(db : ExcludedAppDao, state: AppSelectionState, appIdx : Int, selected : Boolean?) {
        val app = state.apps[appIdx]
        app.isSelected = selected ?: !app.isSelected
        if (app.isSelected) {
            db.deleteByAppId(app.info.packageName)
        } else {
            db.insertAll(listOf(ExcludedAppEntry().also { it.appId = app.info.packageName }))
        }
    }

    fun toggleSelected(appIdx : Int) {
        txn { state ->
            val db = AppDatabase.getInstance(context).excludedAppDao()
            setSelectedImpl(db, state, appIdx, null)
            // The lambda returns the same state it changed, which txn then posts.
            vpnRestartDebouncer.run(null); state
        }
    }

    fun setSelected(appIdx : Int, selected : Boolean) {
        txn { state ->
            val db = AppDatabase.getInstance(context).excludedAppDao()
            setSelectedImpl(db, state, appIdx, selected)
            vpnRestartDebouncer.run(null); state
        }
    }

    fun setSelectedAll(selected : Boolean) {
        txn { state ->
            val db = AppDatabase.getInstance(context).excludedAppDao()
            // Applies to every app, visible or not, with one debouncer run afterwards.
            state.apps.indices.forEach { setSelectedImpl(db, state, it, selected) }
            vpnRestartDebouncer.run(null); state
        }
    }

    fun filter(by : String) {
        searchDebouncer.run(by)
    }

    fun removeFilter() {
        // Goes straight to txn without the search debouncer and shows every app again.
        txn { state -> state.apps.forEach { it.isVisible = true }; state }
    }
}
