package com.talrivio.network_api;

import com.talrivio.network_api.entities.alertsv2.AlertsFilter;
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules;
import com.talrivio.network_api.entities.categoriesv2.Timer;
import com.talrivio.network_api.entities.categoriesv2.Timetable;
import com.talrivio.network_api.entities.devicesv2.App;
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken;
import com.talrivio.network_api.entities.userv2.CreateSubscriptionArgs;

import java.util.List;

import app.guard.GsonFactory;
import app.guard.ServerConfig;
import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The vendor API (v2) as the older screens call it. Every call answers the raw response on the
 * thread that subscribes; the auth argument is the full Authorization value ("Bearer ...").
 */
public class ApiClientImpl {

    interface Api {
        @GET("v2/categories/rules")
        Single<Response<ResponseBody>> getCategoriesRules(@Header("Authorization") String auth,
                @Query("deviceID") String deviceId, @Query("mac") String mac);

        @PATCH("v2/categories/rules")
        Single<Response<ResponseBody>> patchCategoriesRules(@Header("Authorization") String auth,
                @Query("deviceID") String deviceId, @Query("mac") String mac, @Body CategoriesRules rules);

        @GET("v2/screentime/timers")
        Single<Response<ResponseBody>> getTimers(@Header("Authorization") String auth,
                @Query("deviceID") String deviceId, @Query("mac") String mac);

        @DELETE("v2/screentime/timers")
        Single<Response<ResponseBody>> deleteAllTimers(@Header("Authorization") String auth,
                @Query("deviceID") String deviceId, @Query("mac") String mac);

        @POST("v2/screentime/timers")
        Single<Response<ResponseBody>> postTimer(@Header("Authorization") String auth, @Body Timer timer);

        @PUT("v2/screentime/timers/{id}")
        Single<Response<ResponseBody>> putTimer(@Header("Authorization") String auth,
                @Path("id") long id, @Body Timer timer);

        @DELETE("v2/screentime/timers/{id}")
        Single<Response<ResponseBody>> deleteTimer(@Header("Authorization") String auth, @Path("id") long id);

        @GET("v2/screentime/timers/{id}")
        Single<Response<ResponseBody>> getTimer(@Header("Authorization") String auth, @Path("id") long id);

        @PUT("v2/screentime/timers/{id}/running")
        Single<Response<ResponseBody>> putTimerRunning(@Header("Authorization") String auth,
                @Path("id") long id, @Query("deviceID") String deviceId, @Query("running") boolean running);

        @GET("v2/screentime/timetables")
        Single<Response<ResponseBody>> getTimetables(@Header("Authorization") String auth,
                @Query("deviceID") String deviceId, @Query("mac") String mac);

        @DELETE("v2/screentime/timetables")
        Single<Response<ResponseBody>> deleteAllTimetables(@Header("Authorization") String auth,
                @Query("deviceID") String deviceId, @Query("mac") String mac);

        @POST("v2/screentime/timetables")
        Single<Response<ResponseBody>> postTimetable(@Header("Authorization") String auth,
                @Query("deviceID") String deviceId, @Query("mac") String mac, @Body Timetable timetable);

        @PUT("v2/screentime/timetables/{id}")
        Single<Response<ResponseBody>> putTimetable(@Header("Authorization") String auth,
                @Path("id") long id, @Body Timetable timetable);

        @DELETE("v2/screentime/timetables/{id}")
        Single<Response<ResponseBody>> deleteTimetable(@Header("Authorization") String auth, @Path("id") long id);

        @GET("v2/users/me/timezone")
        Single<Response<ResponseBody>> getTimezone(@Header("Authorization") String auth);

        @PUT("v2/users/me/timezone")
        Single<Response<ResponseBody>> putTimezone(@Header("Authorization") String auth, @Body String timezone);

        @POST("v2/alerts/search")
        Single<Response<ResponseBody>> getAlertsWithFilter(@Header("Authorization") String auth,
                @Query("limit") int limit, @Query("page") int page, @Query("start") long start,
                @Body AlertsFilter filter);

        @POST("v2/alerts/dismissed")
        Single<Response<ResponseBody>> postDismissedAlerts(@Header("Authorization") String auth,
                @Body String[] ids);

        @GET("v2/users/me/subscription")
        Single<Response<ResponseBody>> getSubscription(@Header("Authorization") String auth);

        @POST("v2/users/me/subscription")
        Single<Response<ResponseBody>> postSubscription(@Header("Authorization") String auth,
                @Body CreateSubscriptionArgs args);

        @GET("v2/live-updates/test")
        Single<Response<ResponseBody>> getLiveUpdatesTest(@Header("Authorization") String auth);

        @GET("v2/users/me/email")
        Single<Response<ResponseBody>> getEmail(@Header("Authorization") String auth);

        @GET("v2/devices/{deviceId}/dns-token")
        Single<Response<ResponseBody>> getDNSToken(@Header("Authorization") String auth,
                @Path("deviceId") String deviceId);

        @POST("v2/devices/me/apps")
        Single<Response<ResponseBody>> postApps(@Header("Authorization") String auth, @Body List<App> apps);

        @PUT("v2/devices/me/apps")
        Single<Response<ResponseBody>> putApps(@Header("Authorization") String auth, @Body List<App> apps);

        @POST("v2/screencast/stop")
        Single<Response<ResponseBody>> screencastStop(@Header("Authorization") String auth);
    }

    private static ApiClientImpl instance;

    private final Api api;

    private ApiClientImpl() {
        api = new Retrofit.Builder()
                .baseUrl(ServerConfig.INSTANCE.getBaseUrl() + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.getInstance()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    public static synchronized ApiClientImpl getInstance() {
        if (instance == null) {
            instance = new ApiClientImpl();
        }
        return instance;
    }

    public Single<Response<ResponseBody>> getCategoriesRules(String auth, String deviceId, String mac) {
        return api.getCategoriesRules(auth, deviceId, mac);
    }

    public Single<Response<ResponseBody>> patchCategoriesRules(String auth, String deviceId, String mac,
                                                               CategoriesRules rules) {
        return api.patchCategoriesRules(auth, deviceId, mac, rules);
    }

    public Single<Response<ResponseBody>> getTimers(String auth, String deviceId, String mac) {
        return api.getTimers(auth, deviceId, mac);
    }

    public Single<Response<ResponseBody>> deleteAllTimers(String auth, String deviceId, String mac) {
        return api.deleteAllTimers(auth, deviceId, mac);
    }

    public Single<Response<ResponseBody>> postTimer(String auth, Timer timer) {
        return api.postTimer(auth, timer);
    }

    public Single<Response<ResponseBody>> putTimer(String auth, long id, Timer timer) {
        return api.putTimer(auth, id, timer);
    }

    public Single<Response<ResponseBody>> deleteTimer(String auth, long id) {
        return api.deleteTimer(auth, id);
    }

    /** A timer read with the self-service token of its device. */
    public Single<Response<ResponseBody>> getTimerSelfService(SelfServiceToken token, long id) {
        return api.getTimer(token.authHeader(), id);
    }

    /** Starts or stops a timer with the self-service token: 201, or 409 when it already is so. */
    public Single<Response<ResponseBody>> putTimerRunningSelfService(SelfServiceToken token, long id,
                                                                     boolean running) {
        return api.putTimerRunning(token.authHeader(), id, token.deviceId, running);
    }

    public Single<Response<ResponseBody>> getTimetables(String auth, String deviceId, String mac) {
        return api.getTimetables(auth, deviceId, mac);
    }

    public Single<Response<ResponseBody>> deleteAllTimetables(String auth, String deviceId, String mac) {
        return api.deleteAllTimetables(auth, deviceId, mac);
    }

    public Single<Response<ResponseBody>> postTimetable(String auth, String deviceId, String mac,
                                                        Timetable timetable) {
        return api.postTimetable(auth, deviceId, mac, timetable);
    }

    public Single<Response<ResponseBody>> putTimetable(String auth, long id, Timetable timetable) {
        return api.putTimetable(auth, id, timetable);
    }

    public Single<Response<ResponseBody>> deleteTimetable(String auth, long id) {
        return api.deleteTimetable(auth, id);
    }

    public Single<Response<ResponseBody>> getTimezone(String auth) {
        return api.getTimezone(auth);
    }

    public Single<Response<ResponseBody>> putTimezone(String auth, String timezone) {
        return api.putTimezone(auth, timezone);
    }

    public Single<Response<ResponseBody>> getAlertsWithFilter(String auth, int limit, int page, long start,
                                                              AlertsFilter filter) {
        return api.getAlertsWithFilter(auth, limit, page, start, filter);
    }

    public Single<Response<ResponseBody>> postDismissedAlerts(String auth, String[] ids) {
        return api.postDismissedAlerts(auth, ids);
    }

    public Single<Response<ResponseBody>> getSubscription(String auth) {
        return api.getSubscription(auth);
    }

    public Single<Response<ResponseBody>> postSubscription(String auth, CreateSubscriptionArgs args) {
        return api.postSubscription(auth, args);
    }

    /** 403 when the account has no active subscription. */
    public Single<Response<ResponseBody>> getLiveUpdatesTest(String auth) {
        return api.getLiveUpdatesTest(auth);
    }

    public Single<Response<ResponseBody>> getEmail(String auth) {
        return api.getEmail(auth);
    }

    /** The DNS token of a device, as a JSON string. */
    public Single<Response<ResponseBody>> getDNSToken(String auth, String deviceId) {
        return api.getDNSToken(auth, deviceId);
    }

    /** Adds apps to the device's app list. */
    public Single<Response<ResponseBody>> postApps(String auth, List<App> apps) {
        return api.postApps(auth, apps);
    }

    /** Replaces the device's app list. */
    public Single<Response<ResponseBody>> putApps(String auth, List<App> apps) {
        return api.putApps(auth, apps);
    }

    public Single<Response<ResponseBody>> screencastStop(String auth) {
        return api.screencastStop(auth);
    }
}
