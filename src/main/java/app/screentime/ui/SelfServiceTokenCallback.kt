package app.screentime.ui

import app.guard.BlockingSummary
import servicecontrol.ServiceController
import com.talrivio.fragments.screentime.ScreentimeViewModel
import com.talrivio.fragments.screentime.ScreentimeViewModel.TokenLoadedLambda
import com.talrivio.fragments.screentime.SelfServiceTokenType
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken

class SelfServiceTokenCallback(
        private val fragment: ScreentimeViewModel,
        private val owner: ServiceController,
        private val deviceId: String?,
        private val tokenListener: TokenLoadedLambda
) : (hc.a0_2<ya.a0_2>) -> Unit {
    override fun invoke(result: hc.a0_2<ya.a0_2>): Unit =
        try {
            // use closes the body on every path, including non-200 codes and throws, which the
            // outer catch still receives.
            result.b.use {
                val body = it
                val code = result.a.d
                when (code) {
                    200 -> {
                        if (body != null) {
                            val response = BlockingSummary.gson.c<MetaResp<String>>(
                                    body.h(), SelfServiceTokenType().b)

                            val tokenStr = response.spec
                            // A null or empty spec counts as an invalid token, not as an offline
                            // condition.
                            if (tokenStr?.isNotEmpty() == true) {
                                val token = SelfServiceToken()
                                    .apply {
                                        this.token = tokenStr
                                        this.deviceId = this@SelfServiceTokenCallback.deviceId
                                    }

                                tokenListener(token)
                            } else
                                fragment.state.j(
                                    ErrorResult(ErrorType.INVALID_SELF_SERVICE_TOKEN))
                        } else {
                            // Thrown so the catch below falls back to the offline state.
                            throw Exception("response body should not be null")
                        }
                    }
                    // Only 401 reports an auth error; any other non-200 code loads the offline
                    // state.
                    401 -> fragment.state.j(ErrorResult(ErrorType.INVALID_AUTH))
                    else -> ScreentimeViewModel.loadOfflineState(owner, fragment)
                }
            }
        } catch (e: Exception) {
            // Parse errors and exceptions from tokenListener also end up in the offline state.
            e.printStackTrace()
            ScreentimeViewModel.loadOfflineState(owner, fragment)
        }
}
