/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * The meal plan by date and slot (items, reactions, eaten, optimistic versions), suggestions with
 * likes, comments and reactions, and plan proposals drafted from the family's own meals.
 */
package com.velnotra.stubs

import kotlinx.serialization.json.JsonObject
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit

internal val MEAL_TYPES = listOf("BREAKFAST", "LUNCH", "SNACKS", "DINNER")

internal fun Family.version(date: LocalDate, mt: String) = slotVersions[date to mt] ?: 0
internal fun Family.bump(date: LocalDate, mt: String): Int = (version(date, mt) + 1).also { slotVersions[date to mt] = it }

internal fun Call.mealType(v: String? = p("mealType")): String = v?.takeIf { it in MEAL_TYPES } ?: fail(400, "INVALID_MEAL_TYPE", "unknown meal type $v")
private fun Call.date(): LocalDate = parseDate(p("date"), "date")

internal fun plannedMeal(m: Meal?) = j("id" to m?.id, "name" to (m?.name ?: "Removed dish"), "imageUrl" to m?.imageUrl,
    "status" to (m?.status ?: "ARCHIVED"), "hasRecipeDetails" to (m?.hasDetails ?: false))

private fun summary(e: PlanEntry?, u: User) = j(
    "total" to (e?.reactions?.size ?: 0),
    "byEmoji" to (e?.reactions?.values?.groupingBy { it.emoji }?.eachCount()?.map { (k, v) -> j("emoji" to k, "count" to v) } ?: emptyList()),
    "mine" to e?.reactions?.get(u.id)?.emoji,
)

private fun StubBackend.entryDto(f: Family, e: PlanEntry, u: User) = j(
    "id" to e.id, "version" to e.version,
    "items" to e.items.sortedBy { it.position }.map { j("id" to it.id, "role" to it.role, "position" to it.position, "meal" to plannedMeal(f.meals[it.mealId])) },
    "reactions" to summary(e, u), "eatenAt" to e.eatenAt?.toString(), "eatenBy" to userRef(e.eatenBy),
    "plannedBy" to userRef(e.plannedBy), "updatedBy" to userRef(e.updatedBy), "createdAt" to e.createdAt.toString(), "updatedAt" to e.updatedAt.toString(),
)

private fun Family.pending(date: LocalDate, mt: String? = null) = suggestions.count { it.status == "PENDING" && it.date == date && (mt == null || it.mealType == mt) }

internal fun StubBackend.slotDto(f: Family, date: LocalDate, mt: String, u: User) =
    j("mealType" to mt, "entry" to f.plan[date to mt]?.let { entryDto(f, it, u) }, "pendingSuggestionCount" to f.pending(date, mt))

private fun StubBackend.dayDto(f: Family, date: LocalDate, u: User) = j(
    "date" to date.toString(), "isPast" to date.isBefore(today(f.timezone)),
    "plannedSlotCount" to MEAL_TYPES.count { f.plan.containsKey(date to it) },
    "eatenSlotCount" to MEAL_TYPES.count { f.plan[date to it]?.eatenAt != null },
    "pendingSuggestionCount" to f.pending(date), "slots" to MEAL_TYPES.map { slotDto(f, date, it, u) },
)

private fun Call.expect(f: Family, date: LocalDate, mt: String, expected: Int?) {
    val v = f.version(date, mt)
    if (expected != null && expected != v) fail(409, "MEAL_PLAN_CONFLICT", "the slot changed meanwhile", "currentVersion" to v)
}

private fun Call.writable(f: Family, date: LocalDate) {
    val today = backend.today(f.timezone)
    if (date.isBefore(today)) fail(422, "MEAL_PLAN_DATE_PAST", "that day is over")
    if (date.isAfter(today.plusDays(366))) fail(422, "MEAL_PLAN_DATE_OUT_OF_RANGE", "too far ahead")
}

internal fun Call.plannable(f: Family, id: String): Meal {
    val m = f.meals[id] ?: fail(404, "MEAL_NOT_FOUND", "no such meal")
    if (m.status != "ACTIVE") fail(409, "MEAL_ARCHIVED", "the meal is removed")
    return m
}

private fun Call.slotEvent(f: Family, type: String, date: LocalDate, mt: String, e: PlanEntry, dish: String?, vararg extra: Pair<String, Any?>) {
    backend.log(f, type, user.id, "MEAL_PLAN_SLOT", e.id, "mealName" to dish, "date" to date.toString(), "mealType" to mt)
    backend.notifyMembers(f, user.id, type, "${user.displayName} changed the plan", "${dish ?: "A dish"}, ${mt.lowercase()} on $date", "MEAL_PLAN_SLOT", e.id,
        "actorName" to user.displayName, "dishName" to dish, "date" to date.toString(), "mealType" to mt, *extra)
    backend.changed(f.id, "PLAN_CHANGED", e.id, user.id)
}

private fun Call.entry(f: Family, date: LocalDate, mt: String): PlanEntry {
    val now = backend.now()
    return f.plan.getOrPut(date to mt) { PlanEntry(backend.id("ent"), user.id, now) }.also { it.updatedBy = user.id; it.updatedAt = now }
}

/** Puts [m] as the main dish of the slot (sides stay); [events] false for bulk writes that report once. */
internal fun Call.setMain(f: Family, date: LocalDate, mt: String, m: Meal, events: Boolean = true): PlanEntry {
    val before = f.plan[date to mt]?.main?.let { f.meals[it.mealId]?.name }
    val e = entry(f, date, mt)
    e.items.removeIf { it.role == "MAIN" || it.mealId == m.id }
    e.items.forEachIndexed { i, it -> it.position = i + 1 }
    e.items.add(0, PlanItem(backend.id("itm"), "MAIN", 0, m.id))
    e.version = f.bump(date, mt)
    if (events) {
        if (before == null) slotEvent(f, "MEAL_PLANNED", date, mt, e, m.name)
        else slotEvent(f, "MEAL_CHANGED", date, mt, e, m.name, "previousDishName" to before)
    }
    return e
}

internal fun Call.addItem(f: Family, date: LocalDate, mt: String, m: Meal): PlanEntry {
    val existing = f.plan[date to mt]
    if (existing != null && existing.items.any { it.mealId == m.id }) fail(409, "MEAL_ALREADY_IN_SLOT", "already in this meal")
    val e = entry(f, date, mt)
    e.items += PlanItem(backend.id("itm"), if (existing == null || existing.main == null) "MAIN" else "SIDE", e.items.size, m.id)
    e.version = f.bump(date, mt)
    slotEvent(f, if (existing == null) "MEAL_PLANNED" else "MEAL_ITEM_ADDED", date, mt, e, m.name)
    return e
}

private fun Family.recentDays(mealId: String, today: LocalDate): Long? =
    plan.entries.filter { (k, e) -> !k.first.isAfter(today) && e.items.any { it.mealId == mealId } }.maxOfOrNull { it.key.first }
        ?.let { ChronoUnit.DAYS.between(it, today) }

private fun Family.timesFor(mealId: String, mt: String) = plan.entries.count { (k, e) -> k.second == mt && e.items.any { it.mealId == mealId } }

/** Why [m] suits the slot, as the app's reason codes. */
private fun Family.reasons(m: Meal, mt: String, today: LocalDate): List<JsonObject> = buildList {
    if (m.favoriteBy.isNotEmpty()) add(j("code" to "FAVOURITE", "memberCount" to m.favoriteBy.size))
    val times = timesFor(m.id, mt)
    if (times >= 2) add(j("code" to "USUAL_FOR_MEAL_TYPE", "timesPlanned" to times))
    val days = recentDays(m.id, today)
    if (days == null) add(j("code" to "NEW_TO_PLAN")) else if (days >= 7) add(j("code" to "NOT_HAD_RECENTLY", "days" to days.toInt()))
}

/** Library meals for a slot, best first: favourites, the slot's usual dishes, not had lately; [avoid] go last. */
private fun Family.ranked(mt: String, today: LocalDate, date: LocalDate, prefer: Boolean, avoidRecent: Boolean, avoid: Set<String>): List<Meal> =
    meals.values.filter { it.status == "ACTIVE" && it.inLibrary }.sortedWith(compareBy<Meal>(
        { it.id in avoid },
        { avoidRecent && (recentDays(it.id, today) ?: 99) < 7 },
        { if (prefer) -it.favoriteBy.size else 0 },
        { -timesFor(it.id, mt) },
        { (it.id + date).hashCode() },
    ))

private fun Call.pick(f: Family, s: PSlot, opts: JsonObject, used: MutableSet<String>, not: String? = null) {
    val today = backend.today(f.timezone)
    val m = f.ranked(s.mealType, today, s.date, opts.bool("preferFavourites") != false, opts.bool("avoidRecent") != false, used + listOfNotNull(not))
        .firstOrNull { it.id != not }
    if (m == null) { s.action = "SKIP"; s.skipReason = "NOTHING_TO_SUGGEST"; s.mainId = null; return }
    s.action = "FILL"; s.skipReason = null; s.mainId = m.id; s.sideIds = emptyList()
    s.reasons = f.reasons(m, s.mealType, today)
    used += m.id
}

private fun Call.proposal(f: Family): Proposal {
    val p = f.proposals[p("proposalId")] ?: fail(404, "PLAN_PROPOSAL_NOT_FOUND", "no such proposal")
    if (p.status == "OPEN" && p.expiresAt.isBefore(backend.now())) p.status = "EXPIRED"
    return p
}

private fun Call.open(f: Family): Proposal = proposal(f).also {
    if (it.status == "EXPIRED") fail(410, "PLAN_PROPOSAL_EXPIRED", "the proposal has expired")
    if (it.status != "OPEN") fail(409, "PLAN_PROPOSAL_NOT_OPEN", "the proposal is ${it.status.lowercase()}")
}

private fun StubBackend.proposalDto(f: Family, p: Proposal): JsonObject {
    fun stale(s: PSlot) = s.baseVersion != null && s.baseVersion != f.version(s.date, s.mealType)
    fun mainName(s: PSlot) = f.plan[s.date to s.mealType]?.main?.let { f.meals[it.mealId]?.name }
    val fills = p.slots.filter { it.action == "FILL" }
    return j(
        "id" to p.id, "scope" to p.scope, "startDate" to p.start.toString(), "endDate" to p.end.toString(), "status" to p.status,
        "version" to p.version, "expiresAt" to p.expiresAt.toString(), "createdAt" to p.createdAt.toString(), "options" to p.options,
        "libraryMealCount" to p.libraryCount,
        "summary" to j("slotCount" to p.slots.size, "fillCount" to fills.size, "skipCount" to p.slots.size - fills.size,
            "replacesCount" to fills.count { it.originalMain != null }, "appliedCount" to p.slots.count { it.status == "APPLIED" },
            "conflictCount" to p.slots.count { it.status == "CONFLICT" }, "failedCount" to p.slots.count { it.status == "FAILED" },
            "staleCount" to fills.count { it.status == "PENDING" && stale(it) }),
        "days" to p.slots.groupBy { it.date }.map { (d, slots) ->
            j("date" to d.toString(), "slots" to slots.map { s ->
                val items = listOfNotNull(s.mainId?.let { j("role" to "MAIN", "position" to 0, "meal" to plannedMeal(f.meals[it])) }) +
                    s.sideIds.mapIndexed { i, id -> j("role" to "SIDE", "position" to i + 1, "meal" to plannedMeal(f.meals[id])) }
                j("mealType" to s.mealType, "action" to s.action, "skipReason" to s.skipReason, "origin" to s.origin,
                    "originalMainMealName" to s.originalMain, "status" to s.status, "failureCode" to s.failureCode, "items" to items,
                    "reasons" to s.reasons, "base" to s.baseVersion?.let { j("version" to it, "mainMealName" to s.baseMain) },
                    "current" to j("version" to f.version(s.date, s.mealType), "mainMealName" to mainName(s)), "isStale" to stale(s))
            })
        },
    )
}

private fun StubBackend.suggestionDto(f: Family, s: Suggestion, u: User): JsonObject {
    fun sm(m: Meal?) = j("id" to m?.id, "name" to (m?.name ?: "Removed dish"), "imageUrl" to m?.imageUrl, "status" to (m?.status ?: "ARCHIVED"))
    val current = f.plan[s.date to s.mealType]?.main?.let { f.meals[it.mealId] }
    return j(
        "id" to s.id, "date" to s.date.toString(), "mealType" to s.mealType, "status" to s.status, "resolutionReason" to s.reason,
        "suggestedMeal" to sm(f.meals[s.mealId]), "currentMeal" to current?.let { sm(it) }, "suggestedBy" to userRef(s.by),
        "comment" to s.comment, "likeCount" to s.likes.size, "likedByMe" to (u.id in s.likes), "likedBy" to s.likes.map { userRef(it) },
        "canLike" to (s.status == "PENDING" && s.by != u.id),
        "reactions" to reactionsOf(s, u), "resolvedBy" to userRef(s.resolvedBy), "resolvedAt" to s.resolvedAt?.toString(),
        "createdAt" to s.createdAt.toString(),
    )
}

private fun StubBackend.reactionsOf(s: Suggestion, u: User) =
    s.reactions.map { (id, r) -> j("user" to userRef(id), "emoji" to r.emoji, "mine" to (id == u.id), "reactedAt" to r.at.toString()) }

private fun Call.suggestion(f: Family) = f.suggestions.firstOrNull { it.id == p("suggestionId") } ?: fail(404, "SUGGESTION_NOT_FOUND", "no such suggestion")

private fun Call.resolve(f: Family, s: Suggestion, status: String, reason: String) {
    if (s.status != "PENDING") fail(409, "SUGGESTION_NOT_PENDING", "the suggestion is ${s.status.lowercase()}")
    s.status = status; s.reason = reason; s.resolvedBy = user.id; s.resolvedAt = backend.now()
    val dish = f.meals[s.mealId]?.name
    val type = if (status == "ACCEPTED") "SUGGESTION_ACCEPTED" else "SUGGESTION_DECLINED"
    backend.log(f, type, user.id, "SUGGESTION", s.id, "mealName" to dish, "date" to s.date.toString(), "mealType" to s.mealType)
    if (s.by != user.id) {
        backend.notify(s.by, type, "Suggestion ${status.lowercase()}", "$dish for ${s.mealType.lowercase()} on ${s.date}", f.id, "SUGGESTION", s.id,
            "actorName" to user.displayName, "dishName" to dish, "date" to s.date.toString(), "mealType" to s.mealType, "suggestionId" to s.id)
    }
    backend.changed(f.id, "SUGGESTION_CHANGED", s.id, user.id)
}

internal fun StubBackend.planRoutes() {
    route("GET", "api/v1/families/{familyId}/meal-plan") { val f = family(); backend.dayDto(f, qd("date") ?: invalid("date"), user) }
    route("GET", "api/v1/families/{familyId}/meal-plan/week") {
        val f = family()
        val start = qd("startDate") ?: invalid("startDate")
        val days = (0L until 7L).map { start.plusDays(it) }
        j("startDate" to start.toString(), "plannedSlotCount" to days.sumOf { d -> MEAL_TYPES.count { f.plan.containsKey(d to it) } },
            "slotCount" to days.size * MEAL_TYPES.size, "eatenSlotCount" to days.sumOf { d -> MEAL_TYPES.count { f.plan[d to it]?.eatenAt != null } },
            "days" to days.map { backend.dayDto(f, it, user) })
    }
    route("PUT", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}") {
        val f = family(); val d = date(); val mt = mealType()
        writable(f, d)
        expect(f, d, mt, body.int("expectedVersion"))
        setMain(f, d, mt, plannable(f, body.need("mealId")))
        backend.slotDto(f, d, mt, user)
    }
    route("DELETE", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}") {
        val f = family(); val d = date(); val mt = mealType()
        val e = f.plan[d to mt] ?: fail(404, "MEAL_PLAN_ENTRY_NOT_FOUND", "nothing planned")
        expect(f, d, mt, qi("expectedVersion"))
        f.plan.remove(d to mt)
        f.bump(d, mt)
        slotEvent(f, "MEAL_REMOVED", d, mt, e, e.main?.let { f.meals[it.mealId]?.name })
        Unit
    }
    route("POST", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}/items") {
        val f = family(); val d = date(); val mt = mealType()
        writable(f, d)
        expect(f, d, mt, body.int("expectedVersion"))
        addItem(f, d, mt, plannable(f, body.need("mealId")))
        backend.slotDto(f, d, mt, user)
    }
    route("DELETE", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}/items/{itemId}") {
        val f = family(); val d = date(); val mt = mealType()
        val e = f.plan[d to mt] ?: fail(404, "MEAL_PLAN_ENTRY_NOT_FOUND", "nothing planned")
        expect(f, d, mt, qi("expectedVersion"))
        val item = e.items.firstOrNull { it.id == p("itemId") } ?: fail(404, "MEAL_PLAN_ITEM_NOT_FOUND", "no such dish in this meal")
        e.items.remove(item)
        f.bump(d, mt).also { e.version = it }
        val dish = f.meals[item.mealId]?.name
        if (e.items.isEmpty()) {
            f.plan.remove(d to mt)
            slotEvent(f, "MEAL_REMOVED", d, mt, e, dish)
        } else {
            if (e.main == null) e.items.minByOrNull { it.position }!!.role = "MAIN"
            e.items.sortedBy { it.position }.forEachIndexed { i, it -> it.position = i }
            slotEvent(f, "MEAL_ITEM_REMOVED", d, mt, e, dish)
        }
        backend.slotDto(f, d, mt, user)
    }
    route("POST", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}/eaten") {
        val f = family(); val d = date(); val mt = mealType()
        val e = f.plan[d to mt] ?: fail(404, "MEAL_PLAN_ENTRY_NOT_FOUND", "nothing planned")
        if (d.isAfter(backend.today(f.timezone))) fail(422, "MEAL_PLAN_EATEN_NOT_ALLOWED", "that meal is still ahead")
        expect(f, d, mt, body.int("expectedVersion"))
        e.eatenAt = body.text("eatenAt")?.let { runCatching { java.time.Instant.parse(it) }.getOrElse { invalid("eatenAt") } } ?: backend.now()
        e.eatenBy = user.id
        e.version = f.bump(d, mt)
        backend.log(f, "MEAL_MARKED_EATEN", user.id, "MEAL_PLAN_SLOT", e.id, "date" to d.toString(), "mealType" to mt)
        backend.changed(f.id, "PLAN_CHANGED", e.id, user.id)
        backend.slotDto(f, d, mt, user)
    }
    route("DELETE", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}/eaten") {
        val f = family(); val d = date(); val mt = mealType()
        val e = f.plan[d to mt] ?: fail(404, "MEAL_PLAN_ENTRY_NOT_FOUND", "nothing planned")
        expect(f, d, mt, qi("expectedVersion"))
        e.eatenAt = null; e.eatenBy = null
        e.version = f.bump(d, mt)
        backend.changed(f.id, "PLAN_CHANGED", e.id, user.id)
        backend.slotDto(f, d, mt, user)
    }
    route("PUT", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}/reaction") {
        val f = family(); val d = date(); val mt = mealType()
        val e = f.plan[d to mt] ?: fail(404, "MEAL_PLAN_ENTRY_NOT_FOUND", "nothing planned")
        val emoji = body.text("emoji") ?: invalid("emoji")
        if (emoji.length > 32) fail(422, "REACTION_NOT_ALLOWED", "not a reaction")
        e.reactions[user.id] = Reaction(emoji, backend.now())
        val dish = e.main?.let { f.meals[it.mealId]?.name }
        if (e.plannedBy != user.id) {
            backend.notify(e.plannedBy, "MEAL_REACTED", "${user.displayName} reacted", "$emoji on $dish", f.id, "MEAL_PLAN_SLOT", e.id,
                "actorName" to user.displayName, "emoji" to emoji, "dishName" to dish, "date" to d.toString(), "mealType" to mt)
        }
        backend.changed(f.id, "PLAN_CHANGED", e.id, user.id)
        summary(e, user)
    }
    route("DELETE", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}/reaction") {
        val f = family(); val d = date(); val mt = mealType()
        val e = f.plan[d to mt] ?: fail(404, "MEAL_PLAN_ENTRY_NOT_FOUND", "nothing planned")
        e.reactions.remove(user.id)
        backend.changed(f.id, "PLAN_CHANGED", e.id, user.id)
        summary(e, user)
    }
    route("GET", "api/v1/families/{familyId}/meal-plan/{date}/{mealType}/reactions") {
        val f = family(); val d = date(); val mt = mealType()
        val e = f.plan[d to mt]
        j("summary" to summary(e, user), "reactions" to (e?.reactions ?: emptyMap()).map { (id, r) ->
            j("emoji" to r.emoji, "user" to backend.userRef(id), "role" to f.members[id]?.role, "updatedAt" to r.at.toString())
        })
    }

    route("GET", "api/v1/families/{familyId}/suggestions") {
        val f = family()
        val mt = q("mealType")?.let { mealType(it) }
        val list = f.suggestions.filter { s ->
            (qd("date") == null || s.date == qd("date")) && (mt == null || s.mealType == mt) && (q("status") == null || s.status == q("status")) &&
                (qd("startDate") == null || !s.date.isBefore(qd("startDate"))) && (qd("endDate") == null || !s.date.isAfter(qd("endDate")))
        }.sortedWith(compareBy({ it.date }, { MEAL_TYPES.indexOf(it.mealType) }, { it.createdAt }))
        val (items, info) = page(list, qi("limit"), q("cursor"))
        j("items" to items.map { backend.suggestionDto(f, it, user) }, "pageInfo" to info)
    }
    route("POST", "api/v1/families/{familyId}/suggestions") {
        val f = family()
        val d = parseDate(body.need("date"), "date")
        val mt = mealType(body.text("mealType"))
        if (d.isBefore(backend.today(f.timezone))) fail(422, "SUGGESTION_PAST_DATE", "that day is over")
        val m = f.meals[body.need("suggestedMealId")]?.takeIf { it.status == "ACTIVE" }
            ?: fail(422, "SUGGESTION_MUST_REFERENCE_LIBRARY_MEAL", "suggest a dish from the family's meals")
        if (f.plan[d to mt]?.main?.mealId == m.id) fail(409, "SUGGESTION_ALREADY_CURRENT_MEAL", "that dish is already planned")
        if (f.suggestions.any { it.status == "PENDING" && it.date == d && it.mealType == mt && it.mealId == m.id }) fail(409, "SUGGESTION_DUPLICATE", "already suggested")
        val s = Suggestion(backend.id("sug"), d, mt, m.id, body.text("comment"), user.id, backend.now())
        f.suggestions += s
        backend.log(f, "SUGGESTION_CREATED", user.id, "SUGGESTION", s.id, "mealName" to m.name, "date" to d.toString(), "mealType" to mt)
        f.members.filter { it.key != user.id && it.value.role == "ADMIN" }.keys.forEach {
            backend.notify(it, "SUGGESTION_CREATED", "${user.displayName} suggested ${m.name}", "${m.name} for ${mt.lowercase()} on $d", f.id, "SUGGESTION", s.id,
                "actorName" to user.displayName, "dishName" to m.name, "date" to d.toString(), "mealType" to mt, "suggestionId" to s.id)
        }
        backend.changed(f.id, "SUGGESTION_CHANGED", s.id, user.id)
        backend.suggestionDto(f, s, user)
    }
    route("GET", "api/v1/families/{familyId}/suggestions/{suggestionId}") { val f = family(); backend.suggestionDto(f, suggestion(f), user) }
    route("POST", "api/v1/families/{familyId}/suggestions/{suggestionId}/accept") {
        val f = admin()
        val s = suggestion(f)
        if (s.status != "PENDING") fail(409, "SUGGESTION_NOT_PENDING", "the suggestion is ${s.status.lowercase()}")
        val m = plannable(f, s.mealId)
        writable(f, s.date)
        if (body.text("mode") == "ADD") addItem(f, s.date, s.mealType, m) else {
            setMain(f, s.date, s.mealType, m)
            f.suggestions.filter { it !== s && it.status == "PENDING" && it.date == s.date && it.mealType == s.mealType }.forEach {
                it.status = "DECLINED"; it.reason = "OTHER_SUGGESTION_ACCEPTED"; it.resolvedBy = user.id; it.resolvedAt = backend.now()
            }
        }
        resolve(f, s, "ACCEPTED", "ACCEPTED")
        j("suggestion" to backend.suggestionDto(f, s, user), "slot" to backend.slotDto(f, s.date, s.mealType, user))
    }
    route("POST", "api/v1/families/{familyId}/suggestions/{suggestionId}/decline") {
        val f = family()
        val s = suggestion(f)
        if (s.by != user.id && f.members[user.id]?.role != "ADMIN") fail(403, "FAMILY_ADMIN_REQUIRED", "only an admin or the suggester can decline")
        resolve(f, s, "DECLINED", "DECLINED_BY_MEMBER")
        backend.suggestionDto(f, s, user)
    }
    route("POST", "api/v1/families/{familyId}/suggestions/{suggestionId}/like") {
        val f = family()
        val s = suggestion(f)
        if (s.by == user.id) fail(409, "CANNOT_LIKE_OWN_SUGGESTION", "that is your own suggestion")
        if (s.status != "PENDING") fail(409, "SUGGESTION_LIKE_NOT_ALLOWED", "the suggestion is closed")
        if (s.likes.add(user.id)) {
            val dish = f.meals[s.mealId]?.name
            backend.log(f, "SUGGESTION_LIKED", user.id, "SUGGESTION", s.id, "mealName" to dish, "date" to s.date.toString(), "mealType" to s.mealType)
            backend.notify(s.by, "SUGGESTION_LIKED", "${user.displayName} likes your suggestion", "$dish", f.id, "SUGGESTION", s.id,
                "actorName" to user.displayName, "dishName" to dish, "date" to s.date.toString(), "mealType" to s.mealType, "suggestionId" to s.id)
        }
        backend.changed(f.id, "SUGGESTION_CHANGED", s.id, user.id)
        j("likeCount" to s.likes.size, "likedByMe" to true)
    }
    route("DELETE", "api/v1/families/{familyId}/suggestions/{suggestionId}/like") {
        val f = family()
        val s = suggestion(f)
        if (s.likes.remove(user.id)) {
            backend.log(f, "SUGGESTION_UNLIKED", user.id, "SUGGESTION", s.id, "mealName" to f.meals[s.mealId]?.name, "date" to s.date.toString(), "mealType" to s.mealType)
        }
        backend.changed(f.id, "SUGGESTION_CHANGED", s.id, user.id)
        Unit
    }
    route("GET", "api/v1/families/{familyId}/suggestions/{suggestionId}/comments") {
        val f = family()
        val (items, info) = page(suggestion(f).comments, qi("limit"), q("cursor"))
        j("items" to items.map { c -> j("id" to c.id, "suggestionId" to p("suggestionId"), "author" to backend.userRef(c.by), "body" to c.body, "createdAt" to c.at.toString()) },
            "pageInfo" to info)
    }
    route("POST", "api/v1/families/{familyId}/suggestions/{suggestionId}/comments") {
        val f = family()
        val s = suggestion(f)
        val text = body.text("body") ?: invalid("body", "write something")
        if (text.length > 500) invalid("body", "at most 500 characters")
        val c = Comment(backend.id("cmt"), user.id, text, backend.now())
        s.comments += c
        backend.changed(f.id, "SUGGESTION_CHANGED", s.id, user.id)
        j("id" to c.id, "suggestionId" to s.id, "author" to backend.userRef(c.by), "body" to c.body, "createdAt" to c.at.toString())
    }
    route("PUT", "api/v1/families/{familyId}/suggestions/{suggestionId}/reactions") {
        val f = family()
        val s = suggestion(f)
        if (s.status != "PENDING") fail(409, "SUGGESTION_REACTION_NOT_ALLOWED", "the suggestion is closed")
        s.reactions[user.id] = Reaction(body.text("emoji") ?: invalid("emoji"), backend.now())
        backend.changed(f.id, "SUGGESTION_CHANGED", s.id, user.id)
        j("items" to backend.reactionsOf(s, user))
    }
    route("DELETE", "api/v1/families/{familyId}/suggestions/{suggestionId}/reactions") {
        val f = family()
        val s = suggestion(f)
        s.reactions.remove(user.id)
        backend.changed(f.id, "SUGGESTION_CHANGED", s.id, user.id)
        j("items" to backend.reactionsOf(s, user))
    }

    route("GET", "api/v1/families/{familyId}/meal-plan/proposals/readiness") {
        val f = family()
        val today = backend.today(f.timezone)
        val library = f.meals.values.filter { it.status == "ACTIVE" && it.inLibrary }
        val planned = f.plan.keys.map { it.first }.filter { !it.isAfter(today) && it.isAfter(today.minusDays(28)) }.toSet()
        val monday = today.with(DayOfWeek.MONDAY)
        j("daysLearned" to planned.size, "daysNeeded" to 3, "mealsLearned" to library.size, "mealsNeeded" to 3,
            "ready" to (library.size >= 3), "startedOn" to f.createdAt.atZone(java.time.ZoneId.of(f.timezone)).toLocalDate().toString(),
            "thisWeek" to (0L until 7L).map { d -> MEAL_TYPES.any { f.plan.containsKey(monday.plusDays(d) to it) } },
            "todayIndex" to today.dayOfWeek.value - 1,
            "learned" to library.sortedByDescending { f.plannedCount(it.id) }.take(5).map { it.name })
    }
    route("POST", "api/v1/families/{familyId}/meal-plan/proposals") {
        val f = family()
        val scope = body.text("scope")?.takeIf { it == "DAY" || it == "WEEK" } ?: invalid("scope")
        val start = parseDate(body.need("startDate"), "startDate")
        val library = f.meals.values.count { it.status == "ACTIVE" && it.inLibrary }
        if (library < 3) fail(422, "PLAN_PROPOSAL_LIBRARY_TOO_SMALL", "add a few more meals first", "activeMealCount" to library, "recommended" to 3)
        val types = (body.strs("mealTypes") ?: f.mealTypes.ifEmpty { listOf("BREAKFAST", "LUNCH", "DINNER") }).map { mealType(it) }.sortedBy { MEAL_TYPES.indexOf(it) }
        val opts = j("mealTypes" to types, "keepPlanned" to (body.bool("keepPlanned") ?: true),
            "preferFavourites" to (body.bool("preferFavourites") ?: true), "avoidRecent" to (body.bool("avoidRecent") ?: true))
        val end = if (scope == "WEEK") start.plusDays(6) else start
        val used = mutableSetOf<String>()
        val slots = generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.flatMap { d -> types.map { PSlot(d, it) } }.toList()
        for (s in slots) {
            val e = f.plan[s.date to s.mealType]
            s.baseVersion = f.version(s.date, s.mealType)
            s.baseMain = e?.main?.let { f.meals[it.mealId]?.name }
            when {
                e?.eatenAt != null -> { s.action = "SKIP"; s.skipReason = "ALREADY_EATEN" }
                e != null && opts.bool("keepPlanned") == true -> { s.action = "SKIP"; s.skipReason = "ALREADY_PLANNED" }
                else -> { s.originalMain = s.baseMain; pick(f, s, opts, used) }
            }
        }
        val now = backend.now()
        val p = Proposal(backend.id("prp"), scope, start, end, now, now.plusSeconds(86400), opts, library, slots)
        f.proposals[p.id] = p
        backend.proposalDto(f, p)
    }
    route("GET", "api/v1/families/{familyId}/meal-plan/proposals/{proposalId}") { val f = family(); backend.proposalDto(f, proposal(f)) }
    route("PATCH", "api/v1/families/{familyId}/meal-plan/proposals/{proposalId}") {
        val f = family()
        val pr = open(f)
        if (body.int("expectedVersion") != pr.version) fail(409, "PLAN_PROPOSAL_CONFLICT", "the proposal changed meanwhile", "currentVersion" to pr.version)
        val edits = body.objs("slots")
        for (e in edits) {
            val d = parseDate(e.need("date"), "date")
            val mt = mealType(e.text("mealType"))
            val s = pr.slots.firstOrNull { it.date == d && it.mealType == mt } ?: fail(404, "PLAN_PROPOSAL_SLOT_NOT_FOUND", "no such slot in the proposal")
            if (s.status == "APPLIED") fail(409, "PLAN_PROPOSAL_SLOT_APPLIED", "that slot is already in the plan")
            when (e.text("action")) {
                "FILL" -> {
                    s.mainId = plannable(f, e.text("mainMealId") ?: s.mainId ?: invalid("mainMealId")).id
                    s.sideIds = (e.strs("sideMealIds") ?: s.sideIds).map { plannable(f, it).id }
                    s.action = "FILL"; s.skipReason = null; s.origin = "EDITED"; s.reasons = emptyList(); s.originalMain = s.baseMain
                }
                "SKIP" -> { s.action = "SKIP"; s.skipReason = "CLEARED"; s.origin = "EDITED"; s.mainId = null; s.sideIds = emptyList() }
                "REDRAW" -> {
                    val used = pr.slots.mapNotNull { it.mainId }.toMutableSet()
                    pick(f, s, pr.options, used, not = s.mainId)
                    s.origin = "GENERATED"; s.originalMain = s.baseMain
                }
                else -> invalid("action")
            }
            s.status = "PENDING"; s.failureCode = null
        }
        pr.version++
        backend.proposalDto(f, pr)
    }
    route("DELETE", "api/v1/families/{familyId}/meal-plan/proposals/{proposalId}") { val f = family(); open(f).status = "DISCARDED"; Unit }
    route("POST", "api/v1/families/{familyId}/meal-plan/proposals/{proposalId}/apply") {
        val f = family()
        val pr = open(f)
        val chosen = body.arr("slots")?.let { body.objs("slots").map { parseDate(it.need("date"), "date") to mealType(it.text("mealType")) to it.int("expectedVersion") } }
        val results = ArrayList<JsonObject>()
        for (s in pr.slots.filter { it.action == "FILL" }) {
            val pick = chosen?.firstOrNull { it.first == s.date to s.mealType }
            if (chosen != null && pick == null) continue
            val expected = pick?.second ?: s.baseVersion
            fun result(outcome: String, code: String? = null) = results.add(j("date" to s.date.toString(), "mealType" to s.mealType,
                "outcome" to outcome, "code" to code, "currentVersion" to f.version(s.date, s.mealType)))
            when {
                s.status == "APPLIED" -> result("ALREADY_APPLIED")
                expected != null && expected != f.version(s.date, s.mealType) -> { s.status = "CONFLICT"; s.failureCode = "MEAL_PLAN_CONFLICT"; result("CONFLICT", "MEAL_PLAN_CONFLICT") }
                else -> {
                    val main = f.meals[s.mainId]?.takeIf { it.status == "ACTIVE" }
                    if (main == null || s.date.isBefore(backend.today(f.timezone))) {
                        s.status = "FAILED"; s.failureCode = if (main == null) "MEAL_ARCHIVED" else "MEAL_PLAN_DATE_PAST"; result("FAILED", s.failureCode)
                    } else {
                        val e = setMain(f, s.date, s.mealType, main, events = false)
                        e.items.removeIf { it.role == "SIDE" }
                        s.sideIds.mapNotNull { f.meals[it] }.filter { it.id != main.id }.forEachIndexed { i, m -> e.items += PlanItem(backend.id("itm"), "SIDE", i + 1, m.id) }
                        s.status = "APPLIED"; s.failureCode = null
                        result("APPLIED")
                    }
                }
            }
        }
        val applied = results.count { it.str("outcome") == "APPLIED" }
        if (pr.slots.none { it.action == "FILL" && it.status != "APPLIED" }) pr.status = "APPLIED"
        pr.version++
        if (applied > 0) {
            backend.log(f, "MEAL_PLAN_PROPOSAL_APPLIED", user.id, "MEAL_PLAN_PROPOSAL", pr.id, "appliedCount" to applied,
                "startDate" to pr.start.toString(), "endDate" to pr.end.toString())
            backend.notifyMembers(f, user.id, "MEAL_PLAN_PROPOSAL_APPLIED", "${user.displayName} filled the plan", "$applied meals planned", "MEAL_PLAN_PROPOSAL", pr.id,
                "actorName" to user.displayName, "appliedCount" to applied, "startDate" to pr.start.toString(), "endDate" to pr.end.toString())
            backend.changed(f.id, "PLAN_CHANGED", pr.id, user.id)
        }
        j("appliedCount" to applied, "conflictCount" to results.count { it.str("outcome") == "CONFLICT" },
            "failedCount" to results.count { it.str("outcome") == "FAILED" }, "results" to results, "proposal" to backend.proposalDto(f, pr))
    }
    route("GET", "api/v1/families/{familyId}/meal-plan/proposals/{proposalId}/slots/{date}/{mealType}/candidates") {
        val f = family()
        val pr = proposal(f)
        val d = date(); val mt = mealType()
        if (pr.slots.none { it.date == d && it.mealType == mt }) fail(404, "PLAN_PROPOSAL_SLOT_NOT_FOUND", "no such slot in the proposal")
        val today = backend.today(f.timezone)
        val list = f.ranked(mt, today, d, true, true, emptySet()).take((qi("limit") ?: 20).coerceIn(1, 100))
        j("items" to list.map { m ->
            val last = f.plan.keys.filter { k -> f.plan[k]!!.items.any { it.mealId == m.id } && k.first.isAfter(d.minusDays(7)) && k.first.isBefore(d.plusDays(7)) && k != (d to mt) }
                .map { it.first }.maxOrNull()
            j("meal" to plannedMeal(m), "eligible" to true, "reasons" to f.reasons(m, mt, today),
                "warnings" to listOfNotNull(last?.let { j("code" to "PLANNED_RECENTLY", "date" to it.toString()) }))
        })
    }
}
