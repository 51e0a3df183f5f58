/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * Families: create, read, rename, close, leave; members and roles; kitchen tastes; invitations
 * with link tokens, signed-out previews and invitations addressed to me; the activity feed.
 */
package com.velnotra.stubs

import kotlinx.serialization.json.JsonObject
import java.time.ZoneId

private val PHONE = Regex("^\\+[1-9][0-9]{7,14}$")

internal fun StubBackend.familyDto(f: Family, u: User) = j(
    "id" to f.id, "name" to f.name, "timezone" to f.timezone, "today" to today(f.timezone).toString(),
    "memberCount" to f.members.size, "myRole" to f.members[u.id]?.role, "createdAt" to f.createdAt.toString(),
)

private fun StubBackend.memberDto(f: Family, userId: String, me: User): JsonObject {
    val u = users[userId]
    val m = f.members.getValue(userId)
    return j("userId" to userId, "displayName" to (u?.displayName ?: "Member"), "avatarUrl" to u?.avatarUrl,
        "email" to u?.email, "phoneNumber" to u?.phone, "role" to m.role, "joinedAt" to m.joinedAt.toString(), "isMe" to (userId == me.id))
}

private fun familyName(name: String?): String {
    val n = name?.trim().orEmpty()
    if (n.isEmpty() || n.length > 40) invalid("name", "a family name has 1 to 40 characters")
    return n
}

private fun zone(tz: String?): String {
    val z = tz?.trim().orEmpty()
    runCatching { ZoneId.of(z) }.getOrElse { invalid("timezone", "unknown time zone") }
    return z
}

/** Tells every other member of [f]. */
internal fun StubBackend.notifyMembers(f: Family, except: String?, type: String, title: String, body: String, entityType: String?, entityId: String?, vararg data: Pair<String, Any?>) {
    f.members.keys.filter { it != except }.forEach { notify(it, type, title, body, f.id, entityType, entityId, *data) }
}

internal fun StubBackend.nameOf(userId: String?) = userId?.let { users[it]?.displayName } ?: "Someone"

/** [u] leaves [f]; the family closes when nobody is left. [reason]: LEFT, REMOVED_BY_ADMIN or ACCOUNT_DELETED. */
internal fun StubBackend.leaveFamily(f: Family, u: User, reason: String, by: String? = u.id) {
    if (f.members[u.id]?.role == "ADMIN" && f.members.count { it.value.role == "ADMIN" } == 1 && f.members.size > 1) {
        if (reason == "LEFT") fail(409, "LAST_ADMIN_PROTECTED", "make someone else an admin first")
        f.members.entries.filter { it.key != u.id }.minByOrNull { it.value.joinedAt }?.value?.role = "ADMIN"
    }
    f.members.remove(u.id)
    u.familyId = null
    cooksOf(f, u.id).forEach { it.status = "ENDED"; it.endedAt = now() }
    bye(f.id, u.id, "membership")
    if (f.members.isEmpty()) { closeFamily(f); return }
    log(f, "MEMBER_REMOVED", by, "FAMILY_MEMBERSHIP", u.id, "userId" to u.id, "displayName" to u.displayName, "reason" to reason)
    if (reason == "REMOVED_BY_ADMIN") {
        notify(u.id, "MEMBER_REMOVED", "Removed from ${f.name}", "An admin removed you from ${f.name}", null, "FAMILY", f.id, "familyName" to f.name)
    } else {
        notifyMembers(f, null, "MEMBER_LEFT", "${u.displayName ?: "A member"} left", "${u.displayName ?: "A member"} left ${f.name}", "FAMILY", f.id,
            "actorName" to (u.displayName ?: "A member"), "familyName" to f.name)
    }
    changed(f.id, "FAMILY_CHANGED", u.id, by)
}

private fun StubBackend.closeFamily(f: Family) {
    f.members.keys.forEach { users[it]?.familyId = null }
    f.members.clear()
    familyShares.filter { it.fromFamily == f.id || it.toFamily == f.id }.forEach { it.status = "STOPPED" }
    bye(f.id, null, "membership")
    families.remove(f.id)
}

private fun StubBackend.invitationDto(i: Invitation, created: Boolean = false): JsonObject {
    val o = mutableListOf<Pair<String, Any?>>(
        "id" to i.id, "email" to i.email, "phoneNumber" to i.phone, "name" to i.name, "role" to i.role, "status" to i.status,
        "invitedBy" to userRef(i.invitedBy), "expiresAt" to i.expiresAt.toString(), "createdAt" to i.createdAt.toString(),
        "inviteUrl" to (if (i.status == "PENDING") inviteUrl(i) else null),
    )
    if (created) o += "delivery" to (if (i.phone != null) "sms" else "email")
    return j(*o.toTypedArray())
}

private fun StubBackend.inviteUrl(i: Invitation) = "${baseUrl}invite#token=${i.token}"

private fun StubBackend.refresh(i: Invitation) {
    if (i.status == "PENDING" && i.expiresAt.isBefore(now())) i.status = "EXPIRED"
}

private fun mask(i: Invitation): String = i.phone?.let { p -> p.take(4) + "•".repeat((p.length - 7).coerceAtLeast(1)) + p.takeLast(3) }
    ?: i.email!!.let { e -> e.take(1) + "•••@" + e.substringAfter('@') }

private fun StubBackend.invitationByToken(token: String?): Pair<Invitation, Family> {
    for (f in families.values) for (i in f.invitations) if (i.token == token) { refresh(i); return i to f }
    fail(404, "INVITATION_NOT_FOUND", "no such invitation")
}

private fun addressedTo(i: Invitation, u: User) =
    (i.phone != null && i.phone == u.phone) || (i.email != null && i.email.equals(u.email, true))

/** Why [u] can't take [i] now, or null. */
private fun blockedBy(i: Invitation, f: Family, u: User): String? = when {
    f.members.containsKey(u.id) || u.familyId != null -> "ALREADY_IN_FAMILY"
    i.email != null && u.email == null -> "EMAIL_NOT_VERIFIED"
    !addressedTo(i, u) -> "INVITATION_RECIPIENT_MISMATCH"
    u.displayName.isNullOrBlank() -> "DISPLAY_NAME_REQUIRED"
    else -> null
}

private fun StubBackend.usable(i: Invitation) {
    refresh(i)
    when (i.status) {
        "EXPIRED" -> fail(410, "INVITATION_EXPIRED", "the invitation has expired")
        "CANCELLED" -> fail(410, "INVITATION_CANCELLED", "the invitation was withdrawn")
        "PENDING" -> Unit
        else -> fail(404, "INVITATION_NOT_FOUND", "the invitation was already answered")
    }
}

private fun StubBackend.accept(i: Invitation, f: Family, u: User): JsonObject {
    usable(i)
    when (blockedBy(i, f, u)) {
        "ALREADY_IN_FAMILY" -> fail(409, "ALREADY_IN_FAMILY", "leave your family first")
        "EMAIL_NOT_VERIFIED" -> fail(403, "EMAIL_NOT_VERIFIED", "verify your email first")
        "INVITATION_RECIPIENT_MISMATCH" -> fail(403, "INVITATION_RECIPIENT_MISMATCH", "this invitation is for someone else")
        "DISPLAY_NAME_REQUIRED" -> fail(422, "DISPLAY_NAME_REQUIRED", "add your name first")
    }
    i.status = "ACCEPTED"
    f.members[u.id] = Member(i.role, now())
    u.familyId = f.id
    log(f, "MEMBER_JOINED", u.id, "FAMILY_MEMBERSHIP", u.id, "userId" to u.id, "displayName" to u.displayName)
    notifyMembers(f, u.id, "MEMBER_JOINED", "${u.displayName} joined", "${u.displayName} joined ${f.name}", "FAMILY", f.id,
        "actorName" to u.displayName, "familyName" to f.name)
    changed(f.id, "FAMILY_CHANGED", u.id, u.id)
    return j("family" to familyDto(f, u))
}

private fun StubBackend.decline(i: Invitation, f: Family) {
    usable(i)
    i.status = "DECLINED"
    val label = i.name ?: i.phone ?: i.email
    notify(i.invitedBy, "INVITATION_DECLINED", "Invitation declined", "$label declined to join ${f.name}", f.id, "INVITATION", i.id, "inviteeLabel" to label)
}

internal fun StubBackend.familyRoutes() {
    route("POST", "api/v1/families") {
        if (user.displayName.isNullOrBlank()) fail(422, "DISPLAY_NAME_REQUIRED", "add your name first")
        if (user.familyId != null) fail(409, "ALREADY_IN_FAMILY", "you are already in a family")
        val f = Family(backend.id("fam"), familyName(body.str("name")), zone(body.str("timezone")), backend.now())
        f.members[user.id] = Member("ADMIN", backend.now())
        backend.families[f.id] = f
        user.familyId = f.id
        backend.familyDto(f, user)
    }
    route("GET", "api/v1/families/{familyId}") { backend.familyDto(family(), user) }
    route("PATCH", "api/v1/families/{familyId}") {
        val f = admin()
        body.str("name")?.let { f.name = familyName(it) }
        body.str("timezone")?.let { f.timezone = zone(it) }
        backend.changed(f.id, "FAMILY_CHANGED", f.id, user.id)
        backend.familyDto(f, user)
    }
    route("DELETE", "api/v1/families/{familyId}") {
        val f = admin()
        if (f.members.size > 1) fail(409, "FAMILY_NOT_EMPTY", "remove the other members first")
        backend.leaveFamily(f, user, "LEFT")
        Unit
    }
    route("POST", "api/v1/families/{familyId}/leave") { backend.leaveFamily(family(), user, "LEFT"); Unit }
    route("GET", "api/v1/families/{familyId}/members") {
        val f = family()
        j("items" to f.members.keys.map { backend.memberDto(f, it, user) })
    }
    fun Call.target(f: Family): String = p("userId").also { if (!f.members.containsKey(it)) fail(404, "FAMILY_MEMBER_NOT_FOUND", "not a member") }
    fun Call.setRole(to: String): JsonObject {
        val f = admin()
        val t = target(f)
        val m = f.members.getValue(t)
        if (m.role == to) fail(409, "INVALID_ROLE_TRANSITION", "already $to")
        if (to == "MEMBER" && f.members.count { it.value.role == "ADMIN" } == 1) fail(409, "LAST_ADMIN_PROTECTED", "a family needs an admin")
        m.role = to
        backend.log(f, "MEMBER_ROLE_CHANGED", user.id, "FAMILY_MEMBERSHIP", t, "userId" to t, "displayName" to backend.users[t]?.displayName, "to" to to)
        backend.notify(t, "ROLE_CHANGED", "Your role changed", "You are now ${to.lowercase()} of ${f.name}", f.id, "FAMILY", f.id, "role" to to, "familyName" to f.name)
        backend.changed(f.id, "FAMILY_CHANGED", t, user.id)
        return backend.memberDto(f, t, user)
    }
    route("POST", "api/v1/families/{familyId}/members/{userId}/promote") { setRole("ADMIN") }
    route("POST", "api/v1/families/{familyId}/members/{userId}/demote") { setRole("MEMBER") }
    route("DELETE", "api/v1/families/{familyId}/members/{userId}") {
        val f = admin()
        val t = target(f)
        if (t == user.id) fail(422, "VALIDATION_FAILED", "use leave to leave the family")
        backend.leaveFamily(f, backend.users.getValue(t), "REMOVED_BY_ADMIN", user.id)
        Unit
    }
    route("GET", "api/v1/families/{familyId}/tastes") { tastes(family()) }
    route("PUT", "api/v1/families/{familyId}/tastes") {
        val f = family()
        val servings = body.int("usualServings")
        if (servings != null && servings !in 1..20) invalid("usualServings", "1 to 20")
        f.diet = body.text("diet")
        f.cuisines = body.strs("cuisines") ?: invalid("cuisines")
        f.mealTypes = body.strs("mealTypes") ?: invalid("mealTypes")
        f.usualServings = servings
        f.tastesAt = backend.now()
        backend.changed(f.id, "FAMILY_CHANGED", f.id, user.id)
        tastes(f)
    }

    route("GET", "api/v1/families/{familyId}/invitations") {
        val f = family()
        f.invitations.forEach { backend.refresh(it) }
        val status = q("status")
        val (items, info) = page(f.invitations.filter { status == null || it.status == status }.asReversed(), qi("limit"), q("cursor"))
        j("items" to items.map { backend.invitationDto(it) }, "pageInfo" to info)
    }
    route("POST", "api/v1/families/{familyId}/invitations") {
        val f = family()
        val phone = body.text("phoneNumber")
        val email = body.text("email")?.lowercase()
        if ((phone == null) == (email == null)) invalid("phoneNumber", "give a phone number or an email")
        if (phone != null && !PHONE.matches(phone)) invalid("phoneNumber", "phone number must be in E.164 form")
        val role = body.text("role") ?: "MEMBER"
        if (role !in setOf("MEMBER", "ADMIN")) invalid("role")
        if (role == "ADMIN" && f.members[user.id]?.role != "ADMIN") fail(403, "FAMILY_ADMIN_REQUIRED", "only an admin can invite an admin")
        val invitee = backend.users.values.firstOrNull { (phone != null && it.phone == phone) || (email != null && it.email.equals(email, true)) }
        if (invitee != null && f.members.containsKey(invitee.id)) fail(409, "ALREADY_IN_FAMILY", "already in this family")
        f.invitations.filter { it.status == "PENDING" && it.phone == phone && it.email == email }.forEach { it.status = "CANCELLED" }
        val now = backend.now()
        val i = Invitation(backend.id("inv"), f.id, email, phone, body.text("name"), role, user.id, now.plusSeconds(7 * 86400), now, backend.token(24))
        f.invitations += i
        backend.send(if (phone != null) "SMS" else "EMAIL", phone ?: email!!, "family invitation", link = backend.inviteUrl(i))
        invitee?.let {
            backend.notify(it.id, "INVITATION_RECEIVED", "Invitation to ${f.name}", "${user.displayName} invited you to ${f.name}",
                null, "INVITATION", i.id, "actorName" to user.displayName, "familyName" to f.name)
        }
        backend.invitationDto(i, created = true)
    }
    fun Call.invitation(f: Family) = f.invitations.firstOrNull { it.id == p("invitationId") } ?: fail(404, "INVITATION_NOT_FOUND")
    route("POST", "api/v1/families/{familyId}/invitations/{invitationId}/cancel") {
        val i = invitation(family())
        backend.refresh(i)
        if (i.status != "PENDING") fail(409, "INVITATION_NOT_FOUND", "the invitation is no longer open")
        i.status = "CANCELLED"
        Unit
    }
    route("GET", "api/v1/families/{familyId}/invitations/{invitationId}/link") {
        val i = invitation(family())
        backend.refresh(i)
        if (i.status != "PENDING") fail(410, "INVITATION_LINK_UNAVAILABLE", "the invitation is no longer open")
        j("inviteUrl" to backend.inviteUrl(i), "expiresAt" to i.expiresAt.toString(), "role" to i.role)
    }
    route("POST", "api/v1/invitations/accept") {
        val (i, f) = backend.invitationByToken(body.str("token"))
        backend.accept(i, f, user)
    }
    route("POST", "api/v1/invitations/decline") {
        val (i, f) = backend.invitationByToken(body.str("token"))
        backend.decline(i, f)
        Unit
    }
    route("POST", "api/v1/invitations/preview") {
        val (i, f) = backend.invitationByToken(body.str("token"))
        if (i.status == "ACCEPTED" || i.status == "DECLINED") fail(404, "INVITATION_NOT_FOUND", "the invitation was already answered")
        j("family" to j("id" to f.id, "name" to f.name, "memberCount" to f.members.size), "invitedBy" to backend.userRef(i.invitedBy),
            "role" to i.role, "sentTo" to (if (i.phone != null) "PHONE" else "EMAIL"), "sentToMasked" to mask(i),
            "inviteeName" to i.name, "inviteePhoneNumber" to i.phone, "status" to i.status, "expiresAt" to i.expiresAt.toString(),
            "blockedBy" to blockedBy(i, f, user))
    }
    route("POST", "api/v1/invitations/signed-out-preview", public = true) {
        val (i, f) = backend.invitationByToken(body.str("token"))
        if (i.status == "ACCEPTED" || i.status == "DECLINED") fail(404, "INVITATION_NOT_FOUND", "the invitation was already answered")
        j("familyName" to f.name, "invitedByFirstName" to backend.users[i.invitedBy]?.displayName?.trim()?.substringBefore(' '),
            "role" to i.role, "sentTo" to (if (i.phone != null) "PHONE" else "EMAIL"), "sentToMasked" to mask(i),
            "inviteeName" to i.name, "inviteePhoneNumber" to i.phone, "status" to i.status, "expiresAt" to i.expiresAt.toString())
    }
    fun Call.forMe(): List<Pair<Invitation, Family>> = backend.families.values.flatMap { f ->
        f.invitations.onEach { backend.refresh(it) }.filter { it.status == "PENDING" && addressedTo(it, user) && !f.members.containsKey(user.id) }.map { it to f }
    }
    route("GET", "api/v1/me/invitations") {
        j("items" to forMe().map { (i, f) ->
            j("id" to i.id, "family" to j("id" to f.id, "name" to f.name, "memberCount" to f.members.size),
                "invitedBy" to backend.userRef(i.invitedBy), "role" to i.role, "sentTo" to (if (i.phone != null) "PHONE" else "EMAIL"),
                "expiresAt" to i.expiresAt.toString(), "createdAt" to i.createdAt.toString())
        })
    }
    fun Call.mine(): Pair<Invitation, Family> = forMe().firstOrNull { it.first.id == p("invitationId") } ?: fail(404, "INVITATION_NOT_FOUND")
    route("POST", "api/v1/me/invitations/{invitationId}/accept") { val (i, f) = mine(); backend.accept(i, f, user) }
    route("POST", "api/v1/me/invitations/{invitationId}/decline") { val (i, f) = mine(); backend.decline(i, f); Unit }

    route("GET", "api/v1/families/{familyId}/activity") {
        val f = family()
        val types = q("types")?.split(',')?.map { it.trim() }?.toSet()
        val (items, info) = page(f.activity.filter { types == null || it.type in types }.asReversed(), qi("limit"), q("cursor"))
        j("items" to items.map {
            j("id" to it.id, "eventType" to it.type, "actor" to backend.userRef(it.actorId), "entityType" to it.entityType,
                "entityId" to it.entityId, "metadata" to it.metadata, "createdAt" to it.at.toString())
        }, "pageInfo" to info)
    }
}

private fun tastes(f: Family) = j("diet" to f.diet, "cuisines" to f.cuisines, "mealTypes" to f.mealTypes,
    "usualServings" to f.usualServings, "updatedAt" to f.tastesAt?.toString())
