/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * Accounts: sign-in by phone code, email (password, sign-up code, sign-in link) and Google; token
 * refresh and logout; re-authentication; the `me` profile, avatar, deletion, sign-in methods and
 * email linking; the inbox (notifications) and its preferences. Also [StubGoogle], the stand-in
 * for Google's side of "Continue with Google", and [StubGoogleProvider], Credential Manager's
 * provider for it.
 */
package com.velnotra.stubs

import android.app.Activity
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import kotlinx.serialization.json.JsonObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import java.time.Instant
import java.util.Base64

/**
 * Stand-in for Google's side of sign-in: makes an unsigned, JWT-shaped ID token for a test
 * account that carries the app's nonce. The stand-in backend accepts exactly these tokens (the
 * nonce must be one it issued and not yet used).
 */
object StubGoogle {
    const val ISSUER = "https://accounts.google.stub"
    const val EMAIL = "test.cook@gmail.example"
    const val NAME = "Test Cook"

    fun idToken(nonce: String, email: String = EMAIL, name: String = NAME, sub: String = "g-" + email.lowercase()): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val header = j("alg" to "none", "typ" to "JWT").toString()
        val claims = j("iss" to ISSUER, "sub" to sub, "email" to email, "email_verified" to true, "name" to name, "nonce" to nonce).toString()
        return b64.encodeToString(header.toByteArray()) + "." + b64.encodeToString(claims.toByteArray()) + ".stub"
    }

    /**
     * Reads only the middle part of the token. It gives null when the token does not have exactly
     * three dot-separated parts, when decoding or parsing throws, when the issuer differs from
     * ISSUER, or when text finds no sub or no email. No signature, audience or expiry is checked,
     * unlike the verification of a Google ID token.
     */
    internal fun claims(token: String): JsonObject? = runCatching {
        val parts = token.split('.')
        require(parts.size == 3)
        json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))) as JsonObject
    }.getOrNull()?.takeIf { it.str("iss") == ISSUER && it.text("sub") != null && it.text("email") != null }
}

/**
 * Credential Manager's provider for Google under Robolectric, which has none: answers the app's
 * "Sign in with Google" request with [StubGoogle.idToken] for the request's nonce. [install]
 * registers it for an activity of the app under test (Credential Manager finds providers by a
 * service's `androidx.credentials.CREDENTIAL_PROVIDER_KEY` meta-data, once the platform's own
 * credential service, which never answers under Robolectric, is out of the way).
 */
class StubGoogleProvider(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        // Answers at once on the executor with the fixed test account and a token for the option's
        // nonce. It shows no account chooser and looks at neither the cancellation signal nor the
        // option's server client ID, whereas Google's flow lets the user pick an account and names
        // that client ID as the token's audience. A request holding only a GetGoogleIdOption gets
        // NoCredentialException here, though Google's provider answers that option too.
        val google = request.credentialOptions.filterIsInstance<GetSignInWithGoogleOption>().firstOrNull()
        executor.execute {
            if (google == null) callback.onError(NoCredentialException())
            else callback.onResult(GetCredentialResponse(GoogleIdTokenCredential.Builder().setId(StubGoogle.EMAIL)
                .setDisplayName(StubGoogle.NAME).setIdToken(StubGoogle.idToken(google.nonce.orEmpty())).build()))
        }
    }

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) = executor.execute { callback.onError(CreateCredentialNoCreateOptionException()) }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) = executor.execute { callback.onResult(null) }

    companion object {
        fun install(activity: Activity) {
            Shadow.extract<ShadowContextImpl>(activity.baseContext).removeSystemService(Context.CREDENTIAL_SERVICE)
            shadowOf(activity.packageManager).addOrUpdateService(ServiceInfo().apply {
                packageName = activity.packageName
            name = StubGoogleProvider::class.java.name
                metaData = Bundle().apply { putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", name) }
            })
        }
    }
}

internal val NOTIFICATION_TYPES = listOf(
    "MEMBER_JOINED", "MEMBER_LEFT", "MEMBER_REMOVED", "ROLE_CHANGED", "INVITATION_DECLINED", "INVITATION_RECEIVED",
    "MEAL_PLANNED", "MEAL_CHANGED", "MEAL_REMOVED", "MEAL_ITEM_ADDED", "MEAL_ITEM_REMOVED", "MEAL_REACTED",
    "RECIPE_IMPORT_READY", "RECIPE_IMPORT_FAILED", "SUGGESTION_CREATED", "SUGGESTION_LIKED", "SUGGESTION_ACCEPTED",
    "SUGGESTION_DECLINED", "SUGGESTION_CLOSED", "MEAL_PLAN_PROPOSAL_APPLIED", "GROCERY_REMINDER", "FOLLOW_REQUESTED",
    "FOLLOWED", "FOLLOW_ACCEPTED", "PLAN_SHARED", "RECIPE_SENT",
)
/** Kinds a member can't switch off. */
private val LOCKED_TYPES = setOf("MEMBER_REMOVED", "INVITATION_RECEIVED")

private val PHONE = Regex("^\\+[1-9][0-9]{7,14}$")
private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

internal fun StubBackend.me(u: User): JsonObject {
    val f = u.familyId?.let { families[it] }
    return j(
        "user" to j(
            "id" to u.id, "displayName" to u.displayName, "avatarUrl" to u.avatarUrl,
            "signInMethods" to u.methods.keys.toList(),
            "linkedEmail" to u.email?.let { j("email" to it, "verifiedAt" to u.emailVerifiedAt.toString(), "verificationMethod" to u.emailMethod) },
            "linkedPhone" to u.phone?.let { j("phoneNumber" to it, "verifiedAt" to u.phoneVerifiedAt.toString(), "verificationMethod" to u.phoneMethod) },
            "onboarding" to j("displayNameRequired" to u.displayName.isNullOrBlank(), "contactLinkPrompt" to false),
            "createdAt" to u.createdAt.toString(),
        ),
        "family" to f?.let { j("id" to it.id, "name" to it.name, "timezone" to it.timezone, "role" to it.members[u.id]?.role) },
    )
}

internal fun StubBackend.userRef(id: String?): JsonObject? =
    id?.let { j("id" to it, "displayName" to (users[it]?.displayName ?: "Former member")) }

private fun StubBackend.challenge(kind: String, target: String, channel: String, userId: String? = null, purpose: String): JsonObject {
    val c = Challenge(id("chl"), kind, target, code6(), now().plusSeconds(600), userId)
    challenges[c.id] = c
    send(channel, target, purpose, code = c.code)
    return j("challengeId" to c.id, "channel" to channel, "expiresAt" to c.expiresAt.toString(),
        "resendAvailableAt" to now().plusSeconds(30).toString())
}

/** The unused, unexpired challenge of [kind] named in the body whose code matches. */
private fun Call.redeem(kind: String, error: String = "OTP_INVALID_OR_EXPIRED"): Challenge {
    val c = backend.challenges[body.need("challengeId")]
    if (c == null || c.kind != kind || c.used || c.expiresAt.isBefore(backend.now()) || c.code != body.text("code")) {
        fail(400, error, "the code is wrong or has expired")
    }
    if (c.userId != null && c.userId != userOrNull?.id) fail(400, error, "the code is wrong or has expired")
    c.used = true
    return c
}

private fun StubBackend.method(u: User, provider: String, label: String) {
    val m = u.methods[provider]
    if (m == null) u.methods[provider] = SignInRec(id("sim"), provider, label, now(), now())
    else { m.label = label; m.lastUsedAt = now() }
}

private fun StubBackend.newUser(): User = User(id("usr"), now()).also { users[it.id] = it }
private fun StubBackend.byEmail(email: String) = users.values.firstOrNull { it.email.equals(email, true) }

private fun Call.googleClaims(): JsonObject {
    val claims = StubGoogle.claims(body.need("idToken")) ?: fail(401, "AUTHENTICATION_FAILED", "not a Google ID token")
    val nonce = backend.challenges.values.firstOrNull { it.kind == "NONCE" && it.code == claims.str("nonce") }
    if (nonce == null || nonce.used || nonce.expiresAt.isBefore(backend.now())) fail(401, "AUTHENTICATION_FAILED", "unknown or used nonce")
    nonce.used = true
    return claims
}

internal fun StubBackend.authRoutes() {
    route("POST", "api/v1/auth/phone/otp/request", public = true) {
        val phone = body.need("phoneNumber")
        if (!PHONE.matches(phone)) invalid("phoneNumber", "phone number must be in E.164 form")
        backend.challenge("PHONE", phone, "SMS", purpose = "sign-in code")
    }
    route("POST", "api/v1/auth/phone/otp/verify", public = true) {
        val c = redeem("PHONE")
        val existing = backend.users.values.firstOrNull { it.phone == c.target }
        val u = existing ?: backend.newUser().apply { phone = c.target; phoneVerifiedAt = backend.now() }
        backend.method(u, "PHONE", c.target)
        backend.issue(u, existing == null)
    }
    route("POST", "api/v1/auth/email", public = true) {
        val u = backend.byEmail(body.need("email"))
        if (u?.password == null || u.password != body.str("password")) fail(401, "AUTHENTICATION_FAILED", "wrong email or password")
        backend.method(u, "EMAIL", u.email!!)
        backend.issue(u, false)
    }
    route("POST", "api/v1/auth/email/register/request", public = true) {
        val email = body.need("email")
        if (!EMAIL.matches(email)) invalid("email", "not an email address")
        if (backend.byEmail(email)?.password != null) fail(409, "IDENTITY_ALREADY_LINKED", "an account already uses this email")
        backend.challenge("SIGN_UP", email, "EMAIL", purpose = "sign-up code")
    }
    route("POST", "api/v1/auth/email/register/verify", public = true) {
        val password = body.str("password").orEmpty()
        if (password.length < 8 || password.all { it.isLetter() }) fail(422, "PASSWORD_TOO_WEAK", "use 8 or more characters, not only letters")
        val c = redeem("SIGN_UP")
        val existing = backend.byEmail(c.target)
        if (existing?.password != null) fail(409, "IDENTITY_ALREADY_LINKED")
        val u = existing ?: backend.newUser()
        u.email = c.target; u.emailVerifiedAt = backend.now(); u.emailMethod = "EMAIL_OTP"; u.password = password
        backend.method(u, "EMAIL", c.target)
        backend.issue(u, existing == null)
    }
    route("POST", "api/v1/auth/email/link/request", public = true) {
        val email = body.need("email")
        if (!EMAIL.matches(email)) invalid("email", "not an email address")
        val token = backend.token()
        val c = Challenge(backend.id("lnk"), "LINK", email, token, backend.now().plusSeconds(900))
        backend.challenges[c.id] = c
        backend.send("EMAIL", email, "sign-in link", link = "${backend.baseUrl}sign-in#token=$token")
        j("sentAt" to backend.now().toString())
    }
    route("POST", "api/v1/auth/email/link/verify", public = true) {
        val token = body.need("token")
        val c = backend.challenges.values.firstOrNull { it.kind == "LINK" && it.code == token }
        if (c == null || c.used || c.expiresAt.isBefore(backend.now())) fail(400, "SIGN_IN_LINK_INVALID_OR_EXPIRED", "the link is wrong or has expired")
        c.used = true
        val existing = backend.byEmail(c.target)
        val u = existing ?: backend.newUser().apply { email = c.target; emailVerifiedAt = backend.now(); emailMethod = "EMAIL_SIGN_IN" }
        backend.method(u, "EMAIL", c.target)
        backend.issue(u, existing == null)
    }
    route("POST", "api/v1/auth/google/nonce", public = true) {
        val c = Challenge(backend.id("non"), "NONCE", "", backend.token(), backend.now().plusSeconds(600))
        backend.challenges[c.id] = c
        j("nonce" to c.code, "expiresAt" to c.expiresAt.toString())
    }
    route("POST", "api/v1/auth/google", public = true) {
        val claims = googleClaims()
        val sub = claims.str("sub")!!
        val email = claims.str("email")!!
        val existing = backend.users.values.firstOrNull { it.googleSub == sub } ?: backend.byEmail(email)
        val u = existing ?: backend.newUser().apply { displayName = claims.text("name") }
        u.googleSub = sub
        if (u.email == null) { u.email = email; u.emailVerifiedAt = backend.now(); u.emailMethod = "GOOGLE" }
        backend.method(u, "GOOGLE", email)
        backend.issue(u, existing == null)
    }
    route("POST", "api/v1/auth/refresh", public = true) {
        val s = backend.sessions[body.text("refreshToken")] ?: fail(401, "INVALID_REFRESH_TOKEN", "sign in again")
        val u = backend.users[s.userId] ?: fail(401, "INVALID_REFRESH_TOKEN", "sign in again")
        backend.issue(u, false, s, reauth = false)
    }
    route("POST", "api/v1/auth/logout", public = true) {
        backend.sessions.remove(body.text("refreshToken"))?.let { s -> backend.access.values.removeIf { it.session === s } }
        Unit
    }
    route("POST", "api/v1/auth/reauthenticate/phone/otp/request") {
        val phone = user.phone ?: fail(422, "SIGN_IN_METHOD_NOT_FOUND", "no phone number on this account")
        backend.challenge("REAUTH", phone, "SMS", user.id, "confirmation code")
    }
    route("POST", "api/v1/auth/reauthenticate/phone/otp/verify") {
        redeem("REAUTH")
        backend.issue(user, false, session)
    }
    route("POST", "api/v1/auth/reauthenticate/email") {
        if (user.password == null || user.password != body.str("password")) fail(401, "AUTHENTICATION_FAILED", "wrong password")
        backend.issue(user, false, session)
    }
    route("POST", "api/v1/auth/reauthenticate/google") {
        val claims = googleClaims()
        if (user.googleSub != claims.str("sub") && !user.email.equals(claims.str("email"), true)) fail(401, "AUTHENTICATION_FAILED", "another Google account")
        backend.issue(user, false, session)
    }

    route("GET", "api/v1/me") { backend.me(user) }
    route("PATCH", "api/v1/me") {
        val name = body.text("displayName") ?: fail(422, "DISPLAY_NAME_REQUIRED", "a name is needed")
        if (name.length > 60) invalid("displayName", "at most 60 characters")
        user.displayName = name
        backend.me(user)
    }
    route("PUT", "api/v1/me/avatar") {
        user.avatarUrl = backend.uploadUrl(body.text("uploadId") ?: body.need("objectKey"), user.id)
        backend.me(user)
    }
    route("DELETE", "api/v1/me/avatar") { user.avatarUrl = null; backend.me(user) }
    route("DELETE", "api/v1/me") {
        if (session!!.authAt.isBefore(backend.now().minusSeconds(600))) fail(403, "REAUTHENTICATION_REQUIRED", "confirm it is you first")
        backend.deleteUser(user)
        Unit
    }
    route("GET", "api/v1/me/sign-in-methods") {
        j("items" to user.methods.values.map {
            j("id" to it.id, "provider" to it.provider, "label" to it.label, "createdAt" to it.createdAt.toString(), "lastUsedAt" to it.lastUsedAt.toString())
        })
    }
    route("POST", "api/v1/me/contacts/email") {
        val email = body.need("email")
        if (!EMAIL.matches(email)) invalid("email", "not an email address")
        val other = backend.byEmail(email)
        if (other != null && other !== user) fail(409, "IDENTITY_ALREADY_LINKED", "another account uses this email")
        backend.challenge("LINK_EMAIL", email, "EMAIL", user.id, "email check code")
    }
    route("POST", "api/v1/me/contacts/email/verify") {
        val c = redeem("LINK_EMAIL")
        user.email = c.target; user.emailVerifiedAt = backend.now(); user.emailMethod = "EMAIL_OTP"
        backend.me(user)
    }

    route("GET", "api/v1/notifications") {
        backend.fireReminders()
        val kind = q("kind")
        val mine = user.notifications.filter { kind == null || it.type == kind || it.type.startsWith(kind) }.asReversed()
        val (items, info) = page(mine.filter { qb("unreadOnly") != true || it.readAt == null }, qi("limit"), q("cursor"))
        j("items" to items.map {
            j("id" to it.id, "type" to it.type, "title" to it.title, "body" to it.body, "familyId" to it.familyId,
                "entityType" to it.entityType, "entityId" to it.entityId, "data" to it.data,
                "readAt" to it.readAt?.toString(), "createdAt" to it.createdAt.toString())
        }, "pageInfo" to info, "unreadCount" to mine.count { it.readAt == null })
    }
    route("POST", "api/v1/notifications/read-all") {
        val kind = q("kind")
        user.notifications.filter { it.readAt == null && (kind == null || it.type.startsWith(kind)) }.forEach { it.readAt = backend.now() }
        Unit
    }
    route("POST", "api/v1/notifications/{notificationId}/read") {
        val n = user.notifications.firstOrNull { it.id == p("notificationId") } ?: fail(404, "NOTIFICATION_NOT_FOUND")
        if (n.readAt == null) n.readAt = backend.now()
        Unit
    }
    route("GET", "api/v1/notification-preferences") { prefs(user) }
    route("PATCH", "api/v1/notification-preferences") {
        val items = body.objs("items")
        for (i in items) {
            val type = i.need("type")
            if (type !in NOTIFICATION_TYPES) invalid("type", "unknown notification type $type")
            val on = i.bool("pushEnabled") ?: invalid("pushEnabled")
            if (type in LOCKED_TYPES && !on) fail(409, "NOTIFICATION_PREFERENCE_LOCKED", "$type can't be switched off")
        }
        for (i in items) if (i.bool("pushEnabled")!!) user.pushOff -= i.str("type")!! else user.pushOff += i.str("type")!!
        prefs(user)
    }
}

private fun prefs(u: User) = j("items" to NOTIFICATION_TYPES.map {
    j("type" to it, "pushEnabled" to (it !in u.pushOff), "locked" to (it in LOCKED_TYPES))
})

/** Deletes [u]: out of their family (handing admin on, or closing it when alone), follows and sessions gone. */
internal fun StubBackend.deleteUser(u: User) {
    u.familyId?.let { families[it] }?.let { f -> leaveFamily(f, u, "ACCOUNT_DELETED") }
    follows.removeIf { it.first == u.id || it.second == u.id }
    followRequests.removeIf { it.first == u.id || it.second == u.id }
    planAccess.removeIf { it.first == u.id || it.second == u.id }
    endSessions(u.id)
    users.remove(u.id)
}

internal fun Instant?.iso() = this?.toString()
