/*
 * Loads the screentime blocking model and publishes each outcome as a ScreentimeLoadState through
 * LiveData. load checks the stored auth token and device id, requests a self-service token on the
 * io scheduler, and passes a callback that uses that token to fetch the model. A successful
 * response is parsed, its apps section is cached in the ServiceController, and the server-zone
 * weekday, hour and quarter-hour go into the posted state. Empty, non-2xx, unparsable or failed
 * responses fall back to loadOfflineState. All states are posted with postValue because the work
 * runs off the main thread.
 */
package com.talrivio.fragments.screentime

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken
import app.guard.BlockingGson
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response
import app.screentime.ui.ScreentimeLoadState
import app.screentime.ui.ErrorType
import app.screentime.ui.ScreentimeConsumer
import app.screentime.ui.ScreentimeErrorHandler
import screentime.ScreentimeState
import app.screentime.ui.SelfServiceTokenCallback
import servicecontrol.ServiceController
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.TimeZone
import kotlin.math.floor

/**
 * Holds the posted screentime state across configuration changes as an AndroidViewModel.
 */
class ScreentimeViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ApiClient.getInstance()

    /**
     * postValue delivers only the latest value if several are posted before the main thread runs,
     * so observers may never see the initial empty state.
     */
    val state: MutableLiveData<ScreentimeLoadState> by lazy { MutableLiveData<ScreentimeLoadState>() }

    /**
     * The Disposables returned by subscribe are not stored, and the annotation silences the lint
     * warning about the unused result.
     */
    @SuppressLint("CheckResult")
    fun load(serviceController: ServiceController) {
        // An empty ScreentimeLoadState is set before any request is made.
        state.postValue(ScreentimeLoadState())

        // Loads the blocking model once a self-service token is available
        val screentimeTokenCallback: (SelfServiceToken) -> Unit = { stiToken: SelfServiceToken ->
            val deviceId = serviceController.getString("DEVICE_ID")
            ApiClient.getInstance().service.getBlockingModel(stiToken.authHeader(), deviceId, "", false, "24h")
                .subscribe(
                        { response: Response<ResponseBody> ->
                            if (response.code() in 200..299) {
                                // A 2xx response without a body is handled like a network failure.
                                val resp = response.body()
                                if (resp == null) {
                                    loadOfflineState(serviceController, this)
                                } else {
                                    try {
                                        // Gson can return null for an empty or literal-null body,
                                        // so the result is cast as nullable.
                                        val metaResp = BlockingGson.gson.fromJson<MetaResp<BlockingModelResp>>(
                                            resp.string(), object : TypeToken<MetaResp<BlockingModelResp>>() {}.type
                                        ) as MetaResp<BlockingModelResp>?
                                        if (metaResp?.spec == null) {
                                            // A body that parses but lacks spec is reported as
                                            // SERVER_ERROR rather than falling back offline.
                                            state.postValue(ScreentimeLoadState(ErrorType.SERVER_ERROR))
                                        } else {
                                            // Save supported apps to cache
                                            if (metaResp.spec?.apps != null) {
                                                // The top-level screentime rules are copied into the
                                                // apps model before serialising, so the cached copy
                                                // carries them too.
                                                metaResp.spec.apps.screentimeRules = metaResp.spec.screentimeRules
                                                serviceController.setBlockingModel(
                                                    BlockingGson.gson.toJson(metaResp.spec.apps)
                                                )
                                            }

                                            // The comparison is on zone id strings, so two ids
                                            // with the same offset still count as mismatched.
                                            val deviceTimezone = TimeZone.getDefault().id
                                            val serverTimezone = metaResp.spec?.screentimeRules?.timezone
                                            if (serverTimezone == null) {
                                                state.postValue(ScreentimeLoadState(ErrorType.SERVER_ERROR))
                                            } else {
                                                val isTimezoneMismatched = deviceTimezone != serverTimezone

                                                // Get weekday and hour for top message
                                                val date = LocalDateTime.now(ZoneId.of(serverTimezone))
                                                // DayOfWeek ordinal runs from Monday at 0 to Sunday
                                                // at 6.
                                                val weekDay = date.dayOfWeek.ordinal
                                                val hour = date.hour
                                                // The quarter index is 0 to 3; minute 44 gives
                                                // 44/60*4 = 2.93, which floors to 2.
                                                val quarter = floor((date.minute / 60.0) * 4.0).toInt()

                                                state.postValue(
                                                    ScreentimeLoadState(
                                                        state = ScreentimeState(metaResp.spec, isTimezoneMismatched, weekDay, hour, quarter, stiToken)
                                                    )
                                                )
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        // Any error here, including ZoneId.of rejecting the
                                        // server's timezone id, also leads to the offline
                                        // fallback.
                                        e.printStackTrace()
                                        loadOfflineState(serviceController, this)
                                    }
                                }
                            } else loadOfflineState(serviceController, this) },
                        ScreentimeConsumer { _: Any -> loadOfflineState(serviceController, this) }
                )
        }

        // A missing or empty token or device id posts INVALID_AUTH and makes no request.
        val authToken = serviceController.getString("AUTH_TOKEN")
        if (authToken.isNullOrEmpty()) {
            state.postValue(ScreentimeLoadState(ErrorType.INVALID_AUTH))
        } else {
            val deviceId = serviceController.getString("DEVICE_ID")
            if (deviceId.isNullOrEmpty()) {
                state.postValue(ScreentimeLoadState(ErrorType.INVALID_AUTH))
            } else {
                // Both subscription and callbacks run on the io scheduler, which is why every
                // state update uses postValue.
                repository.service.getSelfServiceToken("Bearer $authToken")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                        SelfServiceTokenCallback(this, serviceController, deviceId, screentimeTokenCallback)::invoke,
                        ScreentimeErrorHandler(serviceController, this)::invoke,
                    )
            }
        }
    }

    /**
     * Static so the callback and error-handler classes can trigger the fallback with an explicit
     * view model.
     */
    companion object {
        @JvmStatic
        fun loadOfflineState(serviceController: ServiceController, viewModel: ScreentimeViewModel) {
            // Load offline state
            if (serviceController.isConnected()) {
                // The coroutine is tied to viewModelScope and is cancelled when the view model is
                // cleared; when not connected, an OTHER error is posted instead.
                viewModel.viewModelScope.launch {
                    loadOfflineStateCoroutine(serviceController, viewModel)
                }
            } else viewModel.state.postValue(ScreentimeLoadState(ErrorType.OTHER))
        }
    }
}
