/*
 * Resets a device's blocking setup by sending three requests together: a patch that turns category
 * rules off, and deletions of all timers and all timetables. Each outcome calls completed once
 * with a success flag. When numRequests have reported, onDone receives this object, and hasError
 * compares the success count with the total.
 */
package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules
import com.talrivio.util.views.device_selector.DeviceSelection

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.ResponseBody

import retrofit2.Response

class BlockingDataResetter(
    auth: String, forDevice: DeviceSelection, private val onDone: (BlockingDataResetter) -> Unit) {

    /**
     * Must equal the number of req calls in init, or onDone fires too early or never.
     */
    private val numRequests = 3
    private val requestsCompleted = AtomicInteger(0)
    private val requestsCompletedSuccessfully = AtomicInteger(0)

    val wasAuthError = AtomicBoolean(false)

    init {
        val api = ApiClientImpl.getInstance()

        val clearRules = api.patchCategoriesRules(
                    auth, forDevice.id, forDevice.mac, CategoriesRules().also { it.hasRules = false })
        // With missingOk false, a 404 on the rules patch counts as failure. For the two deletions,
        // a 404 counts as success.
        req(clearRules, false)

        val deleteAllTimers = api.deleteAllTimers(auth, forDevice.id, forDevice.mac)
        req(deleteAllTimers, true)

        val deleteAllTimetables = api.deleteAllTimetables(auth, forDevice.id, forDevice.mac)
        req(deleteAllTimetables, true)
    }


    private fun req(request: Single<Response<ResponseBody>>, missingOk: Boolean) {
        request.subscribe({ response ->
            try {
                if (response.code() == 401) {
                    wasAuthError.set(true)
                    completed(false)
                } else if (response.code() in 200..299 || (missingOk && response.code() == 404)) {
                    completed(true)
                }
                else
                    completed(false)
            }
            catch (e: Throwable) {
                completed(false)
            }
        }, {
            completed(false)
        })
    }


    private fun completed(success: Boolean) {
        if (success) requestsCompletedSuccessfully.incrementAndGet()
        if (requestsCompleted.incrementAndGet() >= numRequests)
            onDone(this)
    }


    /**
     * For example, two successes and one 500 give 2 != 3, so this is true. Called before all three
     * finish, it compares partial counts.
     */
    fun hasError() = requestsCompletedSuccessfully.get() != requestsCompleted.get()
}
