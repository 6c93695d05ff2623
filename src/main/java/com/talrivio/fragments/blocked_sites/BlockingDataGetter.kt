/*
 * Fetches timetables, timers and category rules for one device through three requests started
 * together from init, and parses each JSON body into a nullable property. Each request's outcome
 * ends in a call to completed, which increments a shared atomic counter. The third completion
 * hands this object to onDone, where the caller checks hasError and wasAuthError before reading
 * the data.
 */
package com.talrivio.fragments.blocked_sites

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules
import com.talrivio.network_api.entities.categoriesv2.Timer
import com.talrivio.network_api.entities.categoriesv2.Timetable
import com.talrivio.services.PreventUninstallService
import com.talrivio.util.PreferencesAccessor
import com.talrivio.util.Util
import com.talrivio.util.views.device_selector.DeviceSelection

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Performs a few requests to fetch blocking data for the device specified in the constructor.
 * [onDone] is called once all of them have finished.
 */
class BlockingDataGetter(context: Context,
                         forDevice: DeviceSelection,
                         auth: String,
                         private val onDone: (BlockingDataGetter) -> Unit )
{
    /**
     * Set only on a 401 response; the matching data property then stays null, so hasError also
     * reports true.
     */
    val wasAuthError = AtomicBoolean(false)

    /**
     * Shared by all three subscriptions and atomic, so callbacks that finish at the same time
     * cannot lose an increment.
     */
    private var requestsCompleted = AtomicInteger(0)

    /**
     * Each stays null unless its request returned 200 with a parsable body. For timers and
     * timetables a missing spec becomes emptyList, so null means failure rather than "none".
     */
    var rules: CategoriesRules? = null
    var timers: List<Timer>? = null
    var timetables: List<Timetable>? = null
    /**
     * Set only when the rules response is a 200 with a body. True needs both
     * PreventUninstallService.active and the stored preference. hasError does not check it.
     */
    var appBlockingEnabled: Boolean? = null

    init {
        val api = ApiClientImpl.getInstance()
        val timetablesReq = api.getTimetables(auth, forDevice.id, forDevice.mac)
        // MetaResp wraps the payload in spec, and the TypeToken keeps the generic List type for
        // Gson.
        req(timetablesReq) { str ->
            val meta = Util.gson.fromJson<MetaResp<List<Timetable>>>(str, object : TypeToken<MetaResp<List<Timetable>>>() {}.type)
            timetables = meta.spec ?: emptyList()
        }

        val timersReq = api.getTimers(auth, forDevice.id, forDevice.mac)
        req(timersReq) { str ->
            val meta = Util.gson.fromJson<MetaResp<List<Timer>>>(str, object : TypeToken<MetaResp<List<Timer>>>() {}.type)
            timers = meta.spec ?: emptyList()
        }

        val rulesReq = api.getCategoriesRules(auth, forDevice.id, forDevice.mac)
        req(rulesReq) { str ->
            appBlockingEnabled = PreventUninstallService.active.get()
                    && PreferencesAccessor.getAppBlockingEnabled(context)
            val meta = Util.gson.fromJson<MetaResp<CategoriesRules>>(str, object : TypeToken<MetaResp<CategoriesRules>>() {}.type)
            // This can still be null if spec is absent, and hasError then counts it as a failure.
            rules = meta.spec
        }
    }


    private fun req(request: Single<Response<ResponseBody>>, responseFunc: (String)->Unit) {
        // Subscribes at once. A 401, a 200, another code, a parse exception and a stream error
        // each lead to one completed call, so the count reaches 3.
        request.subscribe({ response ->
            try {
                if (response.code() == 401) {
                    wasAuthError.set(true)
                    completed()
                } else if (response.code() == 200) {
                    // A 200 with a null body still counts as finished but leaves the property
                    // null.
                    response.body()?.apply {
                        responseFunc(this.string())
                        completed()
                    } ?: completed()
                }
                else completed()
            }
            catch (e: Throwable) {
                completed()
            }
        }, {
            completed()
        })
    }


    private fun completed() {
        // For example, timetables and timers succeed (count 2) and rules returns 401 (count 3), so
        // onDone runs with hasError true.
        if (requestsCompleted.incrementAndGet() >= 3)
            onDone(this)
    }


    /**
     * For example, a 500 on timers leaves timers null, so this returns true even though rules and
     * timetables loaded.
     */
    fun hasError() = rules == null || timers == null || timetables == null
}
