package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.ZoneId
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Section
import org.xbill.DNS.Type

/**
 * STAND-IN for the vendor's API server, which can't be had. A small working server on a loopback
 * port (JDK's com.sun.net.httpserver) that serves the v2 endpoints the app's clients call
 * (api.ApiClient, network_api.ApiClientImpl, userapi.UserApiClient) and keeps everything in
 * memory: accounts, devices, DNS tokens, rules, timers, timetables, timezone, alerts,
 * subscriptions, sessions, and files on the file host (/files/). Tokens are HS256 JWTs it signs itself; a missing, forged or expired
 * token gets 401. Bodies are JSON in the {"meta": ..., "spec": ...} envelope.
 *
 * The web portal's part (signing up, registering a device, making a QR sign-in code, an alert
 * seen on a device) is done through the members under "The portal", as a parent does it in a
 * browser. The test host starts it (src/test/kotlin/com/talrivio/host/Host.kt) and points the
 * app's server setting (app.guard.ServerConfig.SETTING) at it.
 *
 * It also answers DNS over HTTPS (RFC 8484) under /dns-query, from the A records added with
 * addDnsRecord (NXDOMAIN for any other name); the host points the app's DoH and resolver settings
 * (util.VendorConstants.DOH_SETTING, RESOLVER_SETTING) at it.
 */
class ApiServer private constructor(private val http: HttpServer) {

    private class Account(val id: String, val email: String) {
        var timezone = "UTC"
        var subscription: JsonObject? = null
        val alerts = ArrayList<JsonObject>()
        val dismissed = HashSet<String>()
    }

    private class Device(val id: String, val account: Account, val name: String, val metadata: Map<String, String>) {
        val dnsToken: String = UUID.randomUUID().toString()
        val apps = LinkedHashMap<String, JsonObject>()
        var rules: JsonObject? = null
        var screencastActive = false
    }

    private class Session(val account: Account, var ended: Boolean = false)

    private class Claims(val account: Account, val device: Device?, val roles: List<String>)

    private class Reply(val code: Int, val body: JsonElement?)

    private val gson = Gson()
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val accounts = HashMap<String, Account>()
    private val devices = HashMap<String, Device>()
    private val qrCodes = HashMap<String, Account>()
    private val sessions = HashMap<Long, Session>()
    private val files = HashMap<String, ByteArray>()
    private val timers = LinkedHashMap<Long, JsonObject>()
    private val timetables = LinkedHashMap<Long, JsonObject>()
    private var nextId = 1L

    /** The base URL to put in the app's server setting. */
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}"

    fun stop() = http.stop(0)

    // ---- The portal ----

    /** Signs up an account; answers its account token. */
    @Synchronized
    fun createAccount(email: String): String {
        val account = Account(UUID.randomUUID().toString(), email)
        accounts[account.id] = account
        return sign(account, null, listOf("account"), 30 * 24 * 3600)
    }

    /** Registers a device to the account, as the registration page does: deviceID, dnsToken, authToken, email. */
    @Synchronized
    fun registerDevice(accountToken: String, name: String, metadata: Map<String, String> = emptyMap()): Map<String, String> {
        val account = verify("Bearer $accountToken")?.account ?: throw IllegalArgumentException("invalid account token")
        val device = addDevice(account, name, metadata)
        return mapOf("deviceID" to device.id, "dnsToken" to device.dnsToken,
            "authToken" to deviceToken(device), "email" to account.email)
    }

    /** A single-use QR sign-in code for the account. */
    @Synchronized
    fun createQrCode(accountToken: String): String {
        val account = verify("Bearer $accountToken")?.account ?: throw IllegalArgumentException("invalid account token")
        val code = UUID.randomUUID().toString().replace("-", "")
        qrCodes[code] = account
        return code
    }

    /** Removes a device from its account, as the parent does in the portal: its token gets 401 from then on. */
    @Synchronized
    fun removeDevice(deviceId: String) {
        devices.remove(deviceId)
    }

    /** Whether the app has ended the session with this id (PUT sessions/{id}/end). */
    @Synchronized
    fun sessionEnded(id: Long): Boolean = sessions[id]?.ended == true

    /** Puts a file on the file host (GET /files/<path>), as the vendor puts nudity detection's model there. */
    @Synchronized
    fun putFile(path: String, bytes: ByteArray) {
        files[path.trimStart('/')] = bytes
    }

    /** Records an alert seen on a device (origin is its data source); answers its id. */
    @Synchronized
    fun recordAlert(deviceId: String, mac: String, origin: String, timestamp: Long, title: String): String {
        val device = devices[deviceId] ?: throw IllegalArgumentException("unknown device")
        val alert = JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("origin", origin)
            addProperty("timestamp", timestamp)
            addProperty("timestampEnd", timestamp)
            addProperty("deviceId", deviceId)
            addProperty("deviceMac", mac)
            add("display", JsonArray().apply { add(JsonObject().apply { addProperty("text", title) }) })
            addProperty("priority", 0)
        }
        device.account.alerts += alert
        return alert["id"].asString
    }

    /** Adds an A record the DNS-over-HTTPS endpoint answers (name like "example.org"). */
    @Synchronized
    fun addDnsRecord(name: String, address: String) {
        dnsRecords[Name.fromString(name, Name.root).toString().lowercase()] = address
    }

    // ---- DNS over HTTPS (RFC 8484): /dns-query[/<device DNS token>], GET ?dns= or POST ----

    private val dnsRecords = HashMap<String, String>()

    private fun handleDoh(exchange: HttpExchange) {
        val reply = try {
            val wire = if (exchange.requestMethod == "POST") exchange.requestBody.readBytes() else
                Base64.getUrlDecoder().decode((exchange.requestURI.rawQuery ?: "").split("&")
                    .first { it.startsWith("dns=") }.substringAfter("="))
            synchronized(this) { dnsAnswer(Message(wire)).toWire() }
        } catch (e: Exception) {
            null
        }
        if (reply == null) {
            exchange.sendResponseHeaders(400, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", "application/dns-message")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        exchange.close()
    }

    /** Answers from the records held; a name not held is NXDOMAIN. */
    private fun dnsAnswer(query: Message): Message {
        val answer = Message(query.header.id)
        answer.header.setFlag(Flags.QR.toInt())
        if (query.header.getFlag(Flags.RD.toInt())) answer.header.setFlag(Flags.RD.toInt())
        answer.header.setFlag(Flags.RA.toInt())
        val question = query.question ?: return answer.apply { header.rcode = Rcode.FORMERR }
        answer.addRecord(question, Section.QUESTION)
        val address = dnsRecords[question.name.toString().lowercase()]
        when {
            address == null -> answer.header.rcode = Rcode.NXDOMAIN
            question.type == Type.A || question.type == Type.ANY ->
                answer.addRecord(ARecord(question.name, DClass.IN, 300, InetAddress.getByName(address)), Section.ANSWER)
        }
        return answer
    }

    // ---- Tokens ----

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun hmac(data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(data.toByteArray())

    private fun sign(account: Account, device: Device?, roles: List<String>, lifetimeSecs: Long): String {
        val claims = JsonObject().apply {
            addProperty("id", account.id)
            addProperty("deviceID", device?.id ?: "")
            add("roles", gson.toJsonTree(roles))
            addProperty("exp", now() + lifetimeSecs)
        }
        val head = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." + b64(claims.toString().toByteArray())
        return head + "." + b64(hmac(head))
    }

    private fun deviceToken(device: Device) = sign(device.account, device, listOf("device"), 365 * 24 * 3600)

    /** The claims of a valid "Bearer <jwt>" value, or null: missing, malformed, forged, expired or unknown. */
    private fun verify(auth: String?): Claims? {
        val token = auth?.removePrefix("Bearer ") ?: return null
        val parts = token.split(".")
        if (parts.size != 3) return null
        if (!java.security.MessageDigest.isEqual(b64(hmac(parts[0] + "." + parts[1])).toByteArray(), parts[2].toByteArray()))
            return null
        val claims = try {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        } catch (e: Exception) {
            return null
        }
        if (claims["exp"].asLong < now()) return null
        val account = accounts[claims["id"].asString] ?: return null
        val deviceId = claims["deviceID"].asString
        val device = if (deviceId.isEmpty()) null else devices[deviceId] ?: return null
        return Claims(account, device, claims["roles"].asJsonArray.map { it.asString })
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun addDevice(account: Account, name: String, metadata: Map<String, String>): Device {
        val device = Device(UUID.randomUUID().toString(), account, name, metadata)
        devices[device.id] = device
        return device
    }

    // ---- HTTP ----

    private fun meta(spec: JsonElement?, code: Int = 200) = JsonObject().apply {
        add("meta", JsonObject().apply {
            addProperty("timestamp", now())
            addProperty("code", code)
            addProperty("message", if (code < 300) "OK" else "error")
        })
        add("spec", spec ?: JsonNull.INSTANCE)
    }

    private fun ok(spec: Any?, code: Int = 200) =
        Reply(code, meta(if (spec is JsonElement) spec else gson.toJsonTree(spec), code))

    private fun error(code: Int) = Reply(code, meta(null, code))

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path.trim('/').split("/").drop(1) // drop "v2"
            val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = exchange.requestBody.readBytes()
            synchronized(this) {
                route(exchange.requestMethod, path, query, body, exchange)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            error(400)
        }
        val bytes = reply.body?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun serveFile(exchange: HttpExchange) {
        val bytes = synchronized(this) { files[exchange.requestURI.path.removePrefix("/files/")] }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", "application/octet-stream")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        exchange.close()
    }

    private fun route(method: String, path: List<String>, query: Map<String, String>, body: ByteArray,
                      exchange: HttpExchange): Reply {
        val route = "$method ${path.joinToString("/")}"
        // The only call made before the device has a token.
        if (method == "POST" && path.size == 2 && path[0] == "qr-signin") {
            return redeemQrSignin(path[1], multipart(exchange, body))
        }
        val claims = verify(exchange.requestHeaders.getFirst("Authorization")) ?: return error(401)
        val account = claims.account
        val json by lazy { JsonParser.parseString(String(body)) }
        return when {
            route == "GET devices/me/dns" -> {
                val device = claims.device ?: return error(403)
                ok(LinkedHashMap(device.metadata).apply { put("dns-token", device.dnsToken) })
            }
            method == "GET" && path.size == 3 && path[0] == "devices" && path[2] == "dns-token" -> {
                val device = devices[path[1]]?.takeIf { it.account === account } ?: return error(404)
                Reply(200, JsonPrimitive(device.dnsToken))
            }
            route == "GET devices/me/self-service-token" -> {
                val device = claims.device ?: return error(403)
                ok(sign(account, device, listOf("self-service"), 3600))
            }
            route == "POST devices/me/redeem" -> ok(claims.device?.metadata ?: return error(403))
            route == "GET auth/token" -> {
                val device = claims.device ?: return error(403)
                ok(deviceToken(device))
            }
            route == "POST users/me/sessions" -> {
                val id = nextId++
                sessions[id] = Session(account)
                ok(id, 201)
            }
            method == "PUT" && path.size == 3 && path[0] == "sessions" && path[2] == "end" -> {
                val session = sessions[path[1].toLong()]?.takeIf { it.account === account } ?: return error(404)
                session.ended = true
                ok(path[1].toLong())
            }
            route == "GET users/me/email" -> ok(account.email)
            route == "GET users/me/timezone" -> ok(account.timezone)
            route == "PUT users/me/timezone" -> {
                account.timezone = ZoneId.of(json.asString).id
                ok(account.timezone)
            }
            route == "GET users/me/subscription" -> ok(subscription(account))
            route == "POST users/me/subscription" -> postSubscription(account, json.asJsonObject)
            route == "GET live-updates/test" -> if (subscription(account)["isActive"].asBoolean) ok(true) else error(403)
            route == "POST alerts/search" -> searchAlerts(account, query, json.asJsonObject)
            route == "POST alerts/dismissed" -> {
                json.asJsonArray.forEach { account.dismissed += it.asString }
                ok(account.dismissed.size, 201)
            }
            route == "POST devices/me/apps" || route == "PUT devices/me/apps" -> {
                val device = claims.device ?: return error(403)
                if (method == "PUT") device.apps.clear()
                json.asJsonArray.forEach { device.apps[it.asJsonObject["id"].asString] = it.asJsonObject }
                ok(device.apps.size, 201)
            }
            route == "POST screencast/stop" -> {
                val device = claims.device ?: return error(403)
                device.screencastActive = false
                ok(false)
            }
            route == "GET categories/rules" -> ok(rules(device(claims, query) ?: return error(404), query))
            route == "PATCH categories/rules" -> {
                val device = device(claims, query) ?: return error(404)
                patchRules(device, query, json.asJsonObject)
                ok(rules(device, query))
            }
            route == "GET blocking/model" -> blockingModel(device(claims, query) ?: return error(404), account)
            route == "GET screentime/usage" -> {
                val since = now() - (query["window"]?.toLong() ?: 86400)
                ok(timers.values.filter { owner(it) === account && it["lastUpdated"].asLong >= since }
                    .associate { it["id"].asString to usedSecs(it) })
            }
            path.getOrNull(0) == "screentime" -> screentime(method, path.drop(1), query, claims) { json }
            else -> error(404)
        }
    }

    /** The device named by the deviceID query (one of the token's account), else the token's own. */
    private fun device(claims: Claims, query: Map<String, String>): Device? {
        val id = query["deviceID"]
        if (id.isNullOrEmpty()) return claims.device
        return devices[id]?.takeIf { it.account === claims.account }
    }

    private fun owner(item: JsonObject): Account? =
        devices[(item["deviceID"] ?: item["deviceId"])?.takeIf { !it.isJsonNull }?.asString]?.account

    private fun multipart(exchange: HttpExchange, body: ByteArray): Map<String, String> {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: return emptyMap()
        val boundary = "--" + type.substringAfter("boundary=", "").trim('"')
        return String(body).split(boundary).mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }.toMap()
    }

    private fun redeemQrSignin(code: String, parts: Map<String, String>): Reply {
        val account = qrCodes.remove(code) ?: return error(404)
        val device = addDevice(account, parts["name"] ?: "", mapOf("os" to (parts["os"] ?: ""), "type" to (parts["type"] ?: "")))
        return ok(mapOf("deviceID" to device.id, "dnsToken" to device.dnsToken,
            "authToken" to deviceToken(device), "email" to account.email), 201)
    }

    private fun subscription(account: Account) = account.subscription ?: JsonObject().apply {
        addProperty("isActive", false)
        addProperty("status", "none")
        addProperty("nextBill", 0)
        addProperty("canSubscribeGooglePlay", true)
    }

    private fun postSubscription(account: Account, args: JsonObject): Reply {
        val play = args["googlePlay"]?.takeIf { it.isJsonObject }?.asJsonObject ?: return error(400)
        val token = play["purchaseToken"]?.asString ?: return error(400)
        val current = account.subscription?.get("googlePlaySubscription")?.asJsonObject
        // An active subscription bought with another purchase conflicts, unless resubscribing.
        if (current != null && current["purchaseToken"].asString != token &&
            args["resubscribe"]?.asBoolean != true) return error(400)
        account.subscription = JsonObject().apply {
            addProperty("isActive", true)
            addProperty("status", "active")
            addProperty("nextBill", now() + 30 * 24 * 3600)
            addProperty("canSubscribeGooglePlay", true)
            add("googlePlaySubscription", JsonObject().apply {
                addProperty("subscriptionID", play["planID"]?.asString ?: "")
                addProperty("purchaseToken", token)
            })
        }
        return ok(account.subscription, 201)
    }

    private fun searchAlerts(account: Account, query: Map<String, String>, filter: JsonObject): Reply {
        val limit = query["limit"]?.toInt() ?: 20
        val page = query["page"]?.toInt() ?: 0
        val start = query["start"]?.toLong() ?: 0
        val sources = filter["dataSources"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
        val deviceId = filter["deviceId"]?.takeIf { !it.isJsonNull }?.asString
        val included = filter["devices"]?.takeIf { it.isJsonObject }?.asJsonObject
            ?.getAsJsonObject("includedDevices")?.entrySet()?.filter { it.value.asBoolean }?.map { it.key }
        val all = filter["allDevices"]?.takeIf { !it.isJsonNull }?.asBoolean == true
        val matching = account.alerts.filter { alert ->
            alert["id"].asString !in account.dismissed &&
                alert["timestamp"].asLong >= start &&
                (sources == null || alert["origin"].asString in sources) &&
                (all || (deviceId != null && alert["deviceId"].asString == deviceId) ||
                    (included != null && "${alert["deviceId"].asString}/${alert["deviceMac"].asString}" in included))
        }.sortedByDescending { it["timestamp"].asLong }
        val pageItems = matching.drop(page * limit).take(limit)
        return ok(JsonObject().apply {
            addProperty("more", matching.size > (page + 1) * limit)
            add("alerts", JsonArray().apply { pageItems.forEach { add(it) } })
        })
    }

    // ---- Rules ----

    /** The categories and restrictions the server knows; a device's rules start from these. */
    private fun catalog(): JsonObject = JsonParser.parseString("""{
        "categories": [
          {"id": 1, "parent": 0, "displayName": "Adult content", "description": "Pornography and adult sites", "collapse": false, "frozen": false},
          {"id": 2, "parent": 0, "displayName": "Social media", "description": "Social networks", "collapse": true, "frozen": false},
          {"id": 3, "parent": 2, "displayName": "Messaging", "description": "Chat and messaging", "collapse": true, "frozen": false},
          {"id": 4, "parent": 0, "displayName": "Gambling", "description": "Betting and casinos", "collapse": false, "frozen": false},
          {"id": 5, "parent": 0, "displayName": "Games", "description": "Online games", "collapse": true, "frozen": false}
        ],
        "restrictions": [
          {"id": 1, "displayName": "Search engines", "actions": ["Allow", "Safe search only", "Block"], "collapse": false}
        ]}""").asJsonObject

    private fun ruleKey(device: Device, query: Map<String, String>) = device.id + "/" + (query["mac"] ?: "")

    private val storedRules = HashMap<String, JsonObject>()

    /** The device's rules: the catalog with the stored actions, its apps, and its domain lists. */
    private fun rules(device: Device, query: Map<String, String>): JsonObject {
        val stored = storedRules[ruleKey(device, query)]
        val rules = catalog()
        val actions = stored?.getAsJsonObject("categoryActions")
        rules["categories"].asJsonArray.forEach {
            val c = it.asJsonObject
            c.addProperty("action", actions?.get(c["id"].asString)?.asInt ?: 1)
        }
        val restrictionActions = stored?.getAsJsonObject("restrictionActions")
        rules["restrictions"].asJsonArray.forEach {
            val r = it.asJsonObject
            r.addProperty("action", restrictionActions?.get(r["id"].asString)?.asInt ?: 0)
        }
        val blocked = stored?.getAsJsonObject("blockedApps")
        rules.add("apps", JsonArray().apply {
            device.apps.values.forEach { app ->
                add(JsonObject().apply {
                    add("id", app["id"])
                    add("platform", app["platform"] ?: JsonPrimitive("android"))
                    add("name", app["name"] ?: app["id"])
                    addProperty("blocked", blocked?.get(app["id"].asString)?.asBoolean ?: false)
                })
            }
        })
        rules.addProperty("hasRules", stored != null)
        rules.add("blacklist", stored?.get("blacklist") ?: JsonArray())
        rules.add("whitelist", stored?.get("whitelist") ?: JsonArray())
        return rules
    }

    /** hasRules false clears the device's rules; otherwise the given parts replace the stored ones. */
    private fun patchRules(device: Device, query: Map<String, String>, patch: JsonObject) {
        val key = ruleKey(device, query)
        if (patch["hasRules"]?.asBoolean != true) {
            storedRules.remove(key)
            return
        }
        val stored = storedRules.getOrPut(key) {
            JsonObject().apply {
                add("categoryActions", JsonObject())
                add("restrictionActions", JsonObject())
                add("blockedApps", JsonObject())
            }
        }
        val catalog = catalog()
        val known = catalog["categories"].asJsonArray.map { it.asJsonObject["id"].asInt }.toSet()
        patch["categories"]?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
            val c = it.asJsonObject
            if (c["id"].asInt in known) stored.getAsJsonObject("categoryActions").addProperty(c["id"].asString, c["action"].asInt)
        }
        val restrictions = catalog["restrictions"].asJsonArray.associate { it.asJsonObject["id"].asInt to it.asJsonObject["actions"].asJsonArray.size() }
        patch["restrictions"]?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
            val r = it.asJsonObject
            val size = restrictions[r["id"].asInt] ?: restrictions[-r["id"].asInt] ?: return@forEach
            if (r["action"].asInt in 0 until size)
                stored.getAsJsonObject("restrictionActions").addProperty(Math.abs(r["id"].asInt).toString(), r["action"].asInt)
        }
        patch["apps"]?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
            val a = it.asJsonObject
            val id = a["id"].asString
            if (id !in device.apps) device.apps[id] = JsonObject().apply { addProperty("id", id); addProperty("platform", "android") }
            stored.getAsJsonObject("blockedApps").addProperty(id, a["blocked"]?.asBoolean ?: false)
        }
        patch["blacklist"]?.takeIf { it.isJsonArray }?.let { stored.add("blacklist", it) }
        patch["whitelist"]?.takeIf { it.isJsonArray }?.let { stored.add("whitelist", it) }
    }

    // ---- Screentime ----

    private fun usedSecs(timer: JsonObject): Long =
        timer["secsSoFar"].asLong + if (timer["isRunning"].asBoolean) now() - timer["lastStart"].asLong else 0

    private fun screentime(method: String, path: List<String>, query: Map<String, String>, claims: Claims,
                           json: () -> JsonElement): Reply {
        val isTimers = path[0] == "timers"
        val store = if (isTimers) timers else if (path[0] == "timetables") timetables else return error(404)
        val deviceField = if (isTimers) "deviceID" else "deviceId"
        val account = claims.account
        // Self-service tokens reach only their own device's timers.
        fun mine(item: JsonObject) = owner(item) === account &&
            ("self-service" !in claims.roles || item[deviceField].asString == claims.device?.id)
        fun onDevice(item: JsonObject, device: Device) =
            item[deviceField].asString == device.id && (item["mac"]?.takeIf { !it.isJsonNull }?.asString ?: "") == (query["mac"] ?: "")
        if (path.size == 1) {
            return when (method) {
                "GET" -> {
                    val device = device(claims, query) ?: return error(404)
                    ok(JsonArray().apply { store.values.filter { onDevice(it, device) }.forEach { add(it) } })
                }
                "DELETE" -> {
                    val device = device(claims, query) ?: return error(404)
                    val gone = store.values.filter { onDevice(it, device) }.map { it["id"].asLong }
                    if (gone.isEmpty()) return error(404)
                    gone.forEach { store.remove(it) }
                    ok(gone.size)
                }
                "POST" -> {
                    val item = json().asJsonObject
                    if (!isTimers) {
                        item.addProperty("deviceId", query["deviceID"] ?: "")
                        item.addProperty("mac", query["mac"] ?: "")
                    }
                    if (owner(item) !== account) return error(404)
                    val id = nextId++
                    item.addProperty("id", id)
                    if (isTimers) {
                        item.addProperty("isRunning", false)
                        item.addProperty("secsSoFar", 0)
                        item.addProperty("lastStart", 0)
                    }
                    item.addProperty("lastUpdated", now())
                    store[id] = item
                    ok(item, 201)
                }
                else -> error(405)
            }
        }
        val item = store[path[1].toLong()]?.takeIf { mine(it) } ?: return error(404)
        if (path.size == 3 && path[2] == "running" && isTimers && method == "PUT") {
            val run = query["running"] == "true"
            if (item["isRunning"].asBoolean == run) return error(409)
            if (run) {
                if (item["secsSoFar"].asLong >= item["maxTimeSecs"].asLong) return error(409)
                item.addProperty("lastStart", now())
            } else {
                item.addProperty("secsSoFar", usedSecs(item))
            }
            item.addProperty("isRunning", run)
            item.addProperty("lastUpdated", now())
            return ok(item, 201)
        }
        if (path.size != 2) return error(404)
        return when (method) {
            "GET" -> ok(item)
            "DELETE" -> { store.remove(item["id"].asLong); ok(item["id"].asLong) }
            "PUT" -> {
                val update = json().asJsonObject
                // The running state stays the server's; the rest is replaced.
                for (field in listOf("day", "maxTimeSecs", "activeTimes", "customRules"))
                    update[field]?.let { item.add(field, it) }
                item.addProperty("lastUpdated", now())
                ok(item)
            }
            else -> error(405)
        }
    }

    /** The device's screentime model, built from its timers and timetables. */
    private fun blockingModel(device: Device, account: Account): Reply {
        val ref = JsonObject().apply { addProperty("deviceId", device.id); addProperty("accountId", account.id) }
        val rules = JsonObject().apply {
            add("timers", JsonObject().apply {
                timers.values.filter { it["deviceID"].asString == device.id }.forEach { t ->
                    add(t["id"].asString, JsonObject().apply {
                        add("deviceRef", ref)
                        add("day", t["day"])
                        add("maxTimeSecs", t["maxTimeSecs"])
                        add("lastUpdated", t["lastUpdated"])
                        add("runningStatuses", JsonObject().apply {
                            add("0", JsonObject().apply {
                                add("isRunning", t["isRunning"])
                                add("lastStart", t["lastStart"])
                                add("secsSoFar", t["secsSoFar"])
                            })
                        })
                    })
                }
            })
            add("timetables", JsonObject().apply {
                timetables.values.filter { it["deviceId"].asString == device.id }.forEach { t ->
                    add(t["id"].asString, JsonObject().apply { add("deviceRef", ref); add("activeTimes", t["activeTimes"]) })
                }
            })
            add("deadlines", JsonObject())
            addProperty("timezone", account.timezone)
        }
        // Each timer and timetable with rules of the kind (apps, categories or domains): its ruleset,
        // and the plan naming it as the reason for those items' actions.
        val refs = { store: Map<Long, JsonObject>, field: String, reasonKey: String, kind: String, plan: JsonObject ->
            JsonArray().apply {
                store.values.filter { it[field].asString == device.id }.forEach { t ->
                    val items = ruleItems(t, kind) ?: return@forEach
                    val ruleset = JsonObject()
                    items.forEach { (id, blocked) ->
                        val action = JsonObject().apply { addProperty("blocked", blocked) }
                        ruleset.add(id, action)
                        val entries = plan[id]?.asJsonArray ?: JsonArray().also { plan.add(id, it) }
                        entries.add(JsonObject().apply {
                            add("action", action)
                            addProperty("end", 0)
                            add("reason", JsonObject().apply {
                                add("device", ref)
                                add("source", JsonObject().apply { add(reasonKey, t["id"]) })
                            })
                        })
                    }
                    add(JsonObject().apply {
                        add("id", t["id"])
                        add("ruleset", JsonObject().apply { add(kind, ruleset) })
                    })
                }
            }
        }
        // A kind's model: the refs of its timers and timetables, and their plan.
        val model = { kind: String ->
            JsonObject().apply {
                val plan = JsonObject()
                add("blockingModel", JsonObject().apply {
                    add("deviceRef", ref)
                    add("timers", refs(timers, "deviceID", "timerId", kind, plan))
                    add("timetables", refs(timetables, "deviceId", "timetableId", kind, plan))
                    add("deadlines", JsonArray())
                })
                add("plan", plan)
            }
        }
        val blocked = storedRules[device.id + "/"]?.getAsJsonObject("blockedApps")
        val apps = model("apps").apply {
            add("resolvedBlockingModel", JsonObject().apply {
                device.apps.keys.forEach { id ->
                    add(id, JsonObject().apply {
                        addProperty("blocked", blocked?.get(id)?.asBoolean ?: false)
                        addProperty("isFromCategory", false)
                    })
                }
            })
            add("screentimeRules", rules)
            add("meta", JsonObject().apply {
                add("appData", JsonObject().apply {
                    device.apps.values.forEach { app ->
                        add(app["id"].asString, JsonObject().apply { add("name", app["name"] ?: app["id"]) })
                    }
                })
            })
        }
        // The categories' names, as the app's model gives them.
        val categories = model("categories").apply {
            add("meta", JsonObject().apply {
                add("categoryData", JsonObject().apply {
                    catalog()["categories"].asJsonArray.forEach {
                        val c = it.asJsonObject
                        add(c["id"].asString, JsonObject().apply { add("name", c["displayName"]); add("parent", c["parent"]) })
                    }
                })
            })
        }
        return ok(JsonObject().apply {
            add("apps", apps); add("categories", categories); add("domains", model("domains")); add("screentimeRules", rules)
        })
    }

    /** A timer's or timetable's rules of a kind: each item's id and whether it is blocked; null without any. */
    private fun ruleItems(item: JsonObject, kind: String): List<Pair<String, Boolean>>? {
        val rules = item["customRules"]?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
        fun list(name: String) = rules[name]?.takeIf { it.isJsonArray }?.asJsonArray
        return when (kind) {
            "apps" -> list("apps")?.map { it.asJsonObject["id"].asString to (it.asJsonObject["blocked"]?.asBoolean ?: false) }
            // A category's action 0 blocks it, 1 allows it (or puts it under screentime).
            "categories" -> list("categories")?.map { it.asJsonObject["id"].asString to (it.asJsonObject["action"].asInt == 0) }
            else -> listOfNotNull(list("blacklist")?.map { it.asString to true }, list("whitelist")?.map { it.asString to false })
                .takeIf { it.isNotEmpty() }?.flatten()
        }
    }

    // ---- The device registration page (the app's registration webviews load it) ----

    /**
     * GET /device-registration: the page. The user types the pairing code made in the account
     * (createQrCode); the page posts it to /device-registration/pair and hands the answer to the
     * app through its JavaScript interface, window.SSApp.result(json).
     */
    private fun handleRegistrationPage(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val reply: Pair<Int, String> = when {
            // The sign-in again after a 401 (/device-reauth) pairs the same way.
            exchange.requestMethod == "GET" && (path == "/device-registration" || path == "/device-reauth") -> 200 to REGISTRATION_PAGE
            exchange.requestMethod == "POST" && path == "/device-registration/pair" -> synchronized(this) {
                val form = String(exchange.requestBody.readBytes()).split("&").filter { it.contains("=") }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                pair(form)
            }
            else -> 404 to ""
        }
        val bytes = reply.second.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply.second.startsWith("<")) "text/html; charset=utf-8" else "application/json")
        exchange.sendResponseHeaders(reply.first, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    /** Redeems a pairing code for a new device of its account: the page's result for the app. */
    private fun pair(form: Map<String, String>): Pair<Int, String> {
        val account = qrCodes.remove(form["code"] ?: "") ?: return 404 to """{"registered":false,"error":"unknown code"}"""
        val metadata = form["device-metadata"]?.takeIf { it.isNotEmpty() }
            ?.let { JsonParser.parseString(it).asJsonObject.entrySet().associate { e -> e.key to e.value.asString } } ?: emptyMap()
        val device = addDevice(account, form["name"] ?: "", metadata)
        return 200 to JsonObject().apply {
            addProperty("skipped", false)
            addProperty("registered", true)
            addProperty("deviceID", device.id)
            addProperty("dnsToken", device.dnsToken)
            addProperty("authToken", deviceToken(device))
            addProperty("email", account.email)
            add("metadata", gson.toJsonTree(metadata))
        }.toString()
    }

    companion object {
        /** Starts a server on a free loopback port. */
        @JvmStatic
        private val REGISTRATION_PAGE = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Register this device</title></head>
<body>
<h1>Register this device</h1>
<p>Enter the pairing code shown in your account.</p>
<form id="pair"><input id="code" name="code" autocomplete="off"><button type="submit">Pair</button></form>
<p id="error"></p>
<button id="skip" type="button">Skip</button>
<script>
var args = new URLSearchParams(location.search);
document.getElementById("pair").onsubmit = function (e) {
  e.preventDefault();
  var body = new URLSearchParams({code: document.getElementById("code").value,
    name: args.get("name") || "", "device-metadata": args.get("device-metadata") || ""});
  fetch("/device-registration/pair", {method: "POST", body: body}).then(function (r) {
    return r.text().then(function (text) {
      if (r.ok) window.SSApp.result(text);
      else document.getElementById("error").textContent = "Unknown code";
    });
  });
};
document.getElementById("skip").onclick = function () {
  window.SSApp.result(JSON.stringify({skipped: true}));
};
</script>
</body></html>"""

        fun start(): ApiServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val server = ApiServer(http)
            http.createContext("/v2/") { server.handle(it) }
            http.createContext("/dns-query") { server.handleDoh(it) }
            http.createContext("/files/") { server.serveFile(it) }
            http.createContext("/device-registration") { server.handleRegistrationPage(it) }
            http.createContext("/device-reauth") { server.handleRegistrationPage(it) }
            http.start()
            return server
        }
    }
}
