/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * Grocery lists built from the plan (the ingredients of the planned meals, summed by name and
 * unit, grouped by aisle or by meal), items, "always have" staples and reminders.
 */
package com.velnotra.stubs

import kotlinx.serialization.json.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit

private val AISLES = listOf("PRODUCE", "DAIRY", "BAKERY", "GRAINS", "SPICES", "OTHER")
private val AISLE_WORDS = listOf(
    "SPICES" to listOf("powder", "masala", "seeds", "salt", "turmeric", "haldi", "cumin", "jeera", "pepper", "cardamom", "clove",
        "cinnamon", "bay leaf", "asafoetida", "hing", "garam", "saffron", "paprika", "oregano"),
    "DAIRY" to listOf("milk", "curd", "yogurt", "yoghurt", "paneer", "butter", "ghee", "cheese", "cream", "egg"),
    "BAKERY" to listOf("bread", "bun", "pav", "naan", "tortilla", "bagel"),
    "GRAINS" to listOf("rice", "flour", "atta", "maida", "besan", "dal", "lentil", "oats", "pasta", "poha", "rava", "semolina", "sooji",
        "quinoa", "noodle", "chickpea", "chana", "rajma", "moong", "urad", "toor", "millet", "vermicelli"),
    "PRODUCE" to listOf("onion", "tomato", "potato", "garlic", "ginger", "chilli", "chili", "coriander", "spinach", "palak", "carrot",
        "peas", "beans", "cauliflower", "cabbage", "capsicum", "lemon", "lime", "banana", "apple", "mint", "curry leaves", "cucumber",
        "brinjal", "okra", "bhindi", "methi", "mushroom", "beetroot", "pumpkin", "gourd", "cilantro", "mango", "coconut", "avocado", "lettuce"),
)

internal fun aisleOf(name: String): String = norm(name).let { n -> AISLE_WORDS.firstOrNull { (_, words) -> words.any { n.contains(it) } }?.first ?: "OTHER" }

private fun Family.staple(name: String) = staples.firstOrNull { it.name.equals(name.trim(), true) }

private fun StubBackend.itemDto(f: Family, i: GItem) = f.staple(i.name).let { s ->
    j("id" to i.id, "name" to i.name, "quantity" to i.quantity, "unit" to i.unit, "aisle" to i.aisle, "origin" to i.origin,
        "isStaple" to (s != null), "note" to i.note, "checked" to i.checked, "checkedBy" to userRef(i.checkedBy),
        "checkedAt" to i.checkedAt?.toString(), "usualQuantity" to null, "usualUnit" to s?.unit, "sources" to i.sources)
}

private fun StubBackend.listDto(f: Family, l: GList, groupBy: String?): JsonObject {
    val groups = if (groupBy == "meal") {
        val byMeal = LinkedHashMap<String, Pair<String, MutableList<GItem>>>()
        for (i in l.items) {
            val meals = i.sources.mapNotNull { it.obj("meal") }.distinctBy { it.str("id") }
            if (meals.isEmpty()) byMeal.getOrPut("other") { "Other items" to ArrayList() }.second += i
            for (m in meals) byMeal.getOrPut(m.str("id") ?: "other") { (m.str("name") ?: "Other items") to ArrayList() }.second += i
        }
        byMeal.map { (k, v) -> j("key" to k, "label" to v.first, "items" to v.second.map { itemDto(f, it) }) }
    } else {
        AISLES.mapNotNull { a ->
            l.items.filter { it.aisle == a }.takeIf { it.isNotEmpty() }
                ?.let { items -> j("key" to a, "label" to a.lowercase().replaceFirstChar { it.uppercase() }, "items" to items.map { itemDto(f, it) }) }
        }
    }
    return j("id" to l.id, "startDate" to l.start.toString(), "endDate" to l.end.toString(), "status" to l.status,
        "itemCount" to l.items.size, "checkedCount" to l.items.count { it.checked }, "staplesSkipped" to l.staplesSkipped,
        "builtAt" to l.builtAt?.toString(), "completedAt" to l.completedAt?.toString(), "groups" to groups)
}

private fun Call.list(f: Family) = f.lists.firstOrNull { it.id == p("listId") } ?: fail(404, "GROCERY_LIST_NOT_FOUND", "no such list")
private fun Call.openList(f: Family) = list(f).also { if (it.status != "ACTIVE") fail(409, "GROCERY_LIST_COMPLETED", "the list is finished") }
private fun Call.item(l: GList) = l.items.firstOrNull { it.id == p("itemId") } ?: fail(404, "GROCERY_ITEM_NOT_FOUND", "no such item")

private fun Call.groceryChanged(f: Family, l: GList): JsonObject {
    backend.changed(f.id, "GROCERY_CHANGED", l.id, user.id)
    return backend.listDto(f, l, q("groupBy"))
}

/** Sends the reminders that are due. */
internal fun StubBackend.fireReminders() {
    for (f in families.values) for (r in f.reminders.filter { !it.fired && !it.remindAt.isAfter(now()) }) {
        r.fired = true
        val item = f.lists.firstOrNull { it.id == r.listId }?.items?.firstOrNull { it.id == r.itemId } ?: continue
        r.recipients.forEach {
            notify(it, "GROCERY_REMINDER", "Remember to buy ${item.name}", "${nameOf(r.by)} asked you to buy ${item.name}", f.id, "GROCERY_ITEM", item.id,
                "actorName" to nameOf(r.by), "itemName" to item.name, "listId" to r.listId)
        }
    }
}

private fun StubBackend.reminderDto(f: Family, r: Reminder) = j(
    "id" to r.id, "listId" to r.listId, "listStartDate" to f.lists.firstOrNull { it.id == r.listId }?.start?.toString(), "itemId" to r.itemId,
    "itemName" to f.lists.firstOrNull { it.id == r.listId }?.items?.firstOrNull { it.id == r.itemId }?.name, "remindAt" to r.remindAt.toString(),
    "createdBy" to userRef(r.by), "recipients" to r.recipients.map { userRef(it) },
)

internal fun StubBackend.groceryRoutes() {
    route("POST", "api/v1/families/{familyId}/grocery-lists/build") {
        val f = family()
        val start = parseDate(body.need("startDate"), "startDate")
        val end = parseDate(body.need("endDate"), "endDate")
        if (end.isBefore(start) || ChronoUnit.DAYS.between(start, end) > 13) fail(422, "GROCERY_RANGE_INVALID", "pick 1 to 14 days")
        val skip = body.bool("skipStaples") ?: false
        val sums = LinkedHashMap<Pair<String, String?>, GItem>()
        val skipped = mutableSetOf<String>()
        var d = start
        while (!d.isAfter(end)) {
            for (mt in MEAL_TYPES) for (pi in f.plan[d to mt]?.items.orEmpty()) {
                val m = f.meals[pi.mealId] ?: continue
                for (ing in m.ingredients) {
                    if (skip && f.staple(ing.name) != null) { skipped += norm(ing.name); continue }
                    val key = norm(ing.name) to ing.unit?.lowercase()
                    val item = sums.getOrPut(key) { GItem(backend.id("gi"), ing.name, aisleOf(ing.name), "FROM_PLAN").also { it.unit = ing.unit } }
                    item.quantity = when {
                        item.sources.isEmpty() -> ing.quantity
                        item.quantity?.toDoubleOrNull() != null && ing.quantity?.toDoubleOrNull() != null -> qty(item.quantity!!.toDouble() + ing.quantity.toDouble())
                        else -> item.quantity ?: ing.quantity
                    }
                    item.sources = item.sources + j("meal" to j("id" to m.id, "name" to m.name), "date" to d.toString(), "mealType" to mt,
                        "quantity" to ing.quantity, "unit" to ing.unit)
                }
            }
            d = d.plusDays(1)
        }
        val old = f.lists.firstOrNull { it.start == start && it.end == end && it.status == "ACTIVE" }
        val l = old ?: GList(backend.id("gl"), start, end).also { f.lists += it }
        val kept = l.items.filter { it.origin == "MANUAL" }
        val wasChecked = l.items.filter { it.checked && it.origin == "FROM_PLAN" }.associateBy { norm(it.name) to it.unit?.lowercase() }
        l.items.clear()
        l.items += sums.map { (k, i) -> i.also { wasChecked[k]?.let { c -> i.checked = true; i.checkedBy = c.checkedBy; i.checkedAt = c.checkedAt } } }
        l.items += kept
        l.staplesSkipped = skipped.size
        l.builtAt = backend.now()
        groceryChanged(f, l)
    }
    route("GET", "api/v1/families/{familyId}/grocery-lists/active") {
        val f = family()
        val l = f.lists.filter { it.status == "ACTIVE" }.maxByOrNull { it.builtAt ?: Instant.MIN } ?: fail(404, "GROCERY_LIST_NOT_FOUND", "no list yet")
        backend.listDto(f, l, q("groupBy"))
    }
    route("GET", "api/v1/families/{familyId}/grocery-lists/week") {
        val f = family()
        val day: LocalDate = qd("startDate") ?: invalid("startDate")
        val l = f.lists.filter { !day.isBefore(it.start) && !day.isAfter(it.end) }
            .maxWithOrNull(compareBy<GList>({ it.status == "ACTIVE" }, { it.builtAt ?: Instant.MIN })) ?: fail(404, "GROCERY_LIST_NOT_FOUND", "no list for that week")
        backend.listDto(f, l, q("groupBy"))
    }
    route("POST", "api/v1/families/{familyId}/grocery-lists/{listId}/items") {
        val f = family()
        val l = openList(f)
        val name = body.text("name") ?: invalid("name", "name the item")
        val i = GItem(backend.id("gi"), name, body.text("aisle")?.takeIf { it in AISLES } ?: aisleOf(name), "MANUAL")
        i.quantity = qty(body.dbl("quantity")); i.unit = body.text("unit"); i.note = body.text("note")
        l.items += i
        groceryChanged(f, l)
    }
    route("PATCH", "api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}") {
        val f = family()
        val l = openList(f)
        val i = item(l)
        body.text("name")?.let { i.name = it }
        if (body.has("quantity")) i.quantity = qty(body.dbl("quantity"))
        if (body.has("unit")) i.unit = body.text("unit")
        if (body.has("note")) i.note = body.text("note")
        body.text("aisle")?.let { if (it !in AISLES) invalid("aisle"); i.aisle = it }
        when (body.bool("isStaple")) {
            true -> if (f.staple(i.name) == null) f.staples += Staple(backend.id("stp"), i.name, i.unit)
            false -> f.staples.removeIf { it.name.equals(i.name, true) }
            null -> Unit
        }
        groceryChanged(f, l)
    }
    route("DELETE", "api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}") {
        val f = family()
        val l = openList(f)
        val i = item(l)
        l.items.remove(i)
        f.reminders.removeIf { it.itemId == i.id }
        groceryChanged(f, l)
        Unit
    }
    fun Call.check(on: Boolean): JsonObject {
        val f = family()
        val l = openList(f)
        val i = item(l)
        i.checked = on
        i.checkedBy = if (on) user.id else null
        i.checkedAt = if (on) backend.now() else null
        return groceryChanged(f, l)
    }
    route("POST", "api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}/check") { check(true) }
    route("DELETE", "api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}/check") { check(false) }
    route("POST", "api/v1/families/{familyId}/grocery-lists/{listId}/complete") {
        val f = family()
        val l = openList(f)
        l.status = "DONE"
        l.completedAt = backend.now()
        f.reminders.removeIf { it.listId == l.id }
        groceryChanged(f, l)
    }
    route("GET", "api/v1/families/{familyId}/grocery-staples") {
        val f = family()
        j("items" to f.staples.map { j("id" to it.id, "name" to it.name, "unit" to it.unit) }, "count" to f.staples.size)
    }
    route("GET", "api/v1/families/{familyId}/grocery-reminders") {
        val f = family()
        backend.fireReminders()
        j("items" to f.reminders.filter { !it.fired }.sortedBy { it.remindAt }.map { backend.reminderDto(f, it) })
    }
    route("PUT", "api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}/reminder") {
        val f = family()
        val l = openList(f)
        val i = item(l)
        val at = runCatching { Instant.parse(body.need("remindAt")) }.getOrElse { invalid("remindAt", "an ISO-8601 instant") }
        val to = body.strs("recipientIds") ?: invalid("recipientIds")
        if (to.isEmpty() || to.any { !f.members.containsKey(it) }) invalid("recipientIds", "pick members of the family")
        f.reminders.removeIf { it.itemId == i.id }
        val r = Reminder(backend.id("rem"), l.id, i.id, at, user.id, to.distinct())
        f.reminders += r
        backend.changed(f.id, "GROCERY_CHANGED", i.id, user.id)
        backend.reminderDto(f, r)
    }
    route("DELETE", "api/v1/families/{familyId}/grocery-lists/{listId}/items/{itemId}/reminder") {
        val f = family()
        val i = item(list(f))
        f.reminders.removeIf { it.itemId == i.id }
        backend.changed(f.id, "GROCERY_CHANGED", i.id, user.id)
        Unit
    }
}
