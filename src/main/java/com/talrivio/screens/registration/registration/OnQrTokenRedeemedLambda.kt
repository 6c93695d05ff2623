/*
 * Handles the HTTP response of the QR token redemption. A 200 with a body is parsed as a MetaResp
 * of string map. That metadata and resp's spec fields are packed into a WebviewResult and passed
 * to RegisterActivity.handleWebviewResult. Every other response runs onFailure.
 */
package com.talrivio.screens.registration.registration

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.userv2.QrSigninTokenRedemption
import okhttp3.ResponseBody
import retrofit2.Response

class OnQrTokenRedeemedLambda(
    private val gson: Gson,
    private val resp: MetaResp<QrSigninTokenRedemption>,
    private val activity: RegisterActivity,
    private val onFailure: RegisterActivity.MainThreadRunner,
) : (Response<ResponseBody>) -> Unit {
    override fun invoke(it: Response<ResponseBody>) {
        val body = it.body()
        if (it.code() == 200 && body != null) {
            // string() consumes the body stream, so it is read only once here.
            val metadata = gson.fromJson<Any>(body.string(),
                    object : TypeToken<MetaResp<Map<String, String>>>() {}.type) as MetaResp<Map<String, String>>
            RegisterActivity.handleWebviewResult(RegisterActivity.WebviewResult().also {
                it.registered = true
                // The device id, email, DNS token and auth token come from the earlier resp, not
                // from this response; only the metadata is new.
                it.deviceID = resp.spec.deviceID
                it.email = resp.spec.email
                it.dnsToken = resp.spec.dnsToken
                it.metadata = metadata.spec
                it.authToken = resp.spec.authToken
            }, activity)
        } else {
            onFailure.run()
        }
    }
}
