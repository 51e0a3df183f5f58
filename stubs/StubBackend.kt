/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 *
 * The real service can't be had here, so this is a small working replacement written from the
 * app's callers (network/generated, the Network*Repository classes, PhotoUploads,
 * SseFamilyEventStream, TokenRefreshAuthenticator, UpdateFeeds). It keeps all state in memory and
 * serves it over the JDK's HttpServer on 127.0.0.1. Codes and links that the real service would
 * send by SMS or mail are printed on the console and kept in [StubBackend.outbox].
 *
 * This file: the server, routing, sessions and tokens, the family event stream (SSE), uploads
 * (presign, PUT, serving the bytes back), the update feed, placeholder images and `main`.
 */
package com.velnotra.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.CRC32
import java.util.zip.Deflater

/** One message the real service would have sent by SMS or mail. */
data class Sent(val channel: String, val to: String, val purpose: String, val code: String?, val link: String?, val at: Instant)

/** The update feed the stand-in serves at `app/version.json`, with the APK bytes next to it. */
class UpdateFeed(
    var versionCode: Long = 74003,
    var versionName: String = "7.40.3",
    var apk: String = "app-release.apk",
    var notes: String? = "Stand-in update",
    var autoInstall: Boolean = false,
    var apkBytes: ByteArray = "stand-in apk bytes".toByteArray(),
)

/** A request as the route handlers see it. */
class Call internal constructor(
    internal val backend: StubBackend,
    val method: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val raw: ByteArray,
    val contentType: String?,
) {
    internal var userOrNull: User? = null
    internal var session: Session? = null
    internal val user: User get() = userOrNull ?: fail(401, "UNAUTHENTICATED", "sign in first")
    val body: JsonObject by lazy {
        if (raw.isEmpty()) JsonObject(emptyMap())
        else runCatching { json.parseToJsonElement(String(raw, Charsets.UTF_8)) as JsonObject }
            .getOrElse { fail(400, "VALIDATION_FAILED", "body is not a JSON object") }
    }

    fun p(name: String): String = params.getValue(name)
    fun q(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }
    fun qi(name: String): Int? = q(name)?.let { it.toIntOrNull() ?: invalid(name) }
    fun qb(name: String): Boolean? = q(name)?.toBooleanStrictOrNull()
    fun qd(name: String): LocalDate? = q(name)?.let { parseDate(it, name) }

    /** The family of the path, which the caller must belong to. */
    internal fun family(): Family {
        val f = backend.families[p("familyId")] ?: fail(404, "FAMILY_NOT_FOUND", "no such family")
        if (!f.members.containsKey(user.id)) fail(403, "FAMILY_MEMBERSHIP_REQUIRED", "you are not in this family")
        return f
    }

    internal fun admin(): Family = family().also {
        if (it.members[user.id]?.role != "ADMIN") fail(403, "FAMILY_ADMIN_REQUIRED", "only an admin can do this")
    }
}

/** Raw bytes with their content type, answered as they are. */
class Raw(val bytes: ByteArray, val contentType: String)

internal class Route(val method: String, val segs: List<String>, val public: Boolean, val handler: Call.() -> Any?) {
    val literals = segs.count { !it.startsWith("{") }
    fun match(method: String, path: List<String>): Map<String, String>? {
        if (method != this.method || path.size != segs.size) return null
        val out = HashMap<String, String>()
        for (i in segs.indices) {
            val s = segs[i]
            if (s.startsWith("{")) out[s.trim('{', '}')] = path[i] else if (s != path[i]) return null
        }
        return out
    }
}

internal fun parseDate(s: String, field: String): LocalDate = runCatching { LocalDate.parse(s) }.getOrElse { invalid(field, "$field must be yyyy-MM-dd") }

/**
 * The stand-in backend. [start] serves it on 127.0.0.1 and returns the base URL (with a trailing
 * slash) that the app's network layer takes; [stop] ends it, saying `bye` on open event streams.
 * Access tokens live [accessTokenTtl] (short by default, so the app's refresh really happens).
 */
class StubBackend(
    var accessTokenTtl: Duration = Duration.ofMinutes(2),
    private val catalogFile: File? = null,
) {
    internal val lock = Any()
    /** The stand-in's clock; a test may set a fixed or offset clock to move time on. */
    var clock: Clock = Clock.systemUTC()
    internal fun now(): Instant = Instant.now(clock).truncatedTo(java.time.temporal.ChronoUnit.MILLIS)
    internal fun today(zone: String): LocalDate = LocalDate.now(clock.withZone(ZoneId.of(zone)))

    private val sent = CopyOnWriteArrayList<Sent>()
    /** Everything sent by "SMS" or "mail", oldest first. */
    val outbox: List<Sent> get() = sent.toList()
    /** The last code sent to [to] (a phone number or an email address). */
    fun lastCode(to: String): String? = sent.lastOrNull { it.to.equals(to, true) && it.code != null }?.code
    /** The last link sent to [to]. */
    fun lastLink(to: String): String? = sent.lastOrNull { it.to.equals(to, true) && it.link != null }?.link

    /** The update feed served at `app/version.json`. */
    val updateFeed = UpdateFeed()

    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    /** The base URL once started, e.g. `http://127.0.0.1:8080/`. */
    var baseUrl: String = "http://127.0.0.1:8080/"
        private set

    private val routes = ArrayList<Route>()
    private val seq = AtomicLong(1)
    private val random = SecureRandom()

    internal val users = LinkedHashMap<String, User>()
    internal val sessions = HashMap<String, Session>()
    internal val access = HashMap<String, Access>()
    internal val challenges = HashMap<String, Challenge>()
    internal val uploads = HashMap<String, Upload>()
    internal val families = LinkedHashMap<String, Family>()
    internal val follows = LinkedHashSet<Pair<String, String>>()
    internal val followRequests = LinkedHashSet<Pair<String, String>>()
    internal val planAccess = LinkedHashSet<Pair<String, String>>()
    internal val sentRecipes = ArrayList<SentRecipe>()
    internal val familyShares = ArrayList<FamilyShare>()
    internal val catalog: Catalog by lazy { Catalog.load(this, catalogFile) }

    init {
        authRoutes()
        familyRoutes()
        mealRoutes()
        planRoutes()
        groceryRoutes()
        socialRoutes()
        catalogRoutes()
        route("POST", "api/v1/uploads/presign") { presign() }
        route("PUT", "storage/{uploadId}", public = true) { putUpload() }
        route("GET", "storage/{uploadId}", public = true) { getUpload() }
        route("GET", "placeholder/{name}", public = true) { Raw(png(p("name")), "image/png") }
        route("GET", "app/version.json", public = true) {
            with(updateFeed) {
                j("versionCode" to versionCode, "versionName" to versionName, "apk" to apk, "sha256" to sha256(apkBytes),
                    "size" to apkBytes.size.toLong(), "notes" to notes, "autoInstall" to autoInstall)
            }
        }
        route("GET", "app/{file}", public = true) {
            if (p("file") != updateFeed.apk) fail(404, "NOT_FOUND")
            Raw(updateFeed.apkBytes, "application/vnd.android.package-archive")
        }
    }

    internal fun route(method: String, path: String, public: Boolean = false, handler: Call.() -> Any?) {
        routes += Route(method, path.split('/'), public, handler)
    }

    // ---------------------------------------------------------------- ids, tokens, messages

    internal fun id(prefix: String) = "${prefix}_${seq.getAndIncrement()}"
    internal fun token(len: Int = 32): String {
        val abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return String(CharArray(len) { abc[random.nextInt(abc.length)] })
    }
    internal fun code6() = (random.nextInt(900000) + 100000).toString()

    internal fun send(channel: String, to: String, purpose: String, code: String? = null, link: String? = null) {
        sent += Sent(channel, to, purpose, code, link, now())
        println("[stub backend] $channel to $to ($purpose): ${listOfNotNull(code, link).joinToString(" ")}")
    }

    // ---------------------------------------------------------------- sessions

    /** Signs [user] in: a new session (or [session] rotated), a short-lived access token and the AuthSessionDto. */
    internal fun issue(user: User, isNew: Boolean, session: Session? = null, reauth: Boolean = true): JsonObject {
        val s = session ?: Session(id("ses"), user.id, token(), now()).also { sessions[it.refreshToken] = it }
        if (session != null) {
            sessions.remove(s.refreshToken)
            s.refreshToken = token()
            sessions[s.refreshToken] = s
            if (reauth) s.authAt = now()
        }
        val at = token(40)
        val expires = now().plus(accessTokenTtl)
        access[at] = Access(s, expires)
        return j("accessToken" to at, "accessTokenExpiresAt" to expires.toString(), "refreshToken" to s.refreshToken,
            "isNewAccount" to isNew, "me" to me(user))
    }

    private fun authenticate(call: Call, header: String?) {
        val token = header?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim() ?: return
        val a = access[token] ?: return
        if (a.expiresAt.isBefore(now())) {
            access.remove(token)
            fail(401, "UNAUTHENTICATED", "access token expired")
        }
        if (!sessions.containsKey(a.session.refreshToken)) fail(401, "UNAUTHENTICATED", "session ended")
        call.session = a.session
        call.userOrNull = users[a.session.userId] ?: fail(401, "UNAUTHENTICATED", "account deleted")
    }

    internal fun endSessions(userId: String) {
        sessions.values.removeIf { it.userId == userId }
        access.values.removeIf { it.session.userId == userId }
    }

    // ---------------------------------------------------------------- notifications, activity, change events

    internal fun notify(
        userId: String, type: String, title: String, body: String, familyId: String? = null,
        entityType: String? = null, entityId: String? = null, vararg data: Pair<String, Any?>,
    ) {
        val u = users[userId] ?: return
        val d = j("schema" to "2", *data.filter { it.second != null }.map { it.first to it.second.toString() }.toTypedArray())
        u.notifications += Note(id("ntf"), type, title, body, familyId, entityType, entityId, d, now())
    }

    internal fun log(f: Family, type: String, actorId: String?, entityType: String, entityId: String?, vararg meta: Pair<String, Any?>) {
        f.activity += Activity(id("act"), type, actorId, entityType, entityId, j(*meta), now())
    }

    private class Sub(val familyId: String, val userId: String, val queue: LinkedBlockingQueue<String>)
    private val subs = CopyOnWriteArrayList<Sub>()
    private val closeFrame = "\u0000close"

    /** A `change` frame for every stream open on [familyId]; [type] is the topic (PLAN_CHANGED, RECIPE_CHANGED …). */
    internal fun changed(familyId: String, type: String, entityId: String? = null, by: String? = null) {
        val data = j("type" to type, "familyId" to familyId, "entityId" to entityId, "changedByUserId" to by)
        subs.filter { it.familyId == familyId }.forEach { it.queue.offer("event: change\ndata: $data\n\n") }
    }

    /** Ends the streams of [familyId] (of [userId] only, when given) with a `bye` frame. */
    internal fun bye(familyId: String?, userId: String?, reason: String) {
        subs.filter { (familyId == null || it.familyId == familyId) && (userId == null || it.userId == userId) }.forEach {
            it.queue.offer("event: bye\ndata: ${j("reason" to reason)}\n\n")
            it.queue.offer(closeFrame)
        }
    }

    // ---------------------------------------------------------------- uploads

    private fun Call.presign(): JsonObject {
        val purpose = body.need("purpose")
        val mime = body.need("mimeType")
        val size = body.long("sizeBytes") ?: invalid("sizeBytes")
        if (purpose !in setOf("MEAL_IMAGE", "RECIPE_SCAN", "AVATAR", "STORY_VIDEO")) invalid("purpose")
        val video = purpose == "STORY_VIDEO"
        if (video && mime != "video/mp4" || !video && mime !in setOf("image/jpeg", "image/png", "image/webp")) {
            fail(422, "UPLOAD_INVALID", "$mime is not accepted for $purpose")
        }
        val max = if (video) 40L * 1024 * 1024 else 15L * 1024 * 1024
        if (size <= 0 || size > max) fail(422, "UPLOAD_INVALID", "size must be 1..$max bytes", "maxBytes" to max)
        val familyId = body.text("familyId")
        if (familyId != null) families[familyId]?.let { if (!it.members.containsKey(user.id)) fail(403, "FAMILY_MEMBERSHIP_REQUIRED") }
        val u = Upload(id("upl"), purpose, familyId, mime, size, token(24), user.id, now().plusSeconds(900))
        uploads[u.id] = u
        return j("uploadId" to u.id, "uploadUrl" to "${baseUrl}storage/${u.id}?sig=${u.sig}", "method" to "PUT",
            "headers" to j("Content-Type" to mime), "expiresAt" to u.expiresAt.toString())
    }

    private fun Call.putUpload(): Any? {
        val u = uploads[p("uploadId")] ?: fail(404, "UPLOAD_NOT_FOUND")
        if (q("sig") != u.sig) fail(403, "FORBIDDEN", "bad signature")
        if (u.expiresAt.isBefore(now())) fail(403, "FORBIDDEN", "upload URL expired")
        if (raw.size.toLong() != u.size) fail(400, "UPLOAD_INVALID", "expected ${u.size} bytes, got ${raw.size}")
        if (contentType != null && !contentType.startsWith(u.mime)) fail(400, "UPLOAD_INVALID", "content type must be ${u.mime}")
        u.bytes = raw
        return Unit
    }

    private fun Call.getUpload(): Raw {
        val u = uploads[p("uploadId")] ?: fail(404, "NOT_FOUND")
        return Raw(u.bytes ?: fail(404, "NOT_FOUND"), u.mime)
    }

    /** The URL of an upload whose bytes have arrived; for bodies that name an uploadId. */
    internal fun uploadUrl(uploadId: String, userId: String): String {
        val u = uploads[uploadId] ?: fail(404, "UPLOAD_NOT_FOUND", "no such upload")
        if (u.ownerId != null && u.ownerId != userId) fail(403, "FORBIDDEN", "not your upload")
        if (u.bytes == null) fail(422, "UPLOAD_INVALID", "the upload has no bytes yet")
        return "${baseUrl}storage/${u.id}"
    }

    /** A finished upload made by the stand-in itself (stock photos). */
    internal fun storeUpload(bytes: ByteArray, mime: String, purpose: String, familyId: String?, userId: String): Upload {
        val u = Upload(id("upl"), purpose, familyId, mime, bytes.size.toLong(), token(24), userId, now().plusSeconds(900))
        u.bytes = bytes
        uploads[u.id] = u
        return u
    }

    internal fun placeholderUrl(name: String) = "${baseUrl}placeholder/$name.png"

    // ---------------------------------------------------------------- server

    /** Starts serving on 127.0.0.1:[port] (0 picks a free port); returns the base URL with a trailing slash. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 64)
        val p = Executors.newCachedThreadPool { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
        s.executor = p
        s.createContext("/") { ex -> runCatching { handle(ex) }.onFailure { ex.close() } }
        s.start()
        server = s
        pool = p
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return baseUrl
    }

    /** Says `bye` (shutdown) on every open event stream and stops the server. */
    fun stop() {
        bye(null, null, "shutdown")
        val until = System.currentTimeMillis() + 1000
        while (subs.isNotEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val requestId = id("req")
        val method = ex.requestMethod.uppercase()
        val path = ex.requestURI.rawPath.trim('/').split('/').filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
        val raw = ex.requestBody.readBytes()
        try {
            if (method == "GET" && path.size == 5 && path.take(3) == listOf("api", "v1", "families") && path[4] == "events") {
                return stream(ex, path[3], ex.requestHeaders.getFirst("Authorization"))
            }
            val (route, params) = routes.mapNotNull { r -> r.match(method, path)?.let { r to it } }.maxByOrNull { it.first.literals }
                ?: if (routes.any { it.segs.size == path.size && it.match(it.method, path) != null }) fail(405, "NOT_FOUND", "method not allowed")
                else fail(404, "NOT_FOUND", "no route for $method /${path.joinToString("/")}")
            val call = Call(this, method, params, query, raw, ex.requestHeaders.getFirst("Content-Type"))
            val result = synchronized(lock) {
                authenticate(call, ex.requestHeaders.getFirst("Authorization"))
                if (!route.public) call.user
                route.handler(call)
            }
            when (result) {
                null, Unit -> reply(ex, 204, null, null, requestId)
                is Raw -> reply(ex, 200, result.bytes, result.contentType, requestId)
                else -> reply(ex, 200, el(result).toString().toByteArray(), "application/json; charset=utf-8", requestId)
            }
        } catch (e: ApiError) {
            reply(ex, e.status, error(e, requestId), "application/json; charset=utf-8", requestId)
        } catch (e: Exception) {
            e.printStackTrace()
            reply(ex, 500, error(ApiError(500, "INTERNAL_ERROR", e.toString()), requestId), "application/json; charset=utf-8", requestId)
        }
    }

    private fun error(e: ApiError, requestId: String) =
        j("statusCode" to e.status, "code" to e.code, "message" to (e.message ?: e.code), "details" to e.details, "requestId" to requestId)
            .toString().toByteArray()

    private fun reply(ex: HttpExchange, status: Int, bytes: ByteArray?, type: String?, requestId: String) {
        ex.responseHeaders.add("X-Request-Id", requestId)
        if (type != null) ex.responseHeaders.add("Content-Type", type)
        if (bytes == null || ex.requestMethod == "HEAD") ex.sendResponseHeaders(status, -1)
        else {
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        ex.close()
    }

    /** GET api/v1/families/{familyId}/events: `ready`, then a `change` per family write, then `bye`. */
    private fun stream(ex: HttpExchange, familyId: String, auth: String?) {
        val sub = synchronized(lock) {
            val call = Call(this, "GET", mapOf("familyId" to familyId), emptyMap(), ByteArray(0), null)
            authenticate(call, auth)
            call.family()
            Sub(familyId, call.user.id, LinkedBlockingQueue()).also { subs += it }
        }
        try {
            ex.responseHeaders.add("Content-Type", "text/event-stream")
            ex.responseHeaders.add("Cache-Control", "no-cache")
            ex.sendResponseHeaders(200, 0)
            val out = ex.responseBody
            fun write(s: String) { out.write(s.toByteArray()); out.flush() }
            write("event: ready\ndata: ${j("familyId" to familyId)}\n\n")
            while (true) {
                val frame = sub.queue.poll(10, TimeUnit.SECONDS) ?: ": keep-alive\n\n"
                if (frame == closeFrame) break
                write(frame)
            }
        } catch (_: IOException) {
        } catch (_: InterruptedException) {
        } finally {
            subs.remove(sub)
            ex.close()
        }
    }

    companion object {
        internal fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

        /** A small solid-colour PNG whose colour comes from [seed]: a placeholder picture. */
        fun png(seed: String, size: Int = 64): ByteArray {
            val h = seed.hashCode()
            val rgb = byteArrayOf((80 + (h and 0x7f)).toByte(), (80 + (h shr 8 and 0x7f)).toByte(), (80 + (h shr 16 and 0x7f)).toByte())
            val rows = ByteArrayOutputStream()
            repeat(size) { rows.write(0); repeat(size) { rows.write(rgb) } }
            val deflater = Deflater().apply { setInput(rows.toByteArray()); finish() }
            val z = ByteArrayOutputStream()
            val buf = ByteArray(8192)
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
            val out = ByteArrayOutputStream()
            val d = DataOutputStream(out)
            d.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            fun chunk(type: String, data: ByteArray) {
                d.writeInt(data.size)
                val t = type.toByteArray()
                d.write(t); d.write(data)
                d.writeInt(CRC32().apply { update(t); update(data) }.value.toInt())
            }
            val ihdr = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) } }
            chunk("IHDR", ihdr.toByteArray())
            chunk("IDAT", z.toByteArray())
            chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }
    }
}

/** Starts the stand-in alone: `main [port]` (default 8080); codes and links appear on the console. */
fun main(args: Array<String>) {
    val backend = StubBackend()
    val url = backend.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("[stub backend] serving $url (update feed: ${url}app/version.json)")
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    Thread.currentThread().join()
}
