package api

import app.guard.GsonFactory
import app.guard.ServerConfig
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The vendor API (v2) as the newer screens call it. Every call answers the raw response, so callers
 * read the status code and parse the body themselves.
 */
class ApiClient private constructor(retrofit: Retrofit) {

    /** Device-level calls made with the device's own auth token. */
    interface DevicesApi {
        /** The device's DNS token and metadata. */
        @GET("v2/devices/me/dns")
        fun getDnsToken(@Header("Authorization") auth: String): Single<Response<ResponseBody>>
    }

    interface Service {
        /** The DNS token of a device, as a JSON string. */
        @GET("v2/devices/{deviceId}/dns-token")
        fun fetchDnsToken(
            @Header("Authorization") auth: String,
            @Path("deviceId") deviceId: String?,
        ): Single<Response<ResponseBody>>

        /** A short-lived self-service token for the device's screentime (MetaResp<String>). */
        @GET("v2/devices/me/self-service-token")
        fun getSelfServiceToken(@Header("Authorization") auth: String): Single<Response<ResponseBody>>

        /** The device's blocking model (MetaResp<BlockingModelResp>). */
        @GET("v2/blocking/model")
        fun getBlockingModel(
            @Header("Authorization") auth: String,
            @Query("deviceID") deviceId: String?,
            @Query("mac") mac: String,
            @Query("resolve") resolve: Boolean,
            @Query("window") window: String,
        ): Single<Response<ResponseBody>>

        /** Starts (running true) or stops a timer: 201, or 409 when it already is so. */
        @PUT("v2/screentime/timers/{id}/running")
        fun toggleTimer(
            @Header("Authorization") auth: String,
            @Path("id") timerId: Long,
            @Query("deviceID") deviceId: String?,
            @Query("running") running: Boolean,
        ): Single<Response<ResponseBody>>

        /** The screentime used over the last [timeWindow] seconds. */
        @GET("v2/screentime/usage")
        fun fetchScreentime(
            @Header("Authorization") auth: String,
            @Query("window") timeWindow: Long,
        ): Single<Response<ResponseBody>>

        /** Completes a QR sign-in on this device; answers the device's metadata. */
        @POST("v2/devices/me/redeem")
        fun redeem(@Header("Authorization") auth: String): Single<Response<ResponseBody>>

        /** Redeems a scanned QR sign-in code for a new device (MetaResp<QrSigninTokenRedemption>). */
        @Multipart
        @POST("v2/qr-signin/{code}")
        fun redeemQrSignin(
            @Path("code") code: String,
            @Part("type") type: RequestBody,
            @Part("os") os: RequestBody,
            @Part("name") name: RequestBody,
            @Part("platform") platform: RequestBody,
        ): Single<Response<ResponseBody>>

        /** A device auth token in exchange for a sign-in token (MetaResp<String>). */
        @GET("v2/auth/token")
        fun getAuthToken(
            @Header("Authorization") auth: String,
            @Query("platform") platform: String,
        ): Single<Response<ResponseBody>>
    }

    interface SessionApi {
        @PUT("v2/sessions/{id}/end")
        fun endSession(
            @Header("Authorization") auth: String,
            @Path("id") remoteId: Long,
        ): Single<Response<ResponseBody>>
    }

    @JvmField
    val api: DevicesApi = retrofit.create(DevicesApi::class.java)

    @JvmField
    val service: Service = retrofit.create(Service::class.java)

    @JvmField
    val sessionApi: SessionApi = retrofit.create(SessionApi::class.java)

    companion object {
        private var instance: ApiClient? = null

        /** Retrofit for the configured server; calls run on the thread that subscribes. */
        internal fun retrofit(): Retrofit = Retrofit.Builder()
            .baseUrl(ServerConfig.baseUrl + "/")
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(GsonFactory.instance))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
            .build()

        @JvmStatic
        @Synchronized
        fun getInstance(): ApiClient {
            if (instance == null) {
                instance = ApiClient(retrofit())
            }
            return instance!!
        }

        /** The Authorization value for a token. */
        @JvmStatic
        fun bearer(token: String?): String = "Bearer $token"
    }
}
