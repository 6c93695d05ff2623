/*
 * Drives Google Play subscription billing and reconciles it with the subscription record held by
 * the app's own API. init starts three independent loads (SKU details, the user's Play
 * subscription purchases and the API subscription); each sets its loaded flag and calls
 * computeSubscriptionState, and only the call that finds all three flags set decides the outcome.
 * That decision may post an unregistered Play purchase to the API through registerPurchase, which
 * then either re-runs the decision or restarts init. Outcomes reach the data LiveData and an
 * optional callback through onInitComplete, while stateRef tracks the billing lifecycle shared by
 * all these asynchronous paths.
 */
package com.talrivio.util

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.userv2.CreateGooglePlaySubscriptionArgs
import com.talrivio.network_api.entities.userv2.CreateSubscriptionArgs
import com.talrivio.network_api.entities.userv2.Subscription
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class SubscriptionViewModel(app: Application) : AndroidViewModel(app) {
    private val tools by lazy { ContextTools(getApplication()) }

    /**
     * Held atomically because billing client callbacks and API callbacks can run on threads other
     * than the caller's; init moves it to INITIALIZING, then to INITIALIZED or FAILED, and
     * launchBilling moves INITIALIZED to PURCHASING.
     */
    private val stateRef = AtomicReference(BillingState.UNINITIALIZED)

    private var client : BillingClient? = null
    private var purchasesList : List<Purchase>? = null
    /**
     * The three loaded flags mark a load as finished, not as successful: a failed load still sets
     * its flag and leaves its list or subscription null.
     */
    private var purchasesLoaded = false
    var skuDetailsList : List<SkuDetails>? = null
        private set
    private var skusLoaded = false
    private var apiSubscription: Subscription? = null
    private var subscriptionLoadedFromApi = false
    private var lastInitResult : Result? = null
    /**
     * Receives every outcome of onInitComplete via postValue, so main-thread observers may see
     * only the latest value when several are posted in quick succession.
     */
    val data by lazy { MutableLiveData<Result>() }
    // Purchase tokens that are skipped when looking for a purchase to register
    private val repurchaseBlacklist = mutableSetOf<String>()

    fun getState() = stateRef.get()
    fun getSubscription() = apiSubscription

    fun launchBilling(activity: Activity?, skuID: String) {
        // Throws rather than queueing, so a caller should wait for an INIT_SUCCESS result before
        // starting a purchase.
        if(getState() != BillingState.INITIALIZED) throw Error("Must be initialized before launching billing")

        val skuDetails = skuDetailsList!!.filter { it.sku == skuID }.toList()
        // An unknown SKU ID returns silently, leaving the state INITIALIZED and posting no result.
        if(skuDetails.isEmpty()) return

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails[0])
            .build()

        // Set before the flow starts; the purchase outcome arrives later through
        // purchasesUpdatedListener, not as a return value.
        stateRef.set(BillingState.PURCHASING)
        client!!.launchBillingFlow(activity!!, billingFlowParams)
    }

    /**
     * Any non-OK code, including a user cancelling the flow, marks billing FAILED and reports
     * PURCHASE_FAILED_BILLING only through data, since no callback is held here.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if(billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            stateRef.set(BillingState.FAILED)
            onInitComplete(Result.PURCHASE_FAILED_BILLING, null)
            return@PurchasesUpdatedListener
        }
        if(purchases == null) return@PurchasesUpdatedListener
        for(purchase in purchases) {
            // Only the first SKU of each purchase is checked; each matching purchase is passed on,
            // but registerPurchase drops calls made while another registration holds the lock.
            val skuID = purchase.skus[0]
            if(PRO_SURFER_SUB_IDS.contains(skuID)) {
                registerPurchase(purchase, false, null)
            }
        }
    }

    private fun registerPurchase(purchase: Purchase, duringInit: Boolean, callback: ((Result) -> Unit)?) {
        // Returns without invoking the callback when any instance already has a registration in
        // flight, so a caller waiting on the callback gets no result for this call.
        if(globalPurchaseLock.getAndSet(true)) return

        val skuID = purchase.skus[0]
        ApiClientImpl.getInstance().postSubscription(
            tools.getDeviceAuthToken(),
            CreateSubscriptionArgs(true, CreateGooglePlaySubscriptionArgs(purchase.purchaseToken, skuID))
        ).subscribe({
            // Status 201 means the API accepted the purchase; during init, 400 is reported as a
            // conflict and any other status as unknown.
            when(it.code()) {
                201 -> {
                    if(duringInit) {
                        globalPurchaseLock.set(false)
                        // Re-runs the decision with the data loaded by the current init; the state
                        // is still INITIALIZING, so the decision proceeds.
                        computeSubscriptionState(callback)
                    } else {
                        purchasesList?.let { currPurchases ->
                            for(currPurchase in currPurchases) {
                                // Blacklists every purchase token loaded by the last init, so the
                                // fresh init started below does not try to register them again.
                                repurchaseBlacklist.add(currPurchase.purchaseToken)
                            }
                        }
                        globalPurchaseLock.set(false)
                        if(stateRef.get() != BillingState.INITIALIZING) init(callback)
                    }
                }
                400 -> {
                    if(duringInit) {
                        stateRef.set(BillingState.FAILED)
                        globalPurchaseLock.set(false)
                        onInitComplete(Result.PURCHASE_FAILED_CONFLICT, callback)
                    } else if(stateRef.get() != BillingState.INITIALIZING) {
                        globalPurchaseLock.set(false)
                        init(callback)
                    }
                }
                else -> {
                    if(duringInit) {
                        stateRef.set(BillingState.FAILED)
                        globalPurchaseLock.set(false)
                        onInitComplete(Result.PURCHASE_FAILED_UNKNOWN, callback)
                    } else if(stateRef.get() != BillingState.INITIALIZING) {
                        globalPurchaseLock.set(false)
                        init(callback)
                    }
                }
            }
        }, {
            // A transport failure: outside init, the lock is released and init retried, and init
            // itself returns at once if a load is already running.
            if(duringInit) {
                stateRef.set(BillingState.FAILED)
                globalPurchaseLock.set(false)
                onInitComplete(Result.PURCHASE_FAILED_UNKNOWN, callback)
            } else {
                globalPurchaseLock.set(false)
                init(callback)
            }
        })
    }

    /**
     * Clears all loaded flags so computeSubscriptionState cannot decide on results left over from
     * a previous init.
     */
    private fun resetBillingParams() {
        skusLoaded = false
        skuDetailsList = null
        purchasesLoaded = false
        purchasesList = null
        subscriptionLoadedFromApi = false
        lastInitResult = null
        apiSubscription = null
    }

    private fun onInitComplete(result: Result, callback: ((Result) -> Unit)?) {
        lastInitResult = result
        data.postValue(result)
        callback?.invoke(result)
    }

    fun init(callback: ((Result) -> Unit)?) {
        // Guards against overlapping runs: a second call while loading is ignored, and its
        // callback is never invoked.
        if(getState() == BillingState.INITIALIZING) return
        stateRef.set(BillingState.INITIALIZING)

        // A new client is built on every call, with purchasesUpdatedListener attached so purchases
        // made after launchBilling reach registerPurchase.
        client = BillingClient.newBuilder(tools.context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // Must run before any load starts, because the loads below call back asynchronously and
        // set the flags again.
        resetBillingParams()
        client!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if(billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    val skuList = PRO_SURFER_SUB_IDS.toList()
                    val params = SkuDetailsParams.newBuilder()
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                    client!!.querySkuDetailsAsync(
                        params.build()
                    ) { billingResult, skuDetailsList ->
                        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // On a non-OK result skuDetailsList stays null, which later makes
                            // computeSubscriptionState fail unless the API reports an active
                            // subscription that cannot be subscribed via Play.
                            this@SubscriptionViewModel.skuDetailsList = skuDetailsList
                        }
                        skusLoaded = true
                        computeSubscriptionState(callback)
                    }
                    client!!.queryPurchasesAsync(
                        BillingClient.SkuType.SUBS
                    ) { billingResult, purchaseList ->
                        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            purchasesList = purchaseList
                        }
                        purchasesLoaded = true
                        computeSubscriptionState(callback)
                    }
                } else {
                    // Setup failure still marks both loads done with null lists, so the result
                    // waits only on the API load; e.g. an active API subscription with
                    // canSubscribeGooglePlay false gives INIT_SUCCESS, anything else INIT_FAILED.
                    skusLoaded = true
                    purchasesLoaded = true
                    computeSubscriptionState(callback)
                }
            }

            override fun onBillingServiceDisconnected() {
                purchasesLoaded = true
                skusLoaded = true
                computeSubscriptionState(callback)
            }
        })

        ApiClientImpl.getInstance().getSubscription(
            tools.getDeviceAuthToken()
        ).toObservable().subscribe({
            // A null body counts as a finished load with no subscription, which
            // computeSubscriptionState turns into INIT_FAILED.
            if(it.body() == null) {
                subscriptionLoadedFromApi = true
                computeSubscriptionState(callback)
                return@subscribe
            }
            if(it.code() == 200) {
                try {
                    val respType = object : TypeToken<MetaResp<Subscription>>() {}.type
                    // The body is a MetaResp wrapper, and only its spec field is kept as the
                    // subscription.
                    apiSubscription = Gson().fromJson<MetaResp<Subscription>>(it.body()!!.string(), respType).spec
                } catch (ignored: Error) {}
                subscriptionLoadedFromApi = true
                computeSubscriptionState(callback)
            } else {
                subscriptionLoadedFromApi = true
                computeSubscriptionState(callback)
            }
        }, {
            subscriptionLoadedFromApi = true
            computeSubscriptionState(callback)
        })
    }

    private fun computeSubscriptionState(callback: ((Result) -> Unit)?) {
        // Every load calls this; all but the last return here, and once the state leaves
        // INITIALIZING, later calls are ignored.
        if(getState() != BillingState.INITIALIZING
            || !subscriptionLoadedFromApi || !purchasesLoaded || !skusLoaded) return
        val apiSubscription = apiSubscription

        // Play data is consulted only when there is no subscription, it is inactive or the API
        // allows a Play subscription; an active subscription that cannot be changed via Play
        // succeeds at once.
        if(apiSubscription == null || apiSubscription.canSubscribeGooglePlay || !apiSubscription.isActive) {
            // A missing API subscription, SKU list or purchase list fails the whole init.
            if((skuDetailsList == null) || (purchasesList == null) || (apiSubscription == null)) {
                stateRef.set(BillingState.FAILED)
                onInitComplete(Result.INIT_FAILED, callback)
                return
            }
            if(skuDetailsList!!.isEmpty()) {
                stateRef.set(BillingState.INITIALIZED)
                // With no SKUs offered, the local copy is marked as not purchasable through Play
                // while init still succeeds.
                apiSubscription.canSubscribeGooglePlay = false
                onInitComplete(Result.INIT_SUCCESS, callback)
                return
            }
            var purchaseToRegister : Purchase? = null
            // Takes the first matching purchase whose token this instance has not blacklisted
            // after a completed purchase flow.
            for(purchase in purchasesList!!) {
                val skuID = purchase.skus[0]
                if(PRO_SURFER_SUB_IDS.contains(skuID) && !repurchaseBlacklist.contains(purchase.purchaseToken)) {
                    purchaseToRegister = purchase
                    break
                }
            }
            // Registers only when the API allows Play subscriptions and does not already hold this
            // token; e.g. a server token A with a Play purchase token B leads to registration,
            // while A with A succeeds without a request.
            if(purchaseToRegister != null
                && apiSubscription.canSubscribeGooglePlay
                && ((apiSubscription.googlePlaySubscription == null)
                || (apiSubscription.googlePlaySubscription!!.purchaseToken != purchaseToRegister.purchaseToken))
                ) {
                registerPurchase(purchaseToRegister, true, callback)
            } else {
                stateRef.set(BillingState.INITIALIZED)
                onInitComplete(Result.INIT_SUCCESS, callback)
            }
        } else {
            stateRef.set(BillingState.INITIALIZED)
            onInitComplete(Result.INIT_SUCCESS, callback)
        }
    }

    companion object {
        const val SUBSCRIPTION_STATUS_TRIAL = "TRIAL"
        const val SUBSCRIPTION_STATUS_INACTIVE_UNKNOWN = "INACTIVE_UNKNOWN"
        const val SUBSCRIPTION_STATUS_NO_CARD = "NO_CARD"
        const val SUBSCRIPTION_STATUS_COURTESY = "COURTESY"
        const val SUBSCRIPTION_STATUS_NOT_PAID = "NOT_PAID"
        const val SUBSCRIPTION_STATUS_ACTIVE = "ACTIVE"
        const val SUBSCRIPTION_STATUS_CANCELLED = "CANCELLED"
        const val SUBSCRIPTION_STATUS_FUTURE = "FUTURE"
        const val SUBSCRIPTION_STATUS_NON_RENEWING = "NON_RENEWING"
        const val SUBSCRIPTION_STATUS_TRIAL_CANCELLED = "TRIAL_CANCELLED"
        const val SUBSCRIPTION_STATUS_MISSING = "MISSING"

        /**
         * Lives in the companion, so it is shared by every instance in the process and permits one
         * registration request at a time.
         */
        private val globalPurchaseLock = AtomicBoolean(false)

        /**
         * Serves both as the SKU list queried from Play and as the filter for purchases to
         * register.
         */
        private val PRO_SURFER_SUB_IDS = setOf(
            "pro_surfer_0_1",
            "pro_surfer_1_2",
            "pro_surfer_3_4",
            "pro_surfer_5_50"
        )
    }
}
