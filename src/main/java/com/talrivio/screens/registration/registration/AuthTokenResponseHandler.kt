package com.talrivio.screens.registration.registration

import app.guard.GsonFactory
import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.entities.MetaResp
import io.reactivex.rxjava3.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The page's token had no roles: the server exchanged it for a device token, which replaces it
 * before the result is stored. Any other answer is a network failure.
 */
class AuthTokenResponseHandler(private val result: RegisterActivity.WebviewResult,
                               private val activity: RegisterActivity) : Consumer<Response<ResponseBody>> {
    override fun accept(response: Response<ResponseBody>) {
        val body = response.body()
        if (response.code() != 200 || body == null) {
            activity.registerViewModel.update(RegisterStateUpdateLambda(0, RegistrationError.NETWORK))
            return
        }
        val token = GsonFactory.instance.fromJson<MetaResp<String>>(body.string(),
                object : TypeToken<MetaResp<String>>() {}.type)
        result.authToken = token.spec
        activity.accountViewModel.requests.enqueue(WebviewResultHandler(result, activity))
    }
}

/** The token exchange failed: registration shows the network error. */
class AuthTokenErrorHandler(private val activity: RegisterActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        activity.registerViewModel.update(RegisterStateUpdateLambda(0, RegistrationError.NETWORK))
    }
}
