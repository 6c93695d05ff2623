/*
 * Turns the blocking screen's edited state into server requests and reports back once all of them
 * have finished. The init block sorts each timer and timetable into post, put or delete lists,
 * each carrying its own custom rules built by customRulesFromRefs. It then fires the timezone
 * check, every timer and timetable request and one patch of base rules from getBaseRules. Each
 * request goes through req, which feeds completed. completed counts finished and successful
 * requests against numRequests and calls onDone with this instance when the count is reached,
 * after which callers read wasAuthError and hasError.
 */
package com.talrivio.fragments.blocked_sites

import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.categoriesv2.AppRule
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules
import com.talrivio.network_api.entities.categoriesv2.Category
import com.talrivio.network_api.entities.categoriesv2.Restriction
import com.talrivio.network_api.entities.categoriesv2.Timer
import com.talrivio.network_api.entities.categoriesv2.Timetable
import com.talrivio.util.Util
import com.talrivio.util.views.device_selector.DeviceSelection
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Constructing an instance starts all the network work from init, so there is no separate start
 * call; timers and timetables are keyed by id, and a negative id is always posted as new.
 */
class BlockingDataSetter(
    private val auth: String,
    private val forDevice: DeviceSelection,
    private val categories: CategoryData,
    private val apps: AppData,
    private val blocklist: DomainData,
    private val allowlist: DomainData,
    private val timers: Map<Long, UiTimer>,
    private val timetables: Map<Long, UiTimetable>,
    private val onDone: (BlockingDataSetter) -> Unit
) {

    /**
     * Number of completions expected before onDone runs; fixed in init before the first request is
     * sent.
     */
    private var numRequests = 0
    /**
     * Counts every finished completion, successful or not, and is updated from the response
     * callbacks.
     */
    private val requestsCompleted = AtomicInteger(0)
    /**
     * Counts only completions reported as successful; hasError compares it with requestsCompleted.
     */
    private val requestsCompletedSuccessfully = AtomicInteger(0)
    /**
     * Set by req when any response has status 401, and never reset.
     */
    val wasAuthError = AtomicBoolean(false)

    init {
        /* Posts the data and calls ```onDone()``` after all requests have completed.
        *   ```this``` is passed as the parameter of onDone.
        *   ```this.wasAuthError``` is set to true if any of the requests returns a 401.
        *   ```this.hasError()``` tells whether any request failed.
        * */
        val timersToPost = mutableListOf<Timer>()
        val timersToPut = mutableListOf<Timer>()
        val timersToDelete = mutableListOf<Long>()
        // Each timer lands in at most one list: the delete flag wins over put and post, and a
        // timer with no flag set is left out and costs no request.
        for((id, uiTimer) in timers) {
            if (uiTimer.needsDelete)
                timersToDelete.add(id)
            else if (uiTimer.needsPut || uiTimer.needsPost) {
                val timer = Timer()
                timer.id = id
                timer.deviceID = forDevice.id
                timer.mac = forDevice.mac
                timer.day = uiTimer.day
                timer.maxTimeSecs = uiTimer.maxTimeSecs
                timer.isRunning = false
                // Timers carry only allowlisted domains, passed as the allowlist argument with a
                // null blocklist, so a timer's blocklist is sent empty.
                timer.customRules = customRulesFromRefs(
                    1, // Category action of screentime
                    false, // Apps not blocked
                    uiTimer.categories,
                    uiTimer.restrictionActions,
                    uiTimer.apps,
                    null,
                    uiTimer.domains
                )

                // A negative id marks a timer not yet on the server, so id -3 with only needsPut
                // set is still posted, while id 7 with needsPut is put to its own id.
                if (uiTimer.needsPost || id < 0)
                    timersToPost.add(timer)
                else
                    timersToPut.add(timer)
            }
        }

        val timetablesToPost = mutableListOf<Timetable>()
        val timetablesToPut = mutableListOf<Timetable>()
        val timetablesToDelete = mutableListOf<Long>()
        for((id, uiTimetable) in timetables) {
            // Timetables follow the same delete, post or put sorting as timers.
            if(uiTimetable.needsDelete)
                timetablesToDelete.add(id)
            else if (uiTimetable.needsPut || uiTimetable.needsPost) {
                val timetable = Timetable()
                timetable.id = id
                timetable.deviceId = forDevice.id
                timetable.mac = forDevice.mac
                timetable.activeTimes = uiTimetable.activeTimes.activeTimes
                // Timetables send the opposite lists to timers: their blocked domains and a null
                // allowlist, with categories at action 0 and apps marked blocked.
                timetable.customRules = customRulesFromRefs(
                    0, // Category action of blocked
                    true, // App action of blocked
                    uiTimetable.categories,
                    uiTimetable.restrictionActions,
                    uiTimetable.apps,
                    uiTimetable.domains,
                    null
                )

                if (uiTimetable.needsPost || id < 0)
                    timetablesToPost.add(timetable)
                else
                    timetablesToPut.add(timetable)
            }
        }

        // Worked count: 2 timers to post, 1 timetable to put and 1 timer to delete give 3 + 4 = 7.
        // The 3 cover the timezone read, the timezone set (either a put or a direct
        // completed(true)) and the base rules patch. This must be set before any request starts,
        // or an early completion could reach onDone against a smaller total.
        numRequests = 3 + // Timezone get, timezone set and base rules
            timetablesToPost.size +
            timersToPost.size +
            timetablesToPut.size +
            timersToPut.size +
            timetablesToDelete.size +
            timersToDelete.size

        val apiClient = ApiClientImpl.getInstance()

        // Set timezone
        apiClient.getTimezone(auth).req { resp ->
            val timezoneResp = Util.gson.fromJson<MetaResp<String>>(
                resp,
                object : TypeToken<MetaResp<String>>() {}.type
            )
            // An empty spec or "UTC" is treated as unset and replaced by the device's default
            // zone; otherwise the set step is counted as a success without sending a request.
            if (timezoneResp.spec == "" || timezoneResp.spec == "UTC") {
                // timezone not set
                apiClient.putTimezone(auth, TimeZone.getDefault().id).req()
            } else
                completed(true)
        }

        // Timers to post
        for (timer in timersToPost)
            apiClient.postTimer(auth, timer).req()

        // Timers to put
        for (timer in timersToPut)
            apiClient.putTimer(auth, timer.id, timer).req()

        // Timers to delete
        for (timerId in timersToDelete)
            apiClient.deleteTimer(auth, timerId).req()

        // Timetables to post
        for (timetable in timetablesToPost)
            apiClient.postTimetable(auth, forDevice.id, forDevice.mac, timetable).req()

        // Timetables to put
        for (timetable in timetablesToPut)
            apiClient.putTimetable(auth, timetable.id, timetable).req()

        // Timetables to delete
        for (timetableId in timetablesToDelete)
            apiClient.deleteTimetable(auth, timetableId).req()

        // Rules
        apiClient.patchCategoriesRules(auth, forDevice.id, forDevice.mac, getBaseRules()).req()
    }

    /**
     * Builds the device's standing rules, outside any timer or timetable; every list starts empty,
     * so an unused section is sent as an empty list rather than null.
     */
    private fun getBaseRules(): CategoriesRules {
        val rules = CategoriesRules()

        rules.hasRules = true
        rules.categories = mutableListOf()
        rules.restrictions = mutableListOf()
        rules.apps = mutableListOf()
        rules.blacklist = mutableListOf()
        rules.whitelist = mutableListOf()

        // Categories
        for (category in categories.categories) {
            // Skip over category 0
            if (category.id == 0)
                continue

            // A category uses either its cycle state or its dropdown; cycle state is checked
            // first, and the continue keeps one category from producing both entries.
            val cycleState = category.state.cycleState
            if (cycleState != null) {
                val catRef = Category()
                catRef.id = category.id
                // BLOCK maps to action 0, and every other cycle state, screentime included, maps
                // to 1.
                catRef.action = if (cycleState == UiCategoryCycleState.BLOCK)
                    0
                else
                    1
                rules.categories!!.add(catRef)
                continue
            }

            val dropdownState = category.state.dropdownState
            if (dropdownState != null) {
                val catRef = Restriction()
                // Restrictions are sent under the negated category id, so category 12 goes out as
                // -12 with the dropdown's base action.
                catRef.id = -category.id
                catRef.action = dropdownState.baseAction
                rules.restrictions!!.add(catRef)
            }
        }

        // Every app is listed, marked blocked only when its state is BLOCK.
        for (app in apps.apps) {
            val appRef = AppRule()
            appRef.id = app.packageName
            appRef.platform = "android"
            appRef.blocked = app.state == UiCategoryCycleState.BLOCK
            rules.apps!!.add(appRef)
        }

        for (domain in blocklist.domains)
            // Domains tied to a timetable are sent only in that timetable's custom rules, so they
            // are kept out of the standing blocklist.
            if (domain.timetableMemberships.isEmpty())
                rules.blacklist!!.add(domain.domain)

        for (domain in allowlist.domains)
            // Likewise, allowlisted domains tied to a timer are sent only with that timer.
            if (domain.timerMemberships.isEmpty())
                rules.whitelist!!.add(domain.domain)

        return rules
    }

    /**
     * The parameters shadow the fields of the same name, so the lambdas below use this. to reach
     * the full category, app and domain data while the parameters hold the chosen ids. A null or
     * empty id set leaves that section as an empty list.
     */
    private fun customRulesFromRefs(
        categoryAction: Int,
        appsBlocked: Boolean,
        categories: Set<Int>,
        restrictionActions: Map<Int, Int>,
        apps: Set<Int>,
        blocklist: Set<Int>?,
        allowlist: Set<Int>?
    ): CategoriesRules {
        val rules = CategoriesRules()

        rules.hasRules = true
        rules.categories = mutableListOf()
        rules.restrictions = mutableListOf()
        rules.apps = mutableListOf()
        rules.blacklist = mutableListOf()
        rules.whitelist = mutableListOf()

        // Categories
        if (categories.isNotEmpty()) {
            rules.categories =
                categories
                    .filter { it != 0 } // skip over category 0
                    .filter {
                        // Every referenced id must be present in idToIdx; an unknown id throws a
                        // NullPointerException out of the constructor.
                        val idx = this.categories.idToIdx[it]!!
                        // Only categories currently in the screentime cycle state are kept, so an
                        // id whose category has since changed to another state is dropped.
                        this.categories.categories[idx].state.cycleState == UiCategoryCycleState.SCREENTIME
                    }
                    .map {
                        val catRef = Category()
                        catRef.id = it
                        catRef.action = categoryAction
                        return@map catRef
                    }
        }

        // Categories Restrictions
        if (restrictionActions.isNotEmpty()) {
            rules.restrictions =
                restrictionActions
                    .filter {
                        // the category ids are inverted to indicate that they're restricted actions
                        val idx = this.categories.idToIdx[-it.key]!!
                        val category = this.categories.categories[idx]
                        val dropdownState = category.state.dropdownState!!
                        val selectedAction =
                            dropdownState.actions[dropdownState.currAction] as UiCategoryDropdownAction
                        selectedAction.isScreentime
                    }
                    .map {
                        val restrictionRef = Restriction()
                        restrictionRef.id = it.key
                        restrictionRef.action = it.value
                        return@map restrictionRef
                    }
        }

        // Apps
        if (apps.isNotEmpty()) {
            rules.apps =
                apps
                    .filter {
                        // Apps are filtered the same way, keeping only those in the screentime
                        // state, and each kept id is resolved to its package name.
                        val idx = this.apps.idToIdx[it]!!
                        this.apps.apps[idx].state == UiCategoryCycleState.SCREENTIME
                    }
                    .map {
                        val idx = this.apps.idToIdx[it]!!
                        val app = this.apps.apps[idx]

                        val appRef = AppRule()
                        appRef.id = app.packageName
                        // The blocked flag comes from the caller for every app in the set: false
                        // for timers, true for timetables.
                        appRef.blocked = appsBlocked
                        appRef.platform = "android"
                        return@map appRef
                    }
        }

        // Blocklist
        if (blocklist != null && blocklist.isNotEmpty()) {
            rules.blacklist =
                blocklist.map {
                    // Domain ids resolve straight to their domain strings; no state filter applies
                    // to domains.
                    val idx = this.blocklist.idToIdx[it]!!
                    this.blocklist.domains[idx].domain
                }
        }

        // Allowlist
        if (allowlist != null && allowlist.isNotEmpty()) {
            rules.whitelist =
                allowlist.map {
                    val idx = this.allowlist.idToIdx[it]!!
                    this.allowlist.domains[idx].domain
                }
        }

        return rules
    }

    /**
     * Subscribes to a request and reports its outcome through completed: once when afterFn is null
     * and twice when afterFn is given. This way the extra completion that numRequests reserves for
     * afterFn's follow-up is still counted when afterFn never runs.
     */
    private fun Single<Response<ResponseBody>>.req(afterFn: ((String) -> Unit)? = null) =
        subscribe(
            {
                // afterFn accounts for one more completion, so count it as failed when it never ran
                var afterFnDone = afterFn == null
                try {
                    if (it.code() == 401) {
                        wasAuthError.set(true)
                        completed(false)
                    } else if (it.code() in 200..299) {
                        val resp = it.body()
                        if(resp == null) {
                            completed(false)
                        } else {
                            // afterFn receives the body text and may start further requests of its
                            // own.
                            afterFn?.invoke(resp.string())
                            afterFnDone = true
                            completed(true)
                        }
                    } else
                        completed(false)
                } catch (e: Throwable) {
                    completed(false)
                }
                // Reached after a 401, a non-2xx status, a null body or an exception while an
                // afterFn is pending; for example, a 500 on the timezone read counts as two
                // failures.
                if (!afterFnDone)
                    completed(false)
            },
            {
                // Transport errors follow the same one-or-two completion rule as the success path.
                completed(false)
                if (afterFn != null)
                    completed(false)
            }
        )

    private fun completed(success: Boolean) {
        // Success is counted before the total, so by the time the total reaches numRequests every
        // success is already included.
        if (success) requestsCompletedSuccessfully.incrementAndGet()
        if (requestsCompleted.incrementAndGet() >= numRequests)
            onDone(this)
    }

    /**
     * True when at least one completion failed, including the extra failure counted for an afterFn
     * that never ran.
     */
    fun hasError() = requestsCompletedSuccessfully.get() != requestsCompleted.get()
}
