/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * Meals (recipes): list, read, create, update, steps, photos, favourites, remove/restore;
 * categories; recipe imports from text, photo and link; cook sessions.
 */
package com.velnotra.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import java.net.URI
import java.time.LocalDate

internal fun Call.meal(f: Family, id: String = p("mealId")): Meal = f.meals[id] ?: fail(404, "MEAL_NOT_FOUND", "no such meal")

internal fun Family.plannedCount(mealId: String) = plan.values.sumOf { e -> e.items.count { it.mealId == mealId } }

internal fun Family.lastCooked(m: Meal): LocalDate? =
    (plan.entries.filter { (_, e) -> e.eatenAt != null && e.items.any { it.mealId == m.id } }.map { it.key.first } + listOfNotNull(m.lastCooked)).maxOrNull()

internal fun StubBackend.mealDto(f: Family, m: Meal, u: User): JsonObject = j(
    "id" to m.id, "name" to m.name, "description" to m.description, "imageUrl" to m.imageUrl,
    "photos" to m.photos.map { j("id" to it.id, "url" to it.url, "caption" to it.caption, "stepNumber" to it.stepNumber) },
    "ingredients" to m.ingredients.map { j("id" to it.id, "name" to it.name, "quantity" to it.quantity, "unit" to it.unit, "part" to it.part) },
    "instructions" to m.instructions, "stepParts" to m.stepParts, "notes" to m.notes, "prepTimeMinutes" to m.prep,
    "cookTimeMinutes" to m.cook, "servings" to m.servings, "difficulty" to m.difficulty, "sourceType" to m.sourceType,
    "sourceUrl" to m.sourceUrl, "importedFrom" to m.importedFrom, "about" to m.about, "sourcePhotoUrl" to m.sourcePhotoUrl,
    "checks" to m.checks, "lastCookedDate" to f.lastCooked(m)?.toString(), "plannedCount" to f.plannedCount(m.id),
    "inLibrary" to m.inLibrary, "categories" to categoryRefs(f, m), "status" to m.status, "visibility" to "PRIVATE",
    "publicUrl" to null, "isFavorite" to (u.id in m.favoriteBy), "createdBy" to userRef(m.createdBy), "updatedBy" to userRef(m.updatedBy),
    "createdAt" to m.createdAt.toString(), "updatedAt" to m.updatedAt.toString(), "archivedAt" to m.archivedAt?.toString(),
)

private fun categoryRefs(f: Family, m: Meal) = m.categoryIds.mapNotNull { id -> f.categories.firstOrNull { it.id == id } }.map { j("id" to it.id, "name" to it.name) }

private fun StubBackend.summary(f: Family, m: Meal, u: User) = j(
    "id" to m.id, "name" to m.name, "imageUrl" to m.imageUrl, "status" to m.status, "visibility" to "PRIVATE",
    "categories" to categoryRefs(f, m), "isFavorite" to (u.id in m.favoriteBy), "hasRecipeDetails" to m.hasDetails,
    "savedVideo" to (m.sourceType == "VIDEO_LINK" && !m.hasDetails), "toCheck" to (m.checks?.arr("ingredients")?.size ?: 0),
    "difficulty" to m.difficulty, "prepTimeMinutes" to m.prep, "cookTimeMinutes" to m.cook,
    "lastCookedDate" to f.lastCooked(m)?.toString(), "plannedCount" to f.plannedCount(m.id), "inLibrary" to m.inLibrary,
    "updatedAt" to m.updatedAt.toString(), "createdBy" to userRef(m.createdBy),
)

/** A name no active meal of [f] has yet: "Dal", "Dal (2)" … */
internal fun uniqueName(f: Family, name: String): String {
    var n = name
    var i = 2
    while (f.meals.values.any { it.status == "ACTIVE" && it.name.equals(n, true) }) n = "$name (${i++})"
    return n
}

private fun mealName(name: String?): String {
    val n = name?.trim().orEmpty()
    if (n.isEmpty() || n.length > 80) invalid("name", "a meal name has 1 to 80 characters")
    return n
}

private fun Call.checkName(f: Family, name: String, except: String? = null) {
    f.meals.values.firstOrNull { it.id != except && it.status == "ACTIVE" && it.name.equals(name, true) }
        ?.let { fail(409, "MEAL_NAME_TAKEN", "a meal with this name exists", "mealId" to it.id) }
}

internal fun StubBackend.ingredients(list: List<JsonObject>): List<Ingredient> = list.map {
    Ingredient(id("ing"), it.need("name"), it.str("quantity")?.let { q -> q.toDoubleOrNull()?.let(::qty) ?: q }, it.text("unit"), it.text("part"))
}

private fun Call.categories(f: Family, ids: List<String>?): List<String>? = ids?.onEach { id ->
    if (f.categories.none { it.id == id }) fail(404, "CATEGORY_NOT_FOUND", "no such category")
}

/** A new meal of [f] from a CreateMealDto / SaveImportDto body. */
internal fun Call.createMeal(f: Family, b: JsonObject): Meal {
    val name = mealName(b.str("name"))
    checkName(f, name)
    val m = Meal(backend.id("meal"), f.id, name, user.id, backend.now())
    m.description = b.text("description"); m.instructions = b.text("instructions"); m.stepParts = b.arr("stepParts")
    m.notes = b.text("notes"); m.prep = b.int("prepTimeMinutes"); m.cook = b.int("cookTimeMinutes"); m.servings = b.int("servings")
    m.difficulty = b.text("difficulty"); m.sourceUrl = b.text("sourceUrl"); m.inLibrary = b.bool("inLibrary") ?: true
    categories(f, b.strs("categoryIds"))?.let { m.categoryIds += it }
    m.ingredients = backend.ingredients(b.objs("ingredients"))
    b.text("imageUploadId")?.let { m.coverUrl = backend.uploadUrl(it, user.id) }
    b.objs("photos").forEach { m.photos += Photo(backend.id("pho"), backend.uploadUrl(it.need("uploadId"), user.id), it.text("caption"), it.int("stepNumber")) }
    f.meals[m.id] = m
    backend.log(f, "MEAL_CREATED", user.id, "MEAL", m.id, "mealName" to m.name)
    backend.changed(f.id, "RECIPE_CHANGED", m.id, user.id)
    return m
}

internal fun Call.touched(f: Family, m: Meal, type: String = "MEAL_UPDATED") {
    m.updatedBy = user.id
    m.updatedAt = backend.now()
    backend.log(f, type, user.id, "MEAL", m.id, "mealName" to m.name)
    backend.changed(f.id, "RECIPE_CHANGED", m.id, user.id)
}

private fun Call.archive(f: Family, m: Meal) {
    if (m.status == "ARCHIVED") return
    m.status = "ARCHIVED"
    m.archivedAt = backend.now()
    f.suggestions.filter { it.status == "PENDING" && it.mealId == m.id }.forEach {
        it.status = "DECLINED"; it.reason = "MEAL_ARCHIVED"; it.resolvedAt = backend.now()
    }
    touched(f, m, "MEAL_ARCHIVED")
}

internal fun cooksOf(f: Family, userId: String) = f.cooks.filter { it.userId == userId && it.status == "ACTIVE" }

private val UNITS = setOf("cup", "cups", "tbsp", "tsp", "tablespoon", "tablespoons", "teaspoon", "teaspoons", "g", "gm", "gram", "grams",
    "kg", "ml", "l", "litre", "liter", "pinch", "clove", "cloves", "piece", "pieces", "pc", "pcs", "inch", "sprig", "sprigs", "bunch", "can", "cans")
private val ING_HEADERS = setOf("ingredients", "you will need", "you'll need", "what you need")
private val STEP_HEADERS = setOf("steps", "method", "instructions", "directions", "preparation", "how to make")
private val FRACTIONS = mapOf('½' to 0.5, '¼' to 0.25, '¾' to 0.75, '⅓' to 1.0 / 3, '⅔' to 2.0 / 3)

private fun number(s: String): Double? = FRACTIONS[s.singleOrNull() ?: ' '] ?: s.toDoubleOrNull()
    ?: s.split('/').takeIf { it.size == 2 }?.let { (a, b) -> a.toDoubleOrNull()?.let { x -> b.toDoubleOrNull()?.takeIf { it != 0.0 }?.let { x / it } } }

/** "2 cups basmati rice" → quantity 2, unit cups, name basmati rice. */
internal fun parseIngredient(line: String): JsonObject {
    val words = line.trim().trimStart('-', '*', '•', ' ').split(Regex("\\s+")).toMutableList()
    var quantity: Double? = null
    while (words.isNotEmpty() && number(words.first()) != null) quantity = (quantity ?: 0.0) + number(words.removeAt(0))!!
    val unit = words.firstOrNull()?.lowercase()?.trimEnd('.')?.takeIf { quantity != null && it in UNITS }?.also { words.removeAt(0) }
    if (words.firstOrNull() == "of") words.removeAt(0)
    return j("name" to words.joinToString(" ").ifEmpty { line.trim() }, "quantity" to quantity, "unit" to unit, "part" to null)
}

private fun looksLikeIngredient(line: String) =
    line.length < 60 && !line.endsWith('.') && (line.first() in "-*•" || number(line.substringBefore(' ')) != null)

/** Splits pasted recipe text into title, ingredients and steps; null when nothing recipe-like is in it. */
internal fun parseRecipe(text: String): JsonObject? {
    val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
    if (lines.size < 2) return null
    // A section header opening the text ("Ingredients:") is no name: the name is the first line after it.
    fun header(line: String) = line.lowercase().trimEnd(':').trim().let { it in ING_HEADERS || it in STEP_HEADERS }
    val title = (lines.firstOrNull { !header(it) } ?: return null).removePrefix("#").trim().removePrefix("Title:").trim().trimEnd(':')
    val ingredients = ArrayList<JsonObject>()
    val steps = ArrayList<String>()
    var section: String? = null
    var prep: Int? = null
    var cook: Int? = null
    var servings: Int? = null
    for (line in lines.drop(if (header(lines.first())) 0 else 1)) {
        val low = line.lowercase().trimEnd(':').trim()
        fun minutes(word: String) = Regex("$word(?: time)?\\s*:?\\s*(\\d+)").find(low)?.groupValues?.get(1)?.toInt()
        when {
            low in ING_HEADERS -> section = "ING"
            low in STEP_HEADERS -> section = "STEP"
            Regex("^(serves|servings|yield)\\s*:?\\s*(\\d+)").containsMatchIn(low) -> servings = Regex("\\d+").find(low)!!.value.toInt()
            low.startsWith("prep") && minutes("prep") != null -> prep = minutes("prep")
            low.startsWith("cook") && minutes("cook") != null -> cook = minutes("cook")
            section == "ING" || section == null && looksLikeIngredient(line) -> ingredients += parseIngredient(line)
            else -> steps += line.replace(Regex("^(step\\s*)?\\d+\\s*[.):-]\\s*", RegexOption.IGNORE_CASE), "").ifEmpty { line }
        }
    }
    if (ingredients.isEmpty() && steps.isEmpty()) return null
    return j("name" to title, "description" to null, "ingredients" to ingredients, "instructions" to steps.joinToString("\n").ifEmpty { null },
        "stepParts" to null, "prepTimeMinutes" to prep, "cookTimeMinutes" to cook, "servings" to servings, "difficulty" to null, "sourceTitle" to title)
}

/** A link can't be opened here: the draft holds what the link itself says (a catalog recipe, or a name from its path). */
private fun StubBackend.draftFromLink(url: String): JsonObject? {
    catalog.recipes.firstOrNull { it.str("videoUrl") == url || it.str("sourceUrl") == url }?.let { r ->
        return j("name" to r.str("name"), "description" to r.str("description"), "ingredients" to r.objs("ingredients").map {
            j("name" to it.str("name"), "quantity" to it.str("quantity")?.let(::number), "unit" to it.str("unit"), "part" to it.str("part"))
        }, "instructions" to r.str("instructions"), "stepParts" to null, "prepTimeMinutes" to r.int("prepTimeMinutes"),
            "cookTimeMinutes" to r.int("cookTimeMinutes"), "servings" to r.int("servings"), "difficulty" to null, "sourceTitle" to r.str("name"))
    }
    val uri = runCatching { URI(url) }.getOrNull() ?: return null
    val slug = (uri.path.orEmpty().split('/').lastOrNull { it.isNotBlank() } ?: uri.query?.substringAfter("v=", "") ?: "").substringBeforeLast('.')
    val words = slug.split(Regex("[-_+ ]+")).filter { w -> w.length > 1 && w.any { it.isLetter() } && w.none { it.isDigit() } }
    if (words.isEmpty()) return null
    val name = words.joinToString(" ") { w -> w.lowercase().replaceFirstChar { it.uppercase() } }
    return j("name" to name, "description" to null, "ingredients" to emptyList<Any>(), "instructions" to null, "stepParts" to null,
        "prepTimeMinutes" to null, "cookTimeMinutes" to null, "servings" to null, "difficulty" to null, "sourceTitle" to name,
        "lowConfidenceFields" to listOf("ingredients", "instructions"))
}

private fun StubBackend.importDto(i: Import) = j(
    "id" to i.id, "source" to i.source, "sourceUrl" to i.sourceUrl, "status" to i.status, "proposal" to i.proposal.takeUnless { i.open },
    "imageUrl" to i.imageUrl, "sourcePhotoUrl" to i.sourcePhotoUrl, "failureReason" to i.failureReason, "failureDetail" to null,
    "mealId" to i.mealId, "dishPhotoPending" to false, "previewName" to i.proposal?.str("name"), "savedAsVideo" to false,
    "createdBy" to userRef(i.by), "createdAt" to i.createdAt.toString(),
)

private fun Call.saveImport(f: Family, i: Import, b: JsonObject): Meal {
    if (i.status != "READY") fail(409, "IMPORT_NOT_READY", "the import is ${i.status.lowercase()}")
    val m = createMeal(f, b)
    m.sourceType = when (i.source) { "VIDEO_LINK" -> "VIDEO_LINK"; "IMAGE_SCAN" -> "IMAGE_SCAN"; else -> "MANUAL" }
    m.importedFrom = i.source
    if (m.sourceUrl == null) m.sourceUrl = i.sourceUrl
    m.sourcePhotoUrl = i.sourcePhotoUrl
    if (m.coverUrl == null) m.coverUrl = i.imageUrl
    i.status = "SAVED"
    i.mealId = m.id
    backend.log(f, "RECIPE_IMPORTED", user.id, "RECIPE_IMPORT", i.id, "mealName" to m.name)
    return m
}

/** An open import moves on one step each time its maker reads it: from queued to reading, then to its outcome. */
private fun Call.advance(f: Family, i: Import) {
    if (i.by != user.id || !i.open) return
    i.status = if (i.status == "QUEUED") "READING" else if (i.proposal == null) "FAILED" else "READY"
    if (i.status == "READING") return
    // A read the reader is unsure of (name, ingredients or steps) waits for the cook to check it, unless it came from a video.
    val unsure = i.proposal?.strs("lowConfidenceFields").orEmpty().any { it in setOf("name", "ingredients", "instructions") }
    if (i.status == "READY" && i.autoSave && (i.source == "VIDEO_LINK" || !unsure)) {
        saveImport(f, i, JsonObject(i.proposal!! + ("name" to el(uniqueName(f, i.proposal!!.str("name")!!)))))
    }
    if (i.status == "FAILED") {
        backend.notify(user.id, "RECIPE_IMPORT_FAILED", "Couldn't read the recipe", "The recipe couldn't be read", f.id, "RECIPE_IMPORT", i.id,
            "source" to i.source, "failureReason" to i.failureReason)
    } else {
        backend.notify(user.id, "RECIPE_IMPORT_READY", "Recipe ready", "${i.proposal!!.str("name")} is ready", f.id, "RECIPE_IMPORT", i.id,
            "outcome" to (if (i.status == "SAVED") "SAVED" else "REVIEW"), "recipeName" to i.proposal!!.str("name"), "source" to i.source)
    }
    backend.changed(f.id, "RECIPE_CHANGED", i.id, user.id)
}

internal fun StubBackend.mealRoutes() {
    route("GET", "api/v1/families/{familyId}/meals") {
        val f = family()
        val text = norm(q("q"))
        val status = q("status") ?: "ACTIVE"
        val list = f.meals.values.filter { m ->
            (status == "ALL" || m.status == status) && (text.isEmpty() || norm(m.name).contains(text) || m.ingredients.any { norm(it.name).contains(text) }) &&
                (q("categoryId") == null || q("categoryId") in m.categoryIds) && (qb("favorite") != true || user.id in m.favoriteBy) &&
                (qb("inLibrary") == null || m.inLibrary == qb("inLibrary")) && (q("visibility") == null || q("visibility") == "PRIVATE")
        }.let { l -> if (q("sort") == "updatedAt") l.sortedByDescending { it.updatedAt } else l.sortedBy { it.name.lowercase() } }
        val (items, info) = page(list, qi("limit"), q("cursor"), 50)
        j("items" to items.map { backend.summary(f, it, user) }, "pageInfo" to info)
    }
    route("GET", "api/v1/families/{familyId}/meals/{mealId}") { val f = family(); backend.mealDto(f, meal(f), user) }
    route("POST", "api/v1/families/{familyId}/meals") { val f = family(); backend.mealDto(f, createMeal(f, body), user) }
    route("PATCH", "api/v1/families/{familyId}/meals/{mealId}") {
        val f = family()
        val m = meal(f)
        val b = body
        b.str("name")?.let { n -> mealName(n).also { checkName(f, it, m.id); m.name = it } }
        if (b.has("description")) m.description = b.text("description")
        if (b.has("instructions")) m.instructions = b.text("instructions")
        if (b.has("stepParts")) m.stepParts = b.arr("stepParts")
        if (b.has("notes")) m.notes = b.text("notes")
        if (b.has("prepTimeMinutes")) m.prep = b.int("prepTimeMinutes")
        if (b.has("cookTimeMinutes")) m.cook = b.int("cookTimeMinutes")
        if (b.has("servings")) m.servings = b.int("servings")
        if (b.has("difficulty")) m.difficulty = b.text("difficulty")
        if (b.has("sourceUrl")) m.sourceUrl = b.text("sourceUrl")
        if (b.has("checks")) m.checks = b.obj("checks")
        if (b.has("imageUploadId")) m.coverUrl = b.text("imageUploadId")?.let { backend.uploadUrl(it, user.id) }
        categories(f, b.strs("categoryIds"))?.let { m.categoryIds.clear(); m.categoryIds += it }
        if (b["ingredients"] is JsonArray) m.ingredients = backend.ingredients(b.objs("ingredients"))
        b.bool("inLibrary")?.let { m.inLibrary = it }
        touched(f, m)
        backend.mealDto(f, m, user)
    }
    route("DELETE", "api/v1/families/{familyId}/meals/{mealId}") { val f = family(); val m = meal(f); archive(f, m); backend.mealDto(f, m, user) }
    route("POST", "api/v1/families/{familyId}/meals/{mealId}/remove") { val f = family(); val m = meal(f); archive(f, m); backend.mealDto(f, m, user) }
    route("POST", "api/v1/families/{familyId}/meals/{mealId}/restore") {
        val f = family()
        val m = meal(f)
        if (m.status == "ARCHIVED") {
            checkName(f, m.name, m.id)
            m.status = "ACTIVE"
            m.archivedAt = null
            touched(f, m)
        }
        backend.mealDto(f, m, user)
    }
    route("PUT", "api/v1/families/{familyId}/meals/{mealId}/steps") {
        val f = family()
        val m = meal(f)
        val steps = body.objs("steps")
        fun photo(id: String) = m.photos.firstOrNull { it.id == id } ?: fail(404, "MEAL_PHOTO_NOT_FOUND", "no such photo")
        steps.forEach { s -> s.text("photoId")?.let(::photo) }
        m.photos.forEach { it.stepNumber = null }
        steps.forEachIndexed { i, s ->
            s.text("photoId")?.let { photo(it).stepNumber = i + 1 }
            s.text("uploadId")?.let { m.photos += Photo(backend.id("pho"), backend.uploadUrl(it, user.id), null, i + 1) }
        }
        m.instructions = steps.mapNotNull { it.text("text") }.joinToString("\n").ifEmpty { null }
        m.stepParts = m.stepParts?.let { parts -> JsonArray(parts.filter { ((it as? JsonObject)?.int("from") ?: 0) < steps.size }) }
        body.obj("cover")?.let { c ->
            m.coverUrl = when {
                c.int("stepNumber") != null -> (m.photos.firstOrNull { it.stepNumber == c.int("stepNumber") } ?: invalid("cover", "no photo on that step")).url
                c.text("photoId") != null -> photo(c.text("photoId")!!).url
                c.text("uploadId") != null -> backend.uploadUrl(c.text("uploadId")!!, user.id).also { m.photos.add(0, Photo(backend.id("pho"), it, null, null)) }
                else -> null
            }
        }
        touched(f, m)
        backend.mealDto(f, m, user)
    }
    route("POST", "api/v1/families/{familyId}/meals/{mealId}/photos") {
        val f = family()
        val m = meal(f)
        m.photos += Photo(backend.id("pho"), backend.uploadUrl(body.need("uploadId"), user.id), null, null)
        touched(f, m)
        backend.mealDto(f, m, user)
    }
    fun Call.photo(m: Meal) = m.photos.firstOrNull { it.id == p("photoId") } ?: fail(404, "MEAL_PHOTO_NOT_FOUND", "no such photo")
    route("PATCH", "api/v1/families/{familyId}/meals/{mealId}/photos/{photoId}") {
        val f = family()
        val m = meal(f)
        val ph = photo(m)
        if (body.has("caption")) ph.caption = body.text("caption")
        if (body.has("stepNumber")) ph.stepNumber = body.int("stepNumber")
        touched(f, m)
        backend.mealDto(f, m, user)
    }
    route("PUT", "api/v1/families/{familyId}/meals/{mealId}/photos/order") {
        val f = family()
        val m = meal(f)
        val ids = body.strs("photoIds") ?: invalid("photoIds")
        if (ids.toSet() != m.photos.map { it.id }.toSet() || ids.size != m.photos.size) invalid("photoIds", "name every photo once")
        val sorted = ids.map { id -> m.photos.first { it.id == id } }
        m.photos.clear(); m.photos += sorted
        touched(f, m)
        backend.mealDto(f, m, user)
    }
    route("DELETE", "api/v1/families/{familyId}/meals/{mealId}/photos/{photoId}") {
        val f = family()
        val m = meal(f)
        val ph = photo(m)
        m.photos.remove(ph)
        if (m.coverUrl == ph.url) m.coverUrl = null
        touched(f, m)
        backend.mealDto(f, m, user)
    }
    route("POST", "api/v1/families/{familyId}/meals/{mealId}/favorite") { val f = family(); meal(f).favoriteBy += user.id; backend.changed(f.id, "RECIPE_CHANGED", p("mealId"), user.id); Unit }
    route("DELETE", "api/v1/families/{familyId}/meals/{mealId}/favorite") { val f = family(); meal(f).favoriteBy -= user.id; backend.changed(f.id, "RECIPE_CHANGED", p("mealId"), user.id); Unit }

    route("GET", "api/v1/families/{familyId}/categories") {
        val f = family()
        j("items" to f.categories.map { c -> j("id" to c.id, "name" to c.name, "activeMealCount" to f.meals.values.count { it.status == "ACTIVE" && c.id in it.categoryIds }) })
    }
    route("POST", "api/v1/families/{familyId}/categories") {
        val f = family()
        val name = body.text("name") ?: invalid("name", "a name is needed")
        if (name.length > 40) invalid("name", "at most 40 characters")
        if (f.categories.any { it.name.equals(name, true) }) fail(409, "CATEGORY_NAME_TAKEN", "a category with this name exists")
        val c = Category(backend.id("cat"), name)
        f.categories += c
        backend.changed(f.id, "RECIPE_CHANGED", c.id, user.id)
        j("id" to c.id, "name" to c.name, "activeMealCount" to 0)
    }

    route("GET", "api/v1/families/{familyId}/recipe-imports") {
        val f = family()
        f.imports.forEach { advance(f, it) }
        val (items, info) = page(f.imports.asReversed(), qi("limit"), q("cursor"))
        j("items" to items.map { backend.importDto(it) }, "pageInfo" to info)
    }
    route("POST", "api/v1/families/{familyId}/recipe-imports") {
        val f = family()
        val url = body.text("sourceUrl")
        val upload = body.text("uploadId")
        val text = body.text("text")
        if (listOfNotNull(url, upload, text).size != 1) invalid("sourceUrl", "give one of sourceUrl, uploadId or text")
        body.text("submissionId")?.let { sid -> f.imports.firstOrNull { it.submissionId == sid && it.by == user.id }?.let { return@route backend.importDto(it) } }
        val source = when {
            text != null -> "PASTED_TEXT"
            upload != null -> "IMAGE_SCAN"
            else -> {
                val host = runCatching { URI(url!!) }.getOrNull()?.takeIf { it.scheme == "http" || it.scheme == "https" }?.host?.lowercase()
                    ?: fail(422, "IMPORT_SOURCE_UNSUPPORTED", "not a web link")
                if (listOf("youtube", "youtu.be", "instagram", "tiktok", "facebook", "video").any { host.contains(it) }) "VIDEO_LINK" else "WEB_PAGE"
            }
        }
        val i = Import(backend.id("imp"), source, user.id, backend.now())
        i.submissionId = body.text("submissionId")
        i.sourceUrl = url
        when (source) {
            "PASTED_TEXT" -> {
                if (text!!.length > 20000) fail(422, "VALIDATION_FAILED", "text too long", "field" to "text")
                i.proposal = if (text.length < 20) null else parseRecipe(text)
                if (i.proposal == null) i.failureReason = if (text.length < 20) "NOT_ENOUGH_TEXT" else "UNREADABLE"
            }
            "IMAGE_SCAN" -> {
                i.sourcePhotoUrl = backend.uploadUrl(upload!!, user.id)
                i.imageUrl = i.sourcePhotoUrl
                i.proposal = j("name" to "Scanned recipe", "description" to null, "ingredients" to emptyList<Any>(), "instructions" to null,
                    "stepParts" to null, "prepTimeMinutes" to null, "cookTimeMinutes" to null, "servings" to null, "difficulty" to null,
                    "sourceTitle" to null, "lowConfidenceFields" to listOf("name", "ingredients", "instructions"))
            }
            else -> {
                i.proposal = backend.draftFromLink(url!!)
                if (i.proposal == null) i.failureReason = "SOURCE_UNAVAILABLE"
            }
        }
        i.status = "QUEUED"
        i.autoSave = body.bool("autoSave") == true
        f.imports += i
        backend.changed(f.id, "RECIPE_CHANGED", i.id, user.id)
        backend.importDto(i)
    }
    fun Call.import(f: Family) = f.imports.firstOrNull { it.id == p("importId") } ?: fail(404, "IMPORT_NOT_FOUND", "no such import")
    route("GET", "api/v1/families/{familyId}/recipe-imports/{importId}") { val f = family(); backend.importDto(import(f).also { advance(f, it) }) }
    route("PATCH", "api/v1/families/{familyId}/recipe-imports/{importId}") {
        val i = import(family())
        val p = i.proposal ?: fail(409, "IMPORT_NOT_READY", "nothing to change yet")
        val changes = listOf("prepTimeMinutes", "cookTimeMinutes", "servings").filter { body.has(it) }.associateWith { el(body.int(it)) }
        i.proposal = JsonObject(p + changes)
        backend.importDto(i)
    }
    route("DELETE", "api/v1/families/{familyId}/recipe-imports/{importId}") { val f = family(); f.imports.remove(import(f)); Unit }
    route("POST", "api/v1/families/{familyId}/recipe-imports/{importId}/save") {
        val f = family()
        backend.mealDto(f, saveImport(f, import(f), body), user)
    }

    fun Call.cookDto(f: Family, c: CookSession) = j(
        "id" to c.id, "meal" to j("id" to c.mealId, "name" to f.meals[c.mealId]?.name), "date" to c.date?.toString(), "mealType" to c.mealType,
        "status" to c.status, "currentStepIndex" to c.step, "stepCount" to c.stepCount, "startedAt" to c.startedAt.toString(),
        "endedAt" to c.endedAt?.toString(), "markedEaten" to c.markedEaten,
    )
    fun Call.cook(f: Family) = f.cooks.firstOrNull { it.id == p("sessionId") && it.userId == user.id } ?: fail(404, "COOK_SESSION_NOT_FOUND", "no such cook session")
    route("POST", "api/v1/families/{familyId}/cook-sessions") {
        val f = family()
        val m = meal(f, body.need("mealId"))
        if (m.status != "ACTIVE") fail(409, "MEAL_ARCHIVED", "the meal is removed")
        cooksOf(f, user.id).forEach { it.status = "ENDED"; it.endedAt = backend.now() }
        val date = body.text("date")?.let { parseDate(it, "date") }
        val c = CookSession(backend.id("cook"), user.id, m.id, date, body.text("mealType").takeIf { date != null }, backend.now(), m.steps.size)
        f.cooks += c
        cookDto(f, c)
    }
    route("GET", "api/v1/families/{familyId}/cook-sessions/active") {
        val f = family()
        cookDto(f, cooksOf(f, user.id).lastOrNull() ?: fail(404, "COOK_SESSION_NOT_FOUND", "no cook session is on"))
    }
    route("PATCH", "api/v1/families/{familyId}/cook-sessions/{sessionId}") {
        val f = family()
        val c = cook(f)
        if (c.status != "ACTIVE") fail(409, "COOK_SESSION_ALREADY_ENDED", "the cook session has ended")
        val step = body.needInt("currentStepIndex")
        if (step < 0 || step >= c.stepCount.coerceAtLeast(1)) invalid("currentStepIndex", "0 to ${c.stepCount - 1}")
        c.step = step
        cookDto(f, c)
    }
    route("POST", "api/v1/families/{familyId}/cook-sessions/{sessionId}/end") {
        val f = family()
        val c = cook(f)
        if (c.status != "ACTIVE") fail(409, "COOK_SESSION_ALREADY_ENDED", "the cook session has ended")
        c.status = "ENDED"
        c.endedAt = backend.now()
        f.meals[c.mealId]?.lastCooked = backend.today(f.timezone)
        if (body.bool("markEaten") == true && c.date != null && c.mealType != null) {
            f.plan[c.date to c.mealType]?.takeIf { e -> e.eatenAt == null && e.items.any { it.mealId == c.mealId } }?.let { e ->
                e.eatenAt = backend.now(); e.eatenBy = user.id; e.version = f.bump(c.date, c.mealType)
                c.markedEaten = true
                backend.log(f, "MEAL_MARKED_EATEN", user.id, "MEAL_PLAN_SLOT", e.id, "date" to c.date.toString(), "mealType" to c.mealType)
                backend.changed(f.id, "PLAN_CHANGED", e.id, user.id)
            }
        }
        backend.changed(f.id, "RECIPE_CHANGED", c.mealId, user.id)
        cookDto(f, c)
    }
}
