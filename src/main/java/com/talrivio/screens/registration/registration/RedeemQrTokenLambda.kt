/*
 * Dispatches on the status code of the first QR sign-in response. A 201 starts redeeming the
 * token, with OnQrTokenRedeemedLambda on the success path and RedeemFailureHandler on the error
 * path. A 400 posts an Action with the settings opener to the UI thread. Any other code runs
 * onFailure at once.
 */
package com.talrivio.screens.registration.registration

import api.ApiClient
import com.google.gson.Gson
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.userv2.QrSigninTokenRedemption
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response

internal class RedeemQrTokenLambda(private val activity: RegisterActivity,
                                   private val onFailure: RegisterActivity.MainThreadRunner,
                                   private val token: String,
                                   private val onBadRequest: RegisterActivity.SettingsOpener,
                                   private val gson: Gson,
                                   private val resp: MetaResp<QrSigninTokenRedemption>,
) :
        (Response<ResponseBody>) -> Unit {
    override fun invoke(it: Response<ResponseBody>) {
        when (it.code()) {
            // Both subscribeOn and observeOn use the IO scheduler, so the redemption callbacks run
            // on an IO thread and not on the UI thread.
            201 -> ApiClient.getInstance().service.redeem(token)
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(RedeemSuccessConsumer(
                            OnQrTokenRedeemedLambda
                        
                                (gson, resp,
                                    activity, onFailure), 0),
                            ScreenAnalyzer
                            (RedeemFailureHandler
                                (onFailure), 0))
            // This branch is the only one that explicitly switches to the UI thread.
            400 -> activity.runOnUiThread(Action(activity, onBadRequest))
            else -> onFailure.run()
        }
    }
}
