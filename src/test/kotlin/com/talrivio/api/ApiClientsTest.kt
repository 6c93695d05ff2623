package com.talrivio.api

import api.ApiClient
import app.guard.GsonFactory
import com.google.gson.reflect.TypeToken
import com.talrivio.host.Host
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules
import com.talrivio.network_api.entities.categoriesv2.Category
import com.talrivio.network_api.entities.categoriesv2.Timer
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken
import com.talrivio.network_api.entities.userv2.QrSigninTokenRedemption
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import userapi.UserApiClient

/** The API clients against the server stand-in the host starts, called as their callers call them. */
@RunWith(RobolectricTestRunner::class)
class ApiClientsTest {
    private val gson = GsonFactory.instance

    private fun <T> spec(json: String, type: TypeToken<MetaResp<T>>): T = gson.fromJson<MetaResp<T>>(json, type.type).spec

    /** A device registered on a new account, as the registration page leaves it. */
    private fun device(): Map<String, String> =
        Host.server.registerDevice(Host.server.createAccount("parent@mail.example"), "Phone", mapOf("knox-profile" to "kids"))

    @Test
    fun dnsTokenIsIssuedForTheDeviceTokenOnlyAndSelfServiceTimerToggleSticks() {
        val device = device()
        val auth = "Bearer " + device["authToken"]
        val service = ApiClient.getInstance().service

        val dns = service.fetchDnsToken(auth, device["deviceID"]).blockingGet()
        assertEquals(200, dns.code())
        assertEquals(device["dnsToken"], dns.body()!!.string().replace(Regex("^\"|\"$"), ""))
        val profile = ApiClient.getInstance().api.getDnsToken(auth).blockingGet().body()!!.string()
        assertEquals("kids", spec(profile, object : TypeToken<MetaResp<Map<String, String>>>() {})["knox-profile"])
        assertEquals(401, ApiClient.getInstance().api.getDnsToken(ApiClient.bearer("forged.token.x")).blockingGet().code())

        // A timer the parent saved, started through the self-service token, stays started.
        val timer = Timer().apply { deviceID = device["deviceID"]; mac = ""; day = "*"; maxTimeSecs = 3600 }
        val posted = ApiClientImpl.getInstance().postTimer(auth, timer).blockingGet()
        val id = spec(posted.body()!!.string(), object : TypeToken<MetaResp<Timer>>() {}).id
        val token = SelfServiceToken().apply {
            this.token = spec(service.getSelfServiceToken(auth).blockingGet().body()!!.string(), object : TypeToken<MetaResp<String>>() {})
            deviceId = device["deviceID"]
        }
        assertEquals(201, service.toggleTimer(token.authHeader(), id, token.deviceId, true).blockingGet().code())
        assertEquals(409, ApiClientImpl.getInstance().putTimerRunningSelfService(token, id, true).blockingGet().code())
        val reloaded = ApiClientImpl.getInstance().getTimerSelfService(token, id).blockingGet().body()!!.string()
        assertTrue(spec(reloaded, object : TypeToken<MetaResp<Timer>>() {}).isRunning)
    }

    @Test
    fun savedRulesComeBackFromTheNextGetAndAWrongTokenGets401() {
        val device = device()
        val auth = "Bearer " + device["authToken"]
        val api = ApiClientImpl.getInstance()
        val rules = CategoriesRules().apply {
            hasRules = true
            categories = listOf(Category().apply { id = 4; action = 0 })
            blacklist = listOf("casino.example")
        }
        assertEquals(200, api.patchCategoriesRules(auth, device["deviceID"], "", rules).blockingGet().code())

        val got = spec(api.getCategoriesRules(auth, device["deviceID"], "").blockingGet().body()!!.string(),
            object : TypeToken<MetaResp<CategoriesRules>>() {})
        assertTrue(got.hasRules)
        assertEquals(0, got.categories.first { it.id == 4 }.action)
        assertEquals(1, got.categories.first { it.id == 1 }.action)
        assertEquals(listOf("casino.example"), got.blacklist)
        assertEquals(401, api.getCategoriesRules("Bearer " + device["authToken"] + "x", device["deviceID"], "").blockingGet().code())
    }

    @Test
    fun qrSigninIsRedeemedOnceAndItsSessionEnds() {
        val account = Host.server.createAccount("parent@mail.example")
        val code = Host.server.createQrCode(account)
        fun part(s: String) = s.toRequestBody("text/plain".toMediaType())
        fun redeem() = ApiClient.getInstance().service
            .redeemQrSignin(code, part("mobile"), part("android"), part("Pixel"), part("android")).blockingGet()

        val redeemed = redeem()
        assertEquals(201, redeemed.code())
        val spec = spec(redeemed.body()!!.string(), object : TypeToken<MetaResp<QrSigninTokenRedemption>>() {})
        assertEquals("parent@mail.example", spec.email)
        assertEquals(404, redeem().code())

        val token = "Bearer ${spec.authToken}"
        val session = UserApiClient.getInstance().service.updateSession(token).blockingGet()
        assertEquals(201, session.code())
        val sessionId = spec(session.body()!!.string(), object : TypeToken<MetaResp<Long>>() {})
        assertEquals(200, ApiClient.getInstance().sessionApi.endSession(token, sessionId).blockingGet().code())
        assertEquals(401, UserApiClient.getInstance().service.updateSession("Bearer ").blockingGet().code())
    }
}
