/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * People: search, contact matching, follows and follow requests, plan access; recipes sent to
 * people; plan (and recipe) shares between families; stories with views, reactions and replies.
 */
package com.velnotra.stubs

import kotlinx.serialization.json.JsonObject
import java.time.LocalDate

private fun StubBackend.iFollow(me: String, other: String) = when {
    (me to other) in follows -> "FOLLOWING"
    (me to other) in followRequests -> "REQUESTED"
    else -> "NONE"
}

internal fun StubBackend.personSummary(u: User, me: User) = j(
    "id" to u.id, "displayName" to u.displayName, "avatarUrl" to u.avatarUrl, "kitchenName" to u.familyId?.let { families[it]?.name },
    "iFollow" to iFollow(me.id, u.id), "followsMe" to ((u.id to me.id) in follows), "askedMe" to ((u.id to me.id) in followRequests),
)

private fun StubBackend.person(u: User, me: User): JsonObject {
    val s = personSummary(u, me)
    val approves = u.approveFollowers
    return JsonObject(s + j(
        "followerCount" to follows.count { it.second == u.id }, "followingCount" to follows.count { it.first == u.id },
        "approvesFollowers" to approves, "canSee" to (u.id == me.id || !approves || (me.id to u.id) in follows),
        "planShared" to ((me.id to u.id) in planAccess), "canSharePlan" to ((u.id to me.id) in follows),
        "planSharedWithMe" to ((u.id to me.id) in planAccess),
    ))
}

private fun Call.other(): User = backend.users[p("userId")] ?: fail(404, "NOT_FOUND", "no such person")

/** A new meal of [f] copied from a MealDto-shaped [src] (another family's meal, a sent recipe, a catalog recipe). */
internal fun Call.copyMeal(f: Family, src: JsonObject): Meal {
    val m = Meal(backend.id("meal"), f.id, uniqueName(f, src.need("name")), user.id, backend.now())
    m.description = src.text("description"); m.instructions = src.text("instructions"); m.stepParts = src.arr("stepParts")
    m.notes = src.text("notes"); m.prep = src.int("prepTimeMinutes"); m.cook = src.int("cookTimeMinutes"); m.servings = src.int("servings")
    m.difficulty = src.text("difficulty")?.takeIf { it in setOf("EASY", "MEDIUM", "HARD") }; m.sourceUrl = src.text("sourceUrl") ?: src.text("videoUrl")
    m.coverUrl = src.text("imageUrl")
    m.ingredients = backend.ingredients(src.objs("ingredients"))
    f.meals[m.id] = m
    backend.log(f, "MEAL_CREATED", user.id, "MEAL", m.id, "mealName" to m.name)
    backend.changed(f.id, "RECIPE_CHANGED", m.id, user.id)
    return m
}

private fun Call.myFamily(): Family = user.familyId?.let { backend.families[it] } ?: fail(403, "FAMILY_MEMBERSHIP_REQUIRED", "join or start a family first")

private fun StubBackend.received(r: SentRecipe, me: User, full: Boolean): JsonObject {
    val o = j("id" to r.id, "from" to (users[r.from]?.let { personSummary(it, me) } ?: j("id" to r.from, "displayName" to null, "avatarUrl" to null,
        "kitchenName" to null, "iFollow" to "NONE", "followsMe" to false, "askedMe" to false)),
        "note" to r.note, "createdAt" to r.at.toString(), "openedAt" to r.openedAt?.toString(), "savedMealId" to r.savedMealId,
        "name" to r.name, "imageUrl" to r.imageUrl, "totalMinutes" to r.totalMinutes)
    return if (full) JsonObject(o + ("meal" to r.meal)) else o
}

/** Families linked to [f] by an active share in either direction. */
internal fun StubBackend.linked(f: Family) = familyShares.filter { it.status == "ACTIVE" && (it.fromFamily == f.id || it.toFamily == f.id) }
    .map { if (it.fromFamily == f.id) it.toFamily else it.fromFamily }.toSet()

private fun StubBackend.shareDto(s: FamilyShare, direction: String) = j(
    "id" to s.id, "direction" to direction, "otherFamilyName" to families[if (direction == "SHARING") s.toFamily else s.fromFamily]?.name.orEmpty(),
    "scope" to s.scope, "status" to s.status, "startedAt" to s.startedAt.toString(), "startedBy" to userRef(s.startedBy),
)

private fun Call.outgoing(f: Family) = backend.familyShares.firstOrNull { it.id == p("shareId") && it.fromFamily == f.id && it.status == "ACTIVE" }
    ?: fail(404, "FAMILY_SHARE_NOT_FOUND", "no such share")
private fun Call.incoming(f: Family): Pair<FamilyShare, Family> {
    val s = backend.familyShares.firstOrNull { it.id == p("shareId") && it.toFamily == f.id && it.status == "ACTIVE" } ?: fail(404, "FAMILY_SHARE_NOT_FOUND", "no such share")
    return s to (backend.families[s.fromFamily] ?: fail(404, "FAMILY_SHARE_NOT_FOUND", "that family is gone"))
}

private fun sharedRecipe(from: Family, m: Meal, full: Boolean): JsonObject {
    val base = j("name" to m.name, "imageUrl" to m.imageUrl, "categories" to m.categoryIds.mapNotNull { id -> from.categories.firstOrNull { it.id == id }?.name },
        "difficulty" to m.difficulty, "mealRef" to m.id)
    if (!full) return base
    return JsonObject(base + j("description" to m.description, "ingredients" to m.ingredients.map { j("name" to it.name, "quantity" to it.quantity, "unit" to it.unit, "part" to it.part) },
        "instructions" to m.instructions, "stepParts" to m.stepParts, "notes" to m.notes, "prepTimeMinutes" to m.prep,
        "cookTimeMinutes" to m.cook, "servings" to m.servings))
}

private fun StubBackend.storyDto(s: Story, u: User): JsonObject {
    val f = families[s.familyId]
    val m = s.mealId?.let { f?.meals?.get(it) }
    val own = s.by == u.id
    return j(
        "id" to s.id, "postedAt" to s.postedAt.toString(), "expiresAt" to s.expiresAt.toString(), "audience" to s.audience, "caption" to s.caption,
        "imageUrl" to s.imageUrl, "ownPhoto" to s.ownPhoto, "videoUrl" to s.videoUrl, "videoDurationMs" to s.videoMs,
        "dish" to m?.let { j("name" to it.name) },
        "recipe" to m?.takeIf { s.attachRecipe }?.let {
            val mine = u.familyId == s.familyId
            j("name" to it.name, "prepTimeMinutes" to it.prep, "cookTimeMinutes" to it.cook, "servings" to it.servings,
                "save" to when { mine -> "IN_YOUR_LIBRARY"; s.savedBy.containsKey(u.id) -> "SAVED"; else -> "CAN_SAVE" },
                "savedMealId" to (if (mine) it.id else s.savedBy[u.id]))
        },
        "seenByMe" to (own || s.views.containsKey(u.id)), "myReaction" to s.reactions[u.id], "canReply" to !own,
        "activity" to (if (own) j("seenCount" to s.views.size, "reactionCount" to s.reactions.size, "replyCount" to s.replies.size) else null),
    )
}

private fun Call.story(): Story {
    val f = family()
    val visible = setOf(f.id) + backend.linked(f)
    return backend.families.values.filter { it.id in visible }.flatMap { it.stories }.firstOrNull {
        it.id == p("storyId") && it.expiresAt.isAfter(backend.now()) && (it.familyId == f.id || it.audience == "FAMILY_AND_SHARED")
    } ?: fail(404, "STORY_NOT_FOUND", "no such story")
}

internal fun StubBackend.socialRoutes() {
    route("GET", "api/v1/me/following") { j("items" to backend.follows.filter { it.first == user.id }.mapNotNull { backend.users[it.second] }.map { backend.personSummary(it, user) }) }
    route("GET", "api/v1/me/followers") { j("items" to backend.follows.filter { it.second == user.id }.mapNotNull { backend.users[it.first] }.map { backend.personSummary(it, user) }) }
    route("GET", "api/v1/me/follow-requests") { j("items" to backend.followRequests.filter { it.second == user.id }.mapNotNull { backend.users[it.first] }.map { backend.personSummary(it, user) }) }
    route("POST", "api/v1/me/follow-requests/{userId}/accept") {
        val o = other()
        if (!backend.followRequests.remove(o.id to user.id)) fail(404, "NOT_FOUND", "no such follow request")
        backend.follows += o.id to user.id
        backend.notify(o.id, "FOLLOW_ACCEPTED", "${user.displayName} accepted", "You now follow ${user.displayName}", null, "USER", user.id,
            "actorName" to user.displayName, "personId" to user.id)
        backend.person(o, user)
    }
    route("DELETE", "api/v1/me/follow-requests/{userId}") { backend.followRequests.remove(other().id to user.id); Unit }
    route("DELETE", "api/v1/people/{userId}/follower") {
        val o = other()
        backend.follows.remove(o.id to user.id)
        backend.planAccess.remove(user.id to o.id)
        Unit
    }
    route("GET", "api/v1/people/search") {
        val raw = q("q")?.trim() ?: invalid("q")
        val digits = raw.filter { it.isDigit() }
        val others = backend.users.values.filter { it.id != user.id }
        when {
            raw.contains('@') -> j("kind" to "EMAIL", "exact" to raw.lowercase(), "items" to others.filter { it.email.equals(raw, true) }.map { backend.personSummary(it, user) })
            raw.matches(Regex("^\\+?[0-9 ()-]{6,}$")) -> j("kind" to "PHONE", "exact" to "+$digits",
                "items" to others.filter { it.phone?.filter { c -> c.isDigit() }?.let { p -> p == digits || p.endsWith(digits) && digits.length >= 10 } == true }.map { backend.personSummary(it, user) })
            else -> {
                val n = norm(raw)
                if (n.length < 2) invalid("q", "type at least 2 characters")
                j("kind" to "NAME", "exact" to null, "items" to others.filter {
                    norm(it.displayName).contains(n) || norm(it.familyId?.let { f -> backend.families[f]?.name }).contains(n)
                }.take(30).map { backend.personSummary(it, user) })
            }
        }
    }
    route("POST", "api/v1/people/match-contacts") {
        val phones = body.strs("phones") ?: invalid("phones")
        val emails = body.strs("emails").orEmpty()
        val out = ArrayList<JsonObject>()
        for (p in phones) backend.users.values.firstOrNull { it.id != user.id && it.phone != null && it.phone!!.filter { c -> c.isDigit() } == p.filter { c -> c.isDigit() } }
            ?.let { out += j("contact" to p, "person" to backend.personSummary(it, user)) }
        for (e in emails) backend.users.values.firstOrNull { it.id != user.id && it.email.equals(e.trim(), true) }
            ?.let { out += j("contact" to e, "person" to backend.personSummary(it, user)) }
        j("items" to out)
    }
    route("GET", "api/v1/people/{userId}") { backend.person(other(), user) }
    route("POST", "api/v1/people/{userId}/follow") {
        val o = other()
        if (o.id == user.id) invalid("userId", "you can't follow yourself")
        if ((user.id to o.id) !in backend.follows && (user.id to o.id) !in backend.followRequests) {
            if (o.approveFollowers) {
                backend.followRequests += user.id to o.id
                backend.notify(o.id, "FOLLOW_REQUESTED", "${user.displayName} wants to follow you", "Answer the request", null, "USER", user.id,
                    "actorName" to user.displayName, "personId" to user.id)
            } else {
                backend.follows += user.id to o.id
                backend.notify(o.id, "FOLLOWED", "${user.displayName} follows you", "", null, "USER", user.id, "actorName" to user.displayName, "personId" to user.id)
            }
        }
        backend.person(o, user)
    }
    route("DELETE", "api/v1/people/{userId}/follow") {
        val o = other()
        backend.follows.remove(user.id to o.id)
        backend.followRequests.remove(user.id to o.id)
        backend.planAccess.remove(o.id to user.id)
        backend.person(o, user)
    }
    route("PUT", "api/v1/people/{userId}/plan-access") {
        val o = other()
        if ((o.id to user.id) !in backend.follows) fail(403, "PLAN_SHARE_NEEDS_FOLLOWER", "they need to follow you first")
        if (backend.planAccess.add(user.id to o.id)) {
            backend.notify(o.id, "PLAN_SHARED", "${user.displayName} shared their plan", "", null, "USER", user.id,
                "actorName" to user.displayName, "familyName" to user.familyId?.let { backend.families[it]?.name }, "personId" to user.id)
        }
        backend.person(o, user)
    }
    route("DELETE", "api/v1/people/{userId}/plan-access") { val o = other(); backend.planAccess.remove(user.id to o.id); backend.person(o, user) }
    route("GET", "api/v1/me/follow-settings") { j("approveFollowers" to user.approveFollowers) }
    route("PUT", "api/v1/me/follow-settings") {
        user.approveFollowers = body.bool("approveFollowers") ?: invalid("approveFollowers")
        if (!user.approveFollowers) backend.followRequests.filter { it.second == user.id }.forEach { backend.followRequests.remove(it); backend.follows += it }
        j("approveFollowers" to user.approveFollowers)
    }
    route("GET", "api/v1/me/send-targets") {
        val n = norm(q("q"))
        val mine = backend.sentRecipes.filter { it.from == user.id }
        val people = (backend.follows.filter { it.first == user.id }.map { it.second } + backend.follows.filter { it.second == user.id }.map { it.first })
            .distinct().mapNotNull { backend.users[it] }.filter { n.isEmpty() || norm(it.displayName).contains(n) }
        j("recent" to mine.asReversed().map { it.to }.distinct().take(5).mapNotNull { backend.users[it] }.map { backend.personSummary(it, user) },
            "people" to people.map { backend.personSummary(it, user) },
            "sentTo" to mine.filter { it.mealId == q("mealId") }.map { it.to }.distinct())
    }
    route("POST", "api/v1/families/{familyId}/meals/{mealId}/send") {
        val f = family()
        val m = meal(f)
        val to = (body.strs("toUserIds") ?: invalid("toUserIds")).distinct()
        if (to.isEmpty()) invalid("toUserIds", "pick someone")
        var sent = 0
        var already = 0
        for (id in to) {
            val u = backend.users[id] ?: fail(404, "NOT_FOUND", "no such person")
            if (u.id == user.id) continue
            if (backend.sentRecipes.any { it.from == user.id && it.to == u.id && it.mealId == m.id }) { already++; continue }
            val total = listOfNotNull(m.prep, m.cook).takeIf { it.isNotEmpty() }?.sum()
            val r = SentRecipe(backend.id("snd"), user.id, u.id, m.id, JsonObject(backend.mealDto(f, m, u) + ("isFavorite" to el(false))), m.name, m.imageUrl, total, body.text("note"), backend.now())
            backend.sentRecipes += r
            backend.notify(u.id, "RECIPE_SENT", "${user.displayName} sent you ${m.name}", body.text("note") ?: "", null, "RECEIVED_RECIPE", r.id,
                "actorName" to user.displayName, "dishName" to m.name, "note" to body.text("note"), "sendId" to r.id)
            sent++
        }
        j("sent" to sent, "alreadySent" to already)
    }
    fun Call.receivedRecipe() = backend.sentRecipes.firstOrNull { it.id == p("id") && it.to == user.id } ?: fail(404, "NOT_FOUND", "no such recipe")
    route("GET", "api/v1/me/received-recipes") { j("items" to backend.sentRecipes.filter { it.to == user.id }.asReversed().map { backend.received(it, user, false) }) }
    route("GET", "api/v1/me/received-recipes/{id}") {
        val r = receivedRecipe()
        if (r.openedAt == null) r.openedAt = backend.now()
        backend.received(r, user, true)
    }
    route("POST", "api/v1/me/received-recipes/{id}/save") {
        val r = receivedRecipe()
        val f = myFamily()
        if (r.savedMealId == null || f.meals[r.savedMealId!!] == null) r.savedMealId = copyMeal(f, r.meal).id
        if (r.openedAt == null) r.openedAt = backend.now()
        backend.received(r, user, true)
    }

    route("GET", "api/v1/families/{familyId}/family-shares") {
        val f = family()
        val out = backend.familyShares.filter { it.fromFamily == f.id && it.status == "ACTIVE" }
        j("sharing" to out.map { backend.shareDto(it, "SHARING") }, "activeCount" to out.size)
    }
    route("POST", "api/v1/families/{familyId}/family-shares") {
        val f = admin()
        val email = body.need("adminEmail")
        val scope = body.text("scope")?.takeIf { it == "PLAN" || it == "PLAN_AND_RECIPES" } ?: invalid("scope")
        val admin = backend.users.values.firstOrNull { it.email.equals(email, true) }
        val target = admin?.familyId?.let { backend.families[it] }?.takeIf { it.members[admin.id]?.role == "ADMIN" }
            ?: fail(404, "FAMILY_SHARE_TARGET_NOT_FOUND", "no family admin with that email")
        if (target.id == f.id) fail(422, "FAMILY_SHARE_SELF", "that is your own family")
        if (backend.familyShares.any { it.fromFamily == f.id && it.toFamily == target.id && it.status == "ACTIVE" }) fail(409, "FAMILY_SHARE_EXISTS", "already shared")
        val s = FamilyShare(backend.id("fsh"), f.id, target.id, scope, backend.now(), user.id)
        backend.familyShares += s
        backend.log(f, "FAMILY_SHARE_STARTED", user.id, "FAMILY_SHARE_LINK", s.id, "otherFamilyName" to target.name)
        backend.send("EMAIL", email, "${f.name} shares their plan with ${target.name}")
        backend.changed(f.id, "FAMILY_CHANGED", s.id, user.id)
        backend.changed(target.id, "FAMILY_CHANGED", s.id, user.id)
        backend.shareDto(s, "SHARING")
    }
    route("PATCH", "api/v1/families/{familyId}/family-shares/{shareId}") {
        val f = admin()
        val s = outgoing(f)
        s.scope = body.text("scope")?.takeIf { it == "PLAN" || it == "PLAN_AND_RECIPES" } ?: invalid("scope")
        backend.log(f, "FAMILY_SHARE_SCOPE_CHANGED", user.id, "FAMILY_SHARE_LINK", s.id, "otherFamilyName" to backend.families[s.toFamily]?.name, "to" to s.scope)
        backend.changed(s.toFamily, "FAMILY_CHANGED", s.id, user.id)
        backend.shareDto(s, "SHARING")
    }
    route("DELETE", "api/v1/families/{familyId}/family-shares/{shareId}") {
        val f = admin()
        val s = outgoing(f)
        s.status = "STOPPED"
        backend.log(f, "FAMILY_SHARE_STOPPED", user.id, "FAMILY_SHARE_LINK", s.id, "otherFamilyName" to backend.families[s.toFamily]?.name)
        backend.changed(s.toFamily, "FAMILY_CHANGED", s.id, user.id)
        Unit
    }
    route("GET", "api/v1/families/{familyId}/family-shares/received") {
        val f = family()
        val inc = backend.familyShares.filter { it.toFamily == f.id && it.status == "ACTIVE" }
        j("sharedWithYou" to inc.map { backend.shareDto(it, "READING") }, "count" to inc.size)
    }
    route("GET", "api/v1/families/{familyId}/family-shares/received/{shareId}/plan") {
        val (s, from) = incoming(family())
        val today = backend.today(from.timezone)
        val start = qd("startDate") ?: today
        val days = (qi("days") ?: 7).coerceIn(1, 14)
        j("otherFamilyName" to from.name, "scope" to s.scope, "timezone" to from.timezone,
            "days" to (0 until days).map { start.plusDays(it.toLong()) }.map { d: LocalDate ->
                j("date" to d.toString(), "isToday" to (d == today), "slots" to MEAL_TYPES.mapNotNull { mt ->
                    from.plan[d to mt]?.let { e ->
                        j("mealType" to mt, "dishes" to e.items.sortedBy { it.position }.mapNotNull { from.meals[it.mealId] }.map { m ->
                            j("name" to m.name, "mealRef" to (if (s.scope == "PLAN_AND_RECIPES" && m.hasDetails) m.id else null))
                        })
                    }
                })
            })
    }
    fun Call.recipes(): Pair<Family, List<Meal>> {
        val (s, from) = incoming(family())
        if (s.scope != "PLAN_AND_RECIPES") fail(403, "FAMILY_SHARE_SCOPE", "only the plan is shared")
        return from to from.meals.values.filter { it.status == "ACTIVE" && it.inLibrary && it.hasDetails }.sortedBy { it.name.lowercase() }
    }
    route("GET", "api/v1/families/{familyId}/family-shares/received/{shareId}/recipes") {
        val (from, all) = recipes()
        val offset = (qi("offset") ?: 0).coerceAtLeast(0)
        j("items" to all.drop(offset).take((qi("limit") ?: 20).coerceIn(1, 100)).map { sharedRecipe(from, it, false) }, "totalCount" to all.size)
    }
    route("GET", "api/v1/families/{familyId}/family-shares/received/{shareId}/recipes/{mealRef}") {
        val (from, all) = recipes()
        sharedRecipe(from, all.firstOrNull { it.id == p("mealRef") } ?: fail(404, "MEAL_NOT_FOUND", "no such recipe"), true)
    }
    route("DELETE", "api/v1/families/{familyId}/family-shares/received/{shareId}") {
        val (s, from) = incoming(family())
        s.status = "STOPPED"
        backend.log(from, "FAMILY_SHARE_STOPPED", user.id, "FAMILY_SHARE_LINK", s.id, "otherFamilyName" to backend.families[s.toFamily]?.name)
        backend.changed(from.id, "FAMILY_CHANGED", s.id, user.id)
        Unit
    }

    route("GET", "api/v1/families/{familyId}/stories") {
        val f = family()
        val now = backend.now()
        fun live(x: Family, own: Boolean) = x.stories.filter { it.expiresAt.isAfter(now) && (own || it.audience == "FAMILY_AND_SHARED") }.asReversed()
        val others = backend.linked(f).mapNotNull { backend.families[it] }.filter { live(it, false).isNotEmpty() }
        j("canPost" to true, "families" to listOf(j("key" to f.id, "name" to f.name, "isOwn" to true, "stories" to live(f, true).map { backend.storyDto(it, user) })) +
            others.map { x -> j("key" to x.id, "name" to x.name, "isOwn" to false, "stories" to live(x, false).map { backend.storyDto(it, user) }) })
    }
    route("POST", "api/v1/families/{familyId}/stories") {
        val f = family()
        val audience = body.text("audience")?.takeIf { it == "FAMILY" || it == "FAMILY_AND_SHARED" } ?: invalid("audience")
        val now = backend.now()
        val s = Story(backend.id("sto"), f.id, user.id, now, now.plusSeconds(86400), audience)
        s.caption = body.text("caption")?.also { if (it.length > 300) invalid("caption", "at most 300 characters") }
        s.mealId = body.text("mealId")?.let { meal(f, it).id }
        s.attachRecipe = body.bool("attachRecipe") == true && s.mealId != null
        body.text("imageUploadId")?.let { s.imageUrl = backend.uploadUrl(it, user.id); s.ownPhoto = true }
        body.text("videoUploadId")?.let { s.videoUrl = backend.uploadUrl(it, user.id); s.videoMs = body.long("videoDurationMs") }
        if (s.imageUrl == null) s.imageUrl = s.mealId?.let { f.meals[it]?.imageUrl }
        if (s.imageUrl == null && s.videoUrl == null && s.caption == null && s.mealId == null) invalid("imageUploadId", "a story needs a photo, a video, a dish or words")
        f.stories += s
        backend.changed(f.id, "STORY_CHANGED", s.id, user.id)
        backend.linked(f).forEach { if (audience == "FAMILY_AND_SHARED") backend.changed(it, "STORY_CHANGED", s.id, user.id) }
        backend.storyDto(s, user)
    }
    route("DELETE", "api/v1/families/{familyId}/stories/{storyId}") {
        val s = story()
        val home = backend.families.getValue(s.familyId)
        if (s.by != user.id && home.members[user.id]?.role != "ADMIN") fail(403, "FORBIDDEN", "not your story")
        home.stories.remove(s)
        backend.changed(home.id, "STORY_CHANGED", s.id, user.id)
        Unit
    }
    route("PUT", "api/v1/families/{familyId}/stories/{storyId}/view") {
        val s = story()
        if (s.by != user.id) s.views.putIfAbsent(user.id, backend.now())
        Unit
    }
    route("PUT", "api/v1/families/{familyId}/stories/{storyId}/reaction") {
        val s = story()
        if (s.by == user.id) fail(409, "STORY_OWN", "that is your own story")
        val emoji = body.text("emoji")?.takeIf { it in setOf("YUM", "HEART", "THUMBS_UP", "FIRE", "HANDS", "LOVE_EYES", "LAUGH", "WOW") } ?: fail(422, "REACTION_NOT_ALLOWED", "not a reaction")
        s.reactions[user.id] = emoji
        s.views.putIfAbsent(user.id, backend.now())
        backend.changed(s.familyId, "STORY_CHANGED", s.id, user.id)
        j("emoji" to emoji)
    }
    route("DELETE", "api/v1/families/{familyId}/stories/{storyId}/reaction") {
        val s = story()
        s.reactions.remove(user.id)
        backend.changed(s.familyId, "STORY_CHANGED", s.id, user.id)
        Unit
    }
    route("POST", "api/v1/families/{familyId}/stories/{storyId}/replies") {
        val s = story()
        if (s.by == user.id) fail(409, "STORY_OWN", "that is your own story")
        val text = body.text("text") ?: invalid("text", "write something")
        if (text.length > 500) invalid("text", "at most 500 characters")
        val c = Comment(backend.id("rpl"), user.id, text, backend.now())
        s.replies += c
        backend.changed(s.familyId, "STORY_CHANGED", s.id, user.id)
        j("id" to c.id, "text" to c.body, "createdAt" to c.at.toString())
    }
    route("POST", "api/v1/families/{familyId}/stories/{storyId}/save") {
        val s = story()
        val f = family()
        val home = backend.families.getValue(s.familyId)
        val m = s.mealId?.takeIf { s.attachRecipe }?.let { home.meals[it] } ?: fail(409, "STORY_RECIPE_UNAVAILABLE", "no recipe with this story")
        when {
            home.id == f.id -> j("mealId" to m.id, "created" to false)
            s.savedBy[user.id]?.let { f.meals[it] } != null -> j("mealId" to s.savedBy[user.id], "created" to false)
            else -> {
                val copy = copyMeal(f, backend.mealDto(home, m, user))
                s.savedBy[user.id] = copy.id
                j("mealId" to copy.id, "created" to true)
            }
        }
    }
    route("GET", "api/v1/families/{familyId}/stories/{storyId}/activity") {
        val s = story()
        if (s.by != user.id) fail(403, "FORBIDDEN", "only the poster sees this")
        val ids = (s.views.keys + s.reactions.keys + s.replies.map { it.by }).distinct()
        j("seenCount" to s.views.size, "reactionCount" to s.reactions.size, "replyCount" to s.replies.size, "people" to ids.map { id ->
            val u = backend.users[id]
            j("name" to (u?.displayName ?: "Someone"), "familyName" to u?.familyId?.let { backend.families[it]?.name }, "reaction" to s.reactions[id],
                "replies" to s.replies.filter { it.by == id }.map { j("text" to it.body, "createdAt" to it.at.toString()) }, "seenAt" to s.views[id]?.toString())
        })
    }
}
