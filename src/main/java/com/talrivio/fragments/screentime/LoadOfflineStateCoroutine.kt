package com.talrivio.fragments.screentime

import app.guard.BlockingGson
import app.screentime.ui.ScreentimeLoadState
import app.screentime.ui.ErrorType
import com.talrivio.network_api.entities.blockingv2.AppBlockingModelResp
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import screentime.ScreentimeState
import servicecontrol.ServiceController
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.TimeZone
import kotlin.math.floor

/**
 * The offline state: the app rules the controller cached from the last loaded model (see
 * ScreentimeViewModel.load, setBlockingModel), with its offline timers and deadlines. OTHER when
 * nothing is cached.
 */
suspend fun loadOfflineStateCoroutine(serviceController: ServiceController, viewModel: ScreentimeViewModel) {
    val result = withContext(Dispatchers.IO) {
        try {
            val apps = BlockingGson.gson.fromJson(serviceController.getOfflineData(), AppBlockingModelResp::class.java)
            val timezone = apps?.screentimeRules?.timezone ?: return@withContext ScreentimeLoadState(ErrorType.OTHER)
            val model = BlockingModelResp().apply {
                this.apps = apps
                screentimeRules = apps.screentimeRules
            }
            val date = LocalDateTime.now(ZoneId.of(timezone))
            ScreentimeLoadState(
                state = ScreentimeState(
                    model, TimeZone.getDefault().id != timezone, date.dayOfWeek.ordinal, date.hour,
                    floor((date.minute / 60.0) * 4.0).toInt(), null
                ),
                isOffline = true,
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ScreentimeLoadState(ErrorType.OTHER)
        }
    }
    viewModel.state.postValue(result)
}
