/*
 * Turns an HTTP response into either a self-service token for the listener or a screentime load
 * state. A 200 with a non-empty spec builds a SelfServiceToken that carries the device id. An
 * empty or missing spec posts an invalid-token error, and a 401 posts an auth error. Any other
 * status, or any exception raised while reading, falls back to the offline state.
 */
package app.screentime.ui

import app.guard.BlockingGson
import servicecontrol.ServiceController
import com.talrivio.fragments.screentime.ScreentimeViewModel
import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken
import okhttp3.ResponseBody
import retrofit2.Response

class SelfServiceTokenCallback(
        private val fragment: ScreentimeViewModel,
        private val controller: ServiceController,
        private val deviceId: String?,
        private val tokenListener: (SelfServiceToken) -> Unit
) : (Response<ResponseBody>) -> Unit {
    override fun invoke(result: Response<ResponseBody>): Unit =
        try {
            // use closes the body when the block ends and passes a null body straight through, so
            // the null check below still runs.
            result.body().use {
                val body = it
                val code = result.code()
                when (code) {
                    200 -> {
                        if (body != null) {
                            // The TypeToken keeps the generic argument, so spec is parsed as a
                            // String.
                            val response = BlockingGson.gson.fromJson<MetaResp<String>>(
                                    body.string(), object : TypeToken<MetaResp<String>>() {}.type)

                            val tokenStr = response.spec
                            // The check is false for both a null and an empty spec. For example, a
                            // spec of "" posts INVALID_SELF_SERVICE_TOKEN.
                            if (tokenStr?.isNotEmpty() == true) {
                                val token = SelfServiceToken()
                                    .apply {
                                        this.token = tokenStr
                                        this.deviceId = this@SelfServiceTokenCallback.deviceId
                                    }

                                tokenListener(token)
                            } else
                                fragment.state.postValue(
                                    ScreentimeLoadState(ErrorType.INVALID_SELF_SERVICE_TOKEN))
                        } else {
                            // The exception is thrown inside the try, so a 200 with no body ends
                            // in the catch and loads the offline state.
                            throw Exception("response body should not be null")
                        }
                    }
                    401 -> fragment.state.postValue(ScreentimeLoadState(ErrorType.INVALID_AUTH))
                    else -> ScreentimeViewModel.loadOfflineState(controller, fragment)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ScreentimeViewModel.loadOfflineState(controller, fragment)
        }
}
