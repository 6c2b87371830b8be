// Stands in for the customer API backend, which cannot be had here: an in-memory HTTP server seeded from stubs/seed.json.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.longOrNull
import okhttp3.MultipartReader
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private typealias Obj = MutableMap<String, Any?>
private typealias Arr = MutableList<Any?>

/** A failure answer: `{ success:false, code, message, ...extra }` with the given HTTP status. */
private class Fail(val status: Int, val code: String, message: String, val extra: Map<String, Any?> = emptyMap()) : Exception(message)

private fun fromJson(e: JsonElement): Any? = when (e) {
    is JsonObject -> e.mapValuesTo(LinkedHashMap<String, Any?>()) { fromJson(it.value) }
    is JsonArray -> e.mapTo(ArrayList<Any?>()) { fromJson(it) }
    is JsonNull -> null
    is JsonPrimitive -> if (e.isString) e.content else e.booleanOrNull ?: e.longOrNull ?: e.double
}

private fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to toJson(it.value) })
    is List<*> -> JsonArray(v.map(::toJson))
    is Boolean -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    else -> JsonPrimitive(v.toString())
}

private fun obj(vararg kv: Pair<String, Any?>): Obj = linkedMapOf(*kv)
@Suppress("UNCHECKED_CAST") private fun Map<String, Any?>.o(k: String) = this[k] as? Obj
@Suppress("UNCHECKED_CAST") private fun Obj.a(k: String) = this[k] as? Arr ?: ArrayList<Any?>().also { put(k, it) }
@Suppress("UNCHECKED_CAST") private fun Obj.objs(k: String) = a(k).filterIsInstance<Map<*, *>>().map { it as Obj }
private fun Map<String, Any?>.s(k: String) = this[k] as? String
private fun Map<String, Any?>.l(k: String) = (this[k] as? Number)?.toLong()
private fun Map<String, Any?>.d(k: String) = (this[k] as? Number)?.toDouble() ?: 0.0
private fun Map<String, Any?>.b(k: String) = this[k] == true || this[k] == "true"
private fun Map<String, Any?>.without(vararg keys: String): Obj = LinkedHashMap(this).apply { keys.forEach { remove(it) } }
private fun money(x: Double) = Math.round(x * 100) / 100.0

/** One parsed request; [params] are the `*` segments of the matched route. */
private class Req(val method: String, val seg: List<String>, val query: Map<String, String>, val ex: HttpExchange, val body: ByteArray) {
    var params: List<String> = emptyList()
    @Suppress("UNCHECKED_CAST")
    val json: Obj by lazy {
        val text = body.toString(Charsets.UTF_8).ifBlank { "{}" }
        fromJson(Json.parseToJsonElement(text)) as? Obj ?: throw Fail(400, "BAD_REQUEST", "A JSON object is expected")
    }
    fun str(k: String): String = json.s(k) ?: throw Fail(400, "BAD_REQUEST", "'$k' is required")
    fun header(n: String): String? = ex.requestHeaders.getFirst(n)
    fun bearer(): String? = header("Authorization")?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
}

class BackendStub(seedFile: File = File(System.getProperty("stub.seed") ?: "stubs/seed.json")) {
    /** Lifetime of issued access tokens; tests may change it (it applies to tokens already issued too). */
    var accessTokenTtlMs: Long = System.getProperty("stub.accessTokenTtlMs")?.toLongOrNull() ?: 15 * 60_000L

    /** The backend's whole live state (the seed plus every change): maps, lists, String/Long/Double/Boolean/null.
     * Read or change it only through [get] or [edit] (or under `synchronized(stub)`). */
    @Suppress("UNCHECKED_CAST")
    val root: MutableMap<String, Any?> = fromJson(Json.parseToJsonElement(seedFile.readText())) as Obj

    private class Session(val accountId: String, var access: String, var refresh: String, var issuedAt: Long) {
        var expired = false
        var revoked = false
    }
    private val sessions = ArrayList<Session>()
    private val mfaTokens = HashMap<String, Pair<String, Long>>()         // mfaToken -> accountId, expiry
    private val activationTokens = HashMap<String, Pair<String, Long>>()  // activationToken -> invite code, expiry
    private val loginFailures = HashMap<String, MutableList<Long>>()
    private val random = SecureRandom()
    private var seq = 1000
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        for (d in root.objs("documents")) if (d["sizeBytes"] == null) d["sizeBytes"] = content(d).size.toLong()
    }

    /** Starts listening on 127.0.0.1 (a free port) and returns the base url, e.g. "http://127.0.0.1:PORT/". */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.executor = executor
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/"
    }

    fun stop() {
        server?.stop(0); server = null
        executor?.shutdownNow(); executor = null
    }

    /** The JSON at a '/'-separated path of [root]; list elements are picked by id (or code/username) or by index.
     * E.g. get("conversations/conv-1/messages"), get("customers/cust-1/subscription/status"). Null if nothing is there. */
    @Synchronized
    fun get(path: String): JsonElement? {
        var cur: Any? = root
        for (seg in path.split('/').filter { it.isNotEmpty() }) {
            cur = when (cur) {
                is Map<*, *> -> if (cur.containsKey(seg)) cur[seg] ?: return JsonNull else return null
                is List<*> -> cur.firstOrNull { m -> m is Map<*, *> && (m["id"] == seg || m["code"] == seg || m["username"] == seg) }
                    ?: seg.toIntOrNull()?.let { cur.getOrNull(it) } ?: return null
                else -> return null
            }
        }
        return toJson(cur)
    }

    /** Runs [block] on the live state under the backend's lock (to read or change several things at once). */
    @Synchronized
    fun <T> edit(block: (MutableMap<String, Any?>) -> T): T = block(root)

    /** Makes every access token issued so far expired now (their refresh tokens still work). */
    @Synchronized
    fun expireAccessTokens() = sessions.forEach { it.expired = true }

    /** Adds a message from the shop (unread) to a conversation; returns its id. */
    @Synchronized
    fun addShopMessage(conversationId: String, body: String, senderName: String = "Luis"): String {
        val m = obj("id" to "msg-${++seq}", "sender" to "SHOP", "senderName" to senderName, "body" to body,
            "attachmentDocumentIds" to ArrayList<Any?>(), "createdAt" to now(), "readAt" to null)
        (root.objs("conversations").first { it["id"] == conversationId }.a("messages")).add(m)
        return m["id"] as String
    }

    // ---- HTTP plumbing ----

    private fun handle(ex: HttpExchange) {
        val (status, answer) = try {
            val body = ex.requestBody.readBytes()
            val raw = ex.requestURI.rawPath
            if (!raw.startsWith(PREFIX)) throw Fail(404, "NOT_FOUND", "Unknown path")
            val seg = raw.removePrefix(PREFIX).trim('/').split('/').map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val data = synchronized(this) { route(Req(ex.requestMethod.uppercase(), seg, query, ex, body)) }
            200 to obj("success" to true).apply { if (data != null) put("data", data) }
        } catch (f: Fail) {
            f.status to obj("success" to false, "code" to f.code, "message" to f.message).apply { putAll(f.extra) }
        } catch (e: IllegalArgumentException) {
            400 to obj("success" to false, "code" to "BAD_REQUEST", "message" to (e.message ?: "Bad request"))
        } catch (e: Exception) {
            500 to obj("success" to false, "code" to "INTERNAL", "message" to e.toString())
        }
        val bytes = toJson(answer).toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun Req.on(m: String, pattern: String): Boolean {
        val ps = pattern.split('/')
        if (method != m || ps.size != seg.size) return false
        val found = ArrayList<String>()
        for (i in ps.indices) if (ps[i] == "*") found += seg[i] else if (ps[i] != seg[i]) return false
        params = found
        return true
    }

    private fun route(r: Req): Any? = when {
        r.on("GET", "app/version") -> appVersion(r)
        r.on("POST", "auth/login") -> login(r)
        r.on("POST", "auth/mfa/verify") -> mfaVerify(r)
        r.on("POST", "auth/refresh") -> refresh(r)
        r.on("POST", "auth/logout") -> { session(r, allowExpired = true).revoked = true; null }
        r.on("POST", "auth/activation/verify") -> activationVerify(r)
        r.on("POST", "auth/activation/complete") -> activationComplete(r)
        else -> authed(r)
    }

    /** The routes that need a bearer access token: an unknown one is 404, a known one without a valid session 401. */
    private fun authed(r: Req): Any? {
        val c by lazy { customer(account(session(r))) }
        val cid by lazy { c.s("id") }
        fun on(m: String, pattern: String) = r.on(m, pattern) && c.isNotEmpty()
        fun mine(list: String, what: String) = root.objs(list).firstOrNull { it["id"] == r.params[0] && it["customerId"] == cid }
            ?: throw Fail(404, "NOT_FOUND", "No such $what")
        fun job() = mine("jobs", "job")
        return when {
            on("GET", "me") -> me(r, c)
            on("GET", "vehicles") -> obj("vehicles" to root.objs("vehicles").filter { it["customerId"] == cid }.map { it.without("customerId") })
            on("GET", "jobs/*") -> jobView(job())
            on("GET", "jobs/*/tracker") -> tracker(job())
            on("GET", "jobs/*/photos") -> obj("photos" to job().objs("photos").filter { p ->
                r.query["category"].isNullOrBlank() || p.s("category").equals(r.query["category"], true) })
            on("GET", "jobs/*/parts") -> obj("parts" to job().a("parts"))
            on("GET", "jobs/*/wall") -> job().let { j ->
                obj("jobId" to j["id"], "roNumber" to j["roNumber"], "vehicleLabel" to vehicleLabel(j.s("vehicleId")), "events" to j.a("wall")) }
            on("GET", "jobs/*/invoice") -> job().let { j -> obj("jobId" to j["id"], "roNumber" to j["roNumber"]).apply { putAll(j.o("invoice") ?: obj()) } }
            on("GET", "jobs/*/insurance") -> job().o("insurance") ?: obj("events" to ArrayList<Any?>())
            on("GET", "jobs/*/rating") -> job().o("rating") ?: obj("eligible" to false)
            on("POST", "jobs/*/rating") -> submitRating(r, job())
            on("GET", "notifications") -> obj("notifications" to root.objs("notifications")
                .filter { it["customerId"] == cid && (r.query["unread"] !in setOf("1", "true") || it["readAt"] == null) }
                .sortedByDescending { it.l("createdAt") ?: 0L }.map { it.without("customerId") })
            on("POST", "notifications/read") -> markNotificationsRead(r, cid)
            on("GET", "conversations") -> obj("conversations" to root.objs("conversations").filter { it["customerId"] == cid }
                .map(::conversationView).sortedByDescending { it.l("lastMessageAt") ?: 0L })
            on("GET", "conversations/*/messages") -> messages(r, mine("conversations", "conversation"))
            on("POST", "conversations/*/read") -> obj("updated" to markRead(mine("conversations", "conversation")))
            on("POST", "conversations/*/messages") -> sendMessage(r, mine("conversations", "conversation"), c)
            on("GET", "documents") -> obj("documents" to root.objs("documents").filter { it["customerId"] == cid }
                .sortedByDescending { it.l("uploadedAt") ?: 0L }.map(::documentView))
            on("POST", "documents") -> upload(r, c)
            on("GET", "documents/*") -> mine("documents", "document").let { d ->
                obj("document" to documentView(d)).apply {
                    if (r.query["content"] != "0") put("dataUri", "data:${d.s("mime")};base64,${d.s("contentBase64") ?: ""}") } }
            on("GET", "document-requests") -> obj("requests" to root.objs("documentRequests").filter { it["customerId"] == cid }
                .map { it.without("customerId").apply { putIfAbsent("vehicleLabel", vehicleLabel(s("vehicleId"))) } })
            on("GET", "signature-requests") -> obj("requests" to root.objs("signatureRequests").filter { it["customerId"] == cid }.map(::signatureView))
            on("GET", "signature-requests/*") -> obj("request" to signatureView(mine("signatureRequests", "signature request")))
            on("POST", "signature-requests/*/submit") -> submitSignature(r, mine("signatureRequests", "signature request"), c)
            on("GET", "analytics") -> analytics(c)
            on("GET", "shop-about") -> root.o("shop")!!.let { obj("name" to it["name"], "logoUri" to it["logoUri"], "phone" to it["phone"],
                "email" to it["email"], "website" to it["website"], "team" to it.a("team")) }
            on("POST", "subscription") -> {
                val sub = c.o("subscription") ?: obj().also { c["subscription"] = it }
                if (sub["status"] != "CANCELLED") { sub["status"] = "CANCELLED"; sub["cancelledAt"] = now() }
                null
            }
            else -> throw Fail(404, "NOT_FOUND", "Unknown endpoint ${r.method} ${r.seg.joinToString("/")}")
        }
    }

    // ---- auth ----

    private fun now() = System.currentTimeMillis()
    private fun token(prefix: String) = prefix + "_" + ByteArray(18).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    private fun account(s: Session) = root.objs("accounts").first { it["id"] == s.accountId }
    private fun customer(acc: Obj) = root.objs("customers").firstOrNull { it["id"] == acc["customerId"] }
        ?: throw Fail(404, "NOT_FOUND", "No customer for this account")

    private fun session(r: Req, allowExpired: Boolean = false): Session {
        val t = r.bearer() ?: throw Fail(401, "UNAUTHORIZED", "Sign-in required")
        val s = sessions.firstOrNull { it.access == t && !it.revoked } ?: throw Fail(401, "UNAUTHORIZED", "Invalid or revoked access token")
        if (!allowExpired && (s.expired || now() >= s.issuedAt + accessTokenTtlMs)) throw Fail(401, "UNAUTHORIZED", "Access token expired")
        return s
    }

    private fun tokens(s: Session, acc: Obj) = obj("accessToken" to s.access, "refreshToken" to s.refresh,
        "account" to obj("id" to acc["id"], "username" to acc["username"], "accountType" to acc["accountType"]),
        "gates" to (acc.o("gates") ?: obj()))

    private fun issue(acc: Obj): Obj {
        val s = Session(acc.s("id")!!, token("at"), token("rt"), now())
        sessions += s
        acc["lastLogin"] = s.issuedAt
        return tokens(s, acc)
    }

    private fun login(r: Req): Obj {
        val user = r.str("username").trim()
        val fails = loginFailures.getOrPut(user.lowercase()) { ArrayList() }.apply { removeAll { it < now() - 60_000 } }
        if (fails.size >= 5) throw Fail(429, "RATE_LIMITED", "Too many attempts, try again later", mapOf("retryAfterMs" to fails[0] + 60_000 - now()))
        val acc = root.objs("accounts").firstOrNull { it.s("username").equals(user, true) && it["password"] == r.str("password") }
            ?: run { fails += now(); throw Fail(401, "INVALID_CREDENTIALS", "Wrong username or password") }
        fails.clear()
        val mfa = acc.o("mfa")
        if (mfa?.b("enabled") == true) {
            val t = token("mfa")
            mfaTokens[t] = acc.s("id")!! to now() + 10 * 60_000
            throw Fail(401, "MFA_REQUIRED", "Enter the verification code we sent you",
                mapOf("mfaToken" to t, "method" to (mfa.s("method") ?: "SMS"), "maskedDestination" to mfa["maskedDestination"]))
        }
        return issue(acc)
    }

    private fun mfaVerify(r: Req): Obj {
        val t = r.str("mfaToken")
        val (accId, _) = mfaTokens[t]?.takeIf { it.second > now() } ?: throw Fail(401, "MFA_INVALID", "The verification has expired, sign in again")
        val acc = root.objs("accounts").first { it["id"] == accId }
        if (r.str("code").trim() != acc.o("mfa")?.s("code")) throw Fail(401, "MFA_INVALID", "Wrong verification code")
        mfaTokens.remove(t)
        if (r.json.b("trustDevice")) acc.o("mfa")?.put("deviceTrusted", true)
        return issue(acc)
    }

    private fun refresh(r: Req): Obj {
        val t = r.str("refreshToken")
        val s = sessions.firstOrNull { it.refresh == t && !it.revoked } ?: throw Fail(401, "REFRESH_INVALID", "Refresh token invalid")
        s.refresh = token("rt"); s.access = token("at"); s.issuedAt = now(); s.expired = false
        return tokens(s, account(s))
    }

    private fun digits(s: String?) = s.orEmpty().filter(Char::isDigit)

    private fun activationVerify(r: Req): Obj {
        val code = r.str("code").trim()
        val contact = r.str("contact").trim()
        val inv = root.objs("invites").firstOrNull { it.s("code").equals(code, true) && !it.b("used") }
            ?: throw Fail(400, "CODE_INVALID", "This code is not valid")
        if ((inv.l("failedAttempts") ?: 0L) >= 5) throw Fail(423, "CODE_LOCKED", "Too many tries; ask the shop for a new code")
        if ((inv.l("expiresAt") ?: Long.MAX_VALUE) < now()) throw Fail(410, "CODE_EXPIRED", "This code has expired")
        val d = digits(contact)
        val matches = contact.equals(inv.s("email"), true) ||
            (d.length >= 7 && digits(inv.s("phone")).let { p -> p.isNotEmpty() && (p.endsWith(d) || d.endsWith(p)) })
        if (!matches) {
            val n = (inv.l("failedAttempts") ?: 0L) + 1
            inv["failedAttempts"] = n
            if (n >= 5) throw Fail(423, "CODE_LOCKED", "Too many tries; ask the shop for a new code")
            throw Fail(400, "CODE_INVALID", "The code and contact do not match")
        }
        val t = token("act")
        activationTokens[t] = inv.s("code")!! to now() + 30 * 60_000
        return obj("activationToken" to t, "customer" to obj("firstName" to inv["firstName"]), "mfaRequired" to false)
    }

    private fun activationComplete(r: Req): Obj {
        val t = r.bearer()
        val (code, exp) = activationTokens[t] ?: throw Fail(401, "UNAUTHORIZED", "Activation token missing or invalid")
        if (exp < now()) throw Fail(401, "UNAUTHORIZED", "Activation token expired")
        val inv = root.objs("invites").first { it["code"] == code }
        if (inv.b("used")) throw Fail(409, "CODE_USED", "This invite was already used")
        val username = r.str("username").trim()
        val password = r.str("password")
        val consents = r.json.o("consents") ?: throw Fail(400, "BAD_REQUEST", "'consents' is required")
        if (listOf("termsVersion", "ecommVersion", "esignVersion").any { consents.s(it).isNullOrBlank() })
            throw Fail(400, "CONSENTS_REQUIRED", "All consents must be accepted")
        if (username.length < 3) throw Fail(400, "USERNAME_INVALID", "Username must have at least 3 characters")
        if (password.length < 8) throw Fail(400, "PASSWORD_WEAK", "Password must have at least 8 characters")
        if (root.objs("accounts").any { it.s("username").equals(username, true) }) throw Fail(409, "USERNAME_TAKEN", "This username is taken")
        val acc = obj("id" to "acc-${++seq}", "username" to username, "password" to password, "accountType" to (inv["accountType"] ?: "INDIVIDUAL"),
            "customerId" to inv["customerId"], "mfa" to obj("enabled" to false), "gates" to obj(),
            "consents" to LinkedHashMap(consents).apply { put("acceptedAt", now()) })
        root.a("accounts").add(acc)
        inv["used"] = true; inv["usedAt"] = now()
        activationTokens.remove(t)
        return issue(acc)
    }

    // ---- views and actions ----

    private fun appVersion(r: Req): Obj {
        val v = r.query["version"]?.takeIf { it.isNotBlank() } ?: throw Fail(400, "BAD_REQUEST", "'version' is required")
        val av = root.o("appVersion") ?: obj()
        fun parts(s: String?) = s.orEmpty().split('.', '-', '+').map { p -> p.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        fun older(a: String, b: String?): Boolean {
            val (x, y) = parts(a) to parts(b)
            for (i in 0 until maxOf(x.size, y.size)) { val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 }); if (c != 0) return c < 0 }
            return false
        }
        return obj("maintenance" to av.b("maintenance"), "maintenanceMessage" to (av.s("maintenanceMessage") ?: ""),
            "mandatory" to older(v, av.s("minVersion")), "updateAvailable" to older(v, av.s("latestVersion")),
            "latestVersionName" to av["latestVersion"], "changelog" to av["changelog"], "downloadUrl" to av["downloadUrl"])
    }

    private fun unreadCount(conv: Obj) = conv.objs("messages").count { it["sender"] != "CUSTOMER" && it["readAt"] == null }

    private fun me(r: Req, c: Obj): Obj {
        val acc = account(session(r))
        val cid = c["id"]
        return obj(
            "account" to obj("id" to acc["id"], "username" to acc["username"], "customerName" to c["name"], "accountType" to acc["accountType"],
                "email" to c["email"], "phone" to c["phone"], "lastLogin" to acc["lastLogin"], "consents" to acc["consents"], "billingPayer" to c["billingPayer"]),
            "shop" to root.o("shop")?.let { obj("name" to it["name"], "logoUri" to it["logoUri"]) },
            "badges" to obj(
                "unreadNotifications" to root.objs("notifications").count { it["customerId"] == cid && it["readAt"] == null },
                "unreadMessages" to root.objs("conversations").filter { it["customerId"] == cid }.sumOf(::unreadCount)))
    }

    private fun vehicleLabel(id: String?) = root.objs("vehicles").firstOrNull { it["id"] == id }
        ?.let { v -> listOf(v["year"], v["make"], v["model"]).filterNotNull().joinToString(" ") }

    private fun jobView(j: Obj): Obj {
        val d = j.o("delay") ?: obj()
        return obj("id" to j["id"], "status" to j["status"], "roNumber" to j["roNumber"], "checkInDate" to j["checkInDate"],
            "estimatedCompletionDate" to j["estimatedCompletionDate"], "completedAt" to j["completedAt"],
            "delay" to obj("onHold" to d.b("active"), "reason" to d["reason"], "waitingOn" to d["waitingOn"], "nextAction" to j["nextAction"]),
            "ecdHistory" to j.a("ecdHistory"), "serviceAdvisor" to j["serviceAdvisor"], "supervisor" to j["supervisor"])
    }

    private fun tracker(j: Obj): Obj {
        val stages = j.objs("stages").sortedBy { it.l("order") ?: 0L }
        return obj("jobId" to j["id"], "roNumber" to j["roNumber"], "jobStatus" to j["status"], "estimatedCompletion" to j["estimatedCompletionDate"],
            "ecdHistory" to j.a("ecdHistory"), "delay" to (j.o("delay") ?: obj("active" to false)), "nextAction" to j["nextAction"],
            "currentStageIndex" to stages.indexOfFirst { it["state"] == "CURRENT" }.takeIf { it >= 0 }, "stages" to stages)
    }

    private fun submitRating(r: Req, j: Obj): Obj {
        val rating = j.o("rating") ?: obj("eligible" to false).also { j["rating"] = it }
        val score = r.json.l("ratingScore") ?: throw Fail(400, "BAD_REQUEST", "'ratingScore' is required")
        if (score !in 1..5) throw Fail(400, "BAD_REQUEST", "ratingScore must be 1 to 5")
        if (!rating.b("eligible")) throw Fail(409, "NOT_ELIGIBLE", "This job cannot be rated")
        if (rating["rating"] != null) throw Fail(409, "ALREADY_RATED", "This job was already rated")
        val publish = r.json.b("publishPermission")
        rating["rating"] = obj("score" to score, "feedback" to r.json["feedback"], "createdAt" to now(), "publishPermission" to publish,
            "breakdown" to r.json["ratingBreakdown"])
        return obj("submitted" to true, "serviceRecovery" to (score <= 3), "publicReviewInvite" to (score >= 4 && publish))
    }

    private fun markNotificationsRead(r: Req, cid: String?): Obj {
        val all = r.json.b("all")
        val ids = r.json.a("ids").map { it.toString() }.toSet()
        if (!all && ids.isEmpty()) throw Fail(400, "BAD_REQUEST", "Give 'all' or 'ids'")
        val hit = root.objs("notifications").filter { it["customerId"] == cid && it["readAt"] == null && (all || it["id"] in ids) }
        hit.forEach { it["readAt"] = now() }
        return obj("updated" to hit.size)
    }

    private fun conversationView(c: Obj): Obj {
        val last = c.objs("messages").maxByOrNull { it.l("createdAt") ?: 0L }
        return obj("id" to c["id"], "subjectLabel" to c["subjectLabel"], "lastMessage" to last?.get("body"),
            "lastMessageAt" to last?.get("createdAt"), "unreadCount" to unreadCount(c))
    }

    private fun messages(r: Req, c: Obj): Obj {
        val before = r.query["before"]?.let { it.toLongOrNull() ?: throw Fail(400, "BAD_REQUEST", "'before' must be a number") }
        val limit = r.query["limit"]?.let { it.toIntOrNull()?.takeIf { n -> n > 0 } ?: throw Fail(400, "BAD_REQUEST", "'limit' must be positive") }
        val list = c.objs("messages").sortedBy { it.l("createdAt") ?: 0L }.filter { before == null || (it.l("createdAt") ?: 0L) < before }
        return obj("messages" to if (limit == null) list else list.takeLast(limit))
    }

    private fun markRead(c: Obj): Int {
        val hit = c.objs("messages").filter { it["sender"] != "CUSTOMER" && it["readAt"] == null }
        hit.forEach { it["readAt"] = now() }
        return hit.size
    }

    private fun sendMessage(r: Req, conv: Obj, c: Obj): Obj {
        val body = r.json.s("body")?.trim().orEmpty()
        if (body.isEmpty()) throw Fail(400, "EMPTY_MESSAGE", "The message is empty")
        val attachments = r.json.a("attachmentDocumentIds").map { it.toString() }
        if (attachments.any { id -> root.objs("documents").none { it["id"] == id && it["customerId"] == c["id"] } })
            throw Fail(400, "BAD_REQUEST", "Unknown attachment")
        val m = obj("id" to "msg-${++seq}", "sender" to "CUSTOMER", "senderName" to c["name"], "body" to body,
            "attachmentDocumentIds" to ArrayList<Any?>(attachments), "createdAt" to now(), "readAt" to null)
        conv.a("messages").add(m)
        return obj("message" to m)
    }

    private fun content(d: Map<String, Any?>): ByteArray = Base64.getDecoder().decode(d.s("contentBase64") ?: "")
    private fun documentView(d: Obj) = d.without("customerId", "contentBase64", "note", "documentRequestId")

    private fun addDocument(c: Obj, name: String, docType: String, mime: String, bytes: ByteArray, vehicleId: String?, jobId: String?, by: String): Obj {
        val d = obj("id" to "doc-${++seq}", "customerId" to c["id"], "name" to name, "docType" to docType, "mime" to mime,
            "sizeBytes" to bytes.size.toLong(), "uploadedAt" to now(), "uploadedBy" to by, "scanStatus" to "CLEAN",
            "vehicleId" to vehicleId, "jobId" to jobId, "contentBase64" to Base64.getEncoder().encodeToString(bytes))
        root.a("documents").add(d)
        return d
    }

    private fun upload(r: Req, c: Obj): Obj {
        val ct = r.header("Content-Type").orEmpty()
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(ct)?.groupValues?.get(1)
        if (!ct.startsWith("multipart/", true) || boundary == null) throw Fail(400, "BAD_REQUEST", "multipart/form-data expected")
        class Part(val filename: String?, val type: String?, val bytes: ByteArray)
        val parts = HashMap<String, Part>()
        MultipartReader(Buffer().write(r.body), boundary).use { reader ->
            while (true) {
                val p = reader.nextPart() ?: break
                val disp = p.headers["Content-Disposition"].orEmpty()
                val name = Regex("(?<![\\w*])name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: continue
                parts[name] = Part(Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1), p.headers["Content-Type"], p.body.readByteArray())
            }
        }
        fun text(n: String) = parts[n]?.bytes?.toString(Charsets.UTF_8)?.trim()?.takeIf { it.isNotEmpty() }
        val file = parts["file"] ?: throw Fail(400, "FILE_REQUIRED", "The 'file' part is missing")
        if (file.bytes.isEmpty()) throw Fail(400, "FILE_EMPTY", "The file is empty")
        if (file.bytes.size > 25 * 1024 * 1024) throw Fail(413, "FILE_TOO_LARGE", "The file is larger than 25 MB")
        val docType = text("docType") ?: throw Fail(400, "BAD_REQUEST", "'docType' is required")
        val vehicleId = text("vehicleId") ?: throw Fail(400, "BAD_REQUEST", "'vehicleId' is required")
        val vehicle = root.objs("vehicles").firstOrNull { it["id"] == vehicleId && it["customerId"] == c["id"] }
            ?: throw Fail(404, "NOT_FOUND", "No such vehicle")
        val request = text("documentRequestId")?.let { id ->
            root.objs("documentRequests").firstOrNull { it["id"] == id && it["customerId"] == c["id"] } ?: throw Fail(404, "NOT_FOUND", "No such document request")
        }
        if (request != null && request["status"] != "PENDING") throw Fail(409, "REQUEST_CLOSED", "This request was already answered")
        val name = file.filename?.takeIf { it.isNotBlank() } ?: "upload"
        val mime = file.type?.substringBefore(';')?.trim()?.takeIf { it.isNotEmpty() } ?: when (name.substringAfterLast('.').lowercase()) {
            "pdf" -> "application/pdf"; "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; else -> "application/octet-stream"
        }
        val d = addDocument(c, name, docType, mime, file.bytes, vehicleId, vehicle.s("activeJobId"), "Customer")
        d["note"] = text("note"); d["documentRequestId"] = request?.get("id")
        request?.apply { put("status", "RECEIVED"); put("fulfilledAt", now()); put("fulfilledDocumentId", d["id"]) }
        return obj("documentId" to d["id"], "scanStatus" to d["scanStatus"])
    }

    private fun signatureView(s: Obj) = s.without("customerId", "submission")

    private fun submitSignature(r: Req, s: Obj, c: Obj): Obj {
        if (s["status"] !in setOf("AWAITING", "IN_PROGRESS")) throw Fail(409, "NOT_SIGNABLE", "This request is ${s["status"]} and cannot be signed")
        if ((s.l("expiresAt") ?: Long.MAX_VALUE) < now()) throw Fail(409, "EXPIRED", "This request has expired")
        val values = r.json.o("fieldValues") ?: throw Fail(400, "BAD_REQUEST", "'fieldValues' is required")
        val sig = r.json.o("signature") ?: throw Fail(400, "BAD_REQUEST", "'signature' is required")
        val consent = r.json.o("consent") ?: throw Fail(400, "BAD_REQUEST", "'consent' is required")
        if (!consent.b("agreed")) throw Fail(400, "CONSENT_REQUIRED", "The e-sign consent must be accepted")
        val signed = when (sig["kind"] ?: "TYPED") {
            "TYPED" -> !sig.s("typedName").isNullOrBlank()
            "DRAWN" -> !sig.s("imageBase64").isNullOrBlank() && runCatching { Base64.getDecoder().decode(sig.s("imageBase64")) }.isSuccess
            else -> false
        }
        if (!signed) throw Fail(400, "SIGNATURE_REQUIRED", "A signature is required")
        val initials = r.json.s("initials")
        for (f in s.objs("fields").filter { it.b("required") }) {
            val v = values[f.s("key")!!]
            val ok = when (f["type"]) {
                "CHECKBOX" -> v == true || v == "true"
                "SIGNATURE" -> true
                "INITIALS" -> !(v as? String).isNullOrBlank() || !initials.isNullOrBlank()
                else -> v != null && v.toString().isNotBlank()
            }
            if (!ok) throw Fail(400, "FIELD_REQUIRED", "'${f["label"] ?: f["key"]}' is required", mapOf("field" to f["key"]))
        }
        val signer = sig.s("typedName")?.takeIf { it.isNotBlank() } ?: c.s("name") ?: ""
        val pdf = pdf(listOf(s.s("title") ?: "Agreement", "Signed electronically by $signer (${sig["kind"] ?: "TYPED"})",
            "at ${java.time.Instant.ofEpochMilli(now())}") +
            values.map { (k, v) -> "$k: $v" })
        val sha = MessageDigest.getInstance("SHA-256").digest(pdf).joinToString("") { "%02x".format(it) }
        val doc = addDocument(c, "${s.s("title") ?: "Agreement"} (signed).pdf", "SIGNED_AGREEMENT", "application/pdf", pdf, s.s("vehicleId"), s.s("jobId"), "Shop")
        s["status"] = "COMPLETED"; s["completedAt"] = now(); s["fieldValues"] = values
        s["submission"] = obj("fieldValues" to values, "initials" to initials, "signature" to sig, "consent" to consent,
            "submittedAt" to now(), "signedDocumentId" to doc["id"], "sha256" to sha)
        return obj("completed" to true, "signedDocumentId" to doc["id"], "sha256" to sha)
    }

    /** A fleet (CORPORATE) customer gets no earnings figures: no totalOwed or readyForPickup, and rows without percent,
     * owed or paymentReady; a tow operator gets them all. */
    private fun analytics(c: Obj): Obj {
        val kind = c.o("analytics")?.get("kind") ?: root.objs("accounts").firstOrNull { it["customerId"] == c["id"] }?.get("accountType")
        val earnings = kind != "CORPORATE"
        val jobs = root.objs("jobs").filter { it["customerId"] == c["id"] }
        val vehicles = jobs.map { j ->
            val inv = j.o("invoice") ?: obj()
            val v = root.objs("vehicles").firstOrNull { it["id"] == j["vehicleId"] } ?: obj()
            val ready = j["status"] in setOf("COMPLETED", "READY_FOR_PICKUP")
            obj("jobId" to j["id"], "vehicleId" to j["vehicleId"], "vehicleLabel" to vehicleLabel(j.s("vehicleId")), "licensePlate" to v["licensePlate"],
                "droppedAt" to j["checkInDate"], "jobStatus" to j["status"], "releasedAt" to j["completedAt"], "revenue" to inv.d("repairTotal"),
                "percent" to c.o("analytics")?.get("defaultPercent"), "owed" to money(inv.d("remainingBalance")), "paymentReady" to ready)
        }
        val done = jobs.count { it["status"] == "COMPLETED" }
        val answer = obj("kind" to kind,
            "vehiclesDropped" to jobs.map { it["vehicleId"] }.distinct().size, "activeJobs" to jobs.size - done, "completedJobs" to done,
            "totalRevenue" to money(vehicles.sumOf { it.d("revenue") }), "totalOwed" to money(vehicles.sumOf { it.d("owed") }),
            "readyForPickup" to money(vehicles.filter { it.b("paymentReady") }.sumOf { it.d("owed") }),
            "defaultPercent" to c.o("analytics")?.get("defaultPercent"),
            "vehicles" to if (earnings) vehicles else vehicles.map { it.without("percent", "owed", "paymentReady") })
        return if (earnings) answer else answer.without("totalOwed", "readyForPickup")
    }

    /** A small valid one-page PDF showing [lines] (non-ASCII characters become '?'). */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.mapIndexed { i, l ->
            val t = l.map { if (it.code in 32..126) it else '?' }.joinToString("").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            "BT /F1 12 Tf 50 ${740 - i * 18} Td ($t) Tj ET"
        }.joinToString("\n")
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length ${text.length} >>\nstream\n$text\nendstream")
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private companion object {
        const val PREFIX = "/api/customer/v1/"
    }
}
