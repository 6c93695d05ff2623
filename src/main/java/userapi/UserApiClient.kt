package userapi

import api.ApiClient
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

/** The vendor's user API: calls made for the signed-in account. */
class UserApiClient private constructor() {

    interface Service {
        /** Opens a session of the account on this device (201, MetaResp<Long> session id). */
        @POST("v2/users/me/sessions")
        fun updateSession(@Header("Authorization") auth: String): Single<Response<ResponseBody>>
    }

    @JvmField
    val service: Service = ApiClient.retrofit().create(Service::class.java)

    companion object {
        private var instance: UserApiClient? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): UserApiClient {
            if (instance == null) {
                instance = UserApiClient()
            }
            return instance!!
        }
    }
}
