/*
 * Stand-in for the app's backend (tests and local runs only; not shipped in the app).
 * The public catalog read from stubs/catalog.json: Discover, creators, public recipes, saving a
 * public recipe, the dish catalog, stock photos, and search (full, as-you-type and explore).
 */
package com.velnotra.stubs

import kotlinx.serialization.json.JsonObject
import java.io.File

internal class Catalog(private val backend: StubBackend, data: JsonObject) {
    val cuisines = data.objs("cuisines")
    val creators = data.objs("creators")
    val recipes = data.objs("recipes")
    val menus = data.objs("menus")
    val dishes = data.objs("dishes")
    val photos = data.objs("photos")

    fun recipe(id: String?) = recipes.firstOrNull { it.str("publicId") == id }
    fun creator(slug: String?) = creators.firstOrNull { it.str("slug") == slug }
    fun cuisineName(slug: String?) = cuisines.firstOrNull { it.str("slug") == slug }?.str("name") ?: slug.orEmpty()
    fun minutes(r: JsonObject) = listOfNotNull(r.int("prepTimeMinutes"), r.int("cookTimeMinutes")).takeIf { it.isNotEmpty() }?.sum()
    fun image(r: JsonObject) = backend.placeholderUrl("recipe-" + r.str("publicId"))

    fun card(r: JsonObject) = j(
        "publicId" to r.str("publicId"), "name" to r.str("name"), "imageUrl" to image(r), "totalMinutes" to minutes(r), "diet" to r.str("diet"),
        "cuisine" to j("slug" to r.str("cuisine"), "name" to cuisineName(r.str("cuisine"))),
        "creator" to creator(r.str("creator"))?.let { c -> j("displayName" to c.str("displayName"), "platform" to c.str("platform"), "slug" to c.str("slug"), "handle" to c.str("handle")) },
        "hasVideo" to (r.text("videoUrl") != null), "views" to (r.int("views") ?: 0),
    )

    fun creatorRecipes(c: JsonObject) = recipes.filter { it.str("creator") == c.str("slug") }

    fun profile(c: JsonObject) = j(
        "slug" to c.str("slug"), "displayName" to c.str("displayName"), "handle" to c.str("handle"), "platform" to c.str("platform"),
        "url" to c.str("url"), "avatarUrl" to backend.placeholderUrl("creator-" + c.str("slug")), "recipeCount" to creatorRecipes(c).size,
        "recipes" to creatorRecipes(c).map(::card),
    )

    fun menu(m: JsonObject) = j("slug" to m.str("slug"), "kind" to m.str("kind"), "title" to m.str("title"), "description" to m.str("description"),
        "recipes" to m.objs("recipes").mapNotNull { e -> recipe(e.str("publicId"))?.let { j("slot" to e.str("slot"), "recipe" to card(it)) } })

    companion object {
        fun load(backend: StubBackend, file: File?): Catalog {
            val f = listOfNotNull(file, System.getProperty("velnotra.stubs.catalog")?.let(::File), File("stubs/catalog.json"), File("../stubs/catalog.json"))
                .firstOrNull { it.isFile } ?: error("stubs/catalog.json not found (run from the project root or set -Dvelnotra.stubs.catalog)")
            return Catalog(backend, json.parseToJsonElement(f.readText()) as JsonObject)
        }
    }
}

/** Whether a recipe of [diet] (and [tags]) suits a family eating [familyDiet]. */
private fun suits(familyDiet: String?, diet: String?, tags: List<String>) = when (familyDiet) {
    "VEGAN" -> diet == "VEGAN"
    "VEGETARIAN" -> diet == "VEGAN" || diet == "VEGETARIAN"
    "EGGETARIAN" -> diet != "NON_VEGETARIAN"
    "JAIN" -> "jain" in tags
    else -> true
}

private fun dishSuits(filter: String?, diet: String?) = when (filter) {
    "VEGETARIAN" -> diet == "VEGETARIAN"
    "EGGETARIAN" -> diet != "NON_VEGETARIAN"
    else -> true
}

/** How well [text] matches [q]: 0 exact, 1 prefix, 2 a word starts with it, 3 contains, null no match. */
private fun tier(text: String?, q: String): Int? {
    val t = norm(text)
    return when {
        q.isEmpty() || t.isEmpty() -> null
        t == q -> 0
        t.startsWith(q) -> 1
        t.split(' ').any { it.startsWith(q) } -> 2
        t.contains(q) -> 3
        else -> null
    }
}

private val TIER_NAME = listOf("EXACT_NAME", "PREFIX_NAME", "PREFIX_NAME", "FUZZY")
private val TIER_ALIAS = listOf("EXACT_ALIAS", "PREFIX_ALIAS", "PREFIX_ALIAS", "FUZZY")

private fun hit(type: String, match: JsonObject?, key: String, value: JsonObject) = j(
    "type" to type, "match" to match, "myRecipe" to null, "recipe" to null, "dish" to null, "ingredient" to null, "menu" to null, "creator" to null,
).let { JsonObject(it + (key to value)) }

private fun match(tier: String, field: String, text: String?) = j("tier" to tier, "field" to field, "text" to text)

private class Found(val rank: Int, val hit: JsonObject)

/** All search groups for [q] and the filters, best first within each group. */
private fun Call.searchGroups(f: Family, q: String, filters: Map<String, String?>): Map<String, List<Found>> {
    val c = backend.catalog
    val out = LinkedHashMap<String, List<Found>>()
    val maxMin = filters["maxMinutes"]?.toIntOrNull()
    val ingredient = norm(filters["ingredient"])
    out["MY_RECIPE"] = f.meals.values.filter { it.status == "ACTIVE" }.mapNotNull { m ->
        val total = listOfNotNull(m.prep, m.cook).takeIf { it.isNotEmpty() }?.sum()
        if (maxMin != null && (total == null || total > maxMin)) return@mapNotNull null
        if (ingredient.isNotEmpty() && m.ingredients.none { norm(it.name).contains(ingredient) }) return@mapNotNull null
        val t = tier(m.name, q)
        val byIng = m.ingredients.firstOrNull { tier(it.name, q) != null }
        if (q.isNotEmpty() && t == null && byIng == null) return@mapNotNull null
        Found(t ?: 5, hit("MY_RECIPE", if (q.isEmpty()) null else if (t != null) match(TIER_NAME[t], "name", m.name) else match("METADATA", "ingredient", byIng!!.name),
            "myRecipe", j("id" to m.id, "name" to m.name, "imageUrl" to m.imageUrl, "totalMinutes" to total)))
    }
    out["DISH"] = if (q.isEmpty()) emptyList() else c.dishes.mapNotNull { d ->
        val t = tier(d.str("name"), q)
        val alias = d.strs("aliases").orEmpty().mapNotNull { a -> tier(a, q)?.let { it to a } }.minByOrNull { it.first }
        val m = when {
            t != null -> match(TIER_NAME[t], "name", d.str("name"))
            alias != null -> match(TIER_ALIAS[alias.first], "alias", alias.second)
            else -> return@mapNotNull null
        }
        Found(t ?: (alias!!.first + 1), hit("DISH", m, "dish", j("slug" to d.str("id"), "name" to d.str("name"),
            "recipeCount" to c.recipes.count { norm(it.str("name")).contains(norm(d.str("name"))) })))
    }
    out["CURATED_RECIPE"] = c.recipes.mapNotNull { r ->
        val tags = r.strs("dietTags").orEmpty()
        if (filters["diet"] != null && !suits(filters["diet"], r.str("diet"), tags)) return@mapNotNull null
        if (filters["dietTag"] != null && filters["dietTag"] !in tags) return@mapNotNull null
        if (maxMin != null && (c.minutes(r) ?: Int.MAX_VALUE) > maxMin) return@mapNotNull null
        if (filters["cuisine"] != null && r.str("cuisine") != filters["cuisine"]) return@mapNotNull null
        if (filters["mealType"] != null && filters["mealType"] !in r.strs("mealTypes").orEmpty()) return@mapNotNull null
        if (ingredient.isNotEmpty() && r.objs("ingredients").none { norm(it.str("name")).contains(ingredient) }) return@mapNotNull null
        if (filters["creator"] != null && r.str("creator") != filters["creator"]) return@mapNotNull null
        val t = tier(r.str("name"), q)
        val meta = listOf("ingredient" to r.objs("ingredients").mapNotNull { it.str("name") }, "cuisine" to listOf(c.cuisineName(r.str("cuisine"))),
            "category" to r.strs("categories").orEmpty()).firstNotNullOfOrNull { (field, values) -> values.firstOrNull { tier(it, q) != null }?.let { field to it } }
        if (q.isNotEmpty() && t == null && meta == null) return@mapNotNull null
        Found((t ?: 5) * 100000 - (r.int("views") ?: 0), hit("CURATED_RECIPE",
            if (q.isEmpty()) null else if (t != null) match(TIER_NAME[t], "name", r.str("name")) else match("METADATA", meta!!.first, meta.second), "recipe", c.card(r)))
    }
    val ingredients = c.recipes.flatMap { r -> r.objs("ingredients").mapNotNull { it.str("name") }.distinct() }.groupingBy { norm(it) }.eachCount()
    out["INGREDIENT"] = if (q.isEmpty()) emptyList() else ingredients.mapNotNull { (name, count) ->
        tier(name, q)?.let { t -> Found(t * 1000 - count, hit("INGREDIENT", match(TIER_NAME[t], "name", name), "ingredient",
            j("slug" to name.replace(' ', '-'), "name" to name, "recipeCount" to count))) }
    }
    out["MENU"] = if (q.isEmpty()) emptyList() else c.menus.mapNotNull { m ->
        (tier(m.str("title"), q) ?: tier(m.str("description"), q)?.plus(4))?.let { t ->
            Found(t, hit("MENU", match(if (t < 4) TIER_NAME[t] else "METADATA", if (t < 4) "title" else "description", m.str("title")), "menu",
                j("slug" to m.str("slug"), "kind" to m.str("kind"), "title" to m.str("title"), "description" to m.str("description"), "recipeCount" to m.objs("recipes").size)))
        }
    }
    out["CREATOR"] = if (q.isEmpty()) emptyList() else c.creators.mapNotNull { cr ->
        (tier(cr.str("displayName"), q) ?: tier(cr.str("handle")?.trimStart('@'), q))?.let { t ->
            Found(t, hit("CREATOR", match(TIER_NAME[t], "name", cr.str("displayName")), "creator", j("slug" to cr.str("slug"),
                "displayName" to cr.str("displayName"), "handle" to cr.str("handle"), "platform" to cr.str("platform"),
                "recipeCount" to c.creatorRecipes(cr).size, "avatarUrl" to backend.placeholderUrl("creator-" + cr.str("slug")))))
        }
    }
    return out.mapValues { (_, v) -> v.sortedBy { it.rank } }
}

private val GROUP_TITLES = mapOf("MY_RECIPE" to "Your recipes", "DISH" to "Dishes", "CURATED_RECIPE" to "Recipes", "INGREDIENT" to "Ingredients",
    "MENU" to "Menus", "CREATOR" to "Creators")

private fun facet(filter: String, values: List<Triple<String, String, Int>>, kind: String? = null, image: ((String) -> String)? = null) =
    j("filter" to filter, "values" to values.filter { it.third > 0 }.map { (v, l, n) -> j("value" to v, "label" to l, "count" to n, "kind" to kind, "imageUrl" to image?.invoke(v)) })

private fun Catalog.facets(list: List<JsonObject>) = listOf(
    facet("diet", listOf("VEGAN", "VEGETARIAN", "EGGETARIAN", "NON_VEGETARIAN").map { d -> Triple(d, d.lowercase().replace('_', '-').replaceFirstChar { it.uppercase() }, list.count { it.str("diet") == d }) }),
    facet("cuisine", cuisines.map { cu -> Triple(cu.str("slug")!!, cu.str("name")!!, list.count { it.str("cuisine") == cu.str("slug") }) }),
    facet("mealType", MEAL_TYPES.map { mt -> Triple(mt, mt.lowercase().replaceFirstChar { it.uppercase() }, list.count { mt in it.strs("mealTypes").orEmpty() }) }),
    facet("maxMinutes", listOf(15, 30, 45, 60).map { m -> Triple(m.toString(), "Under $m min", list.count { (minutes(it) ?: Int.MAX_VALUE) <= m }) }),
)

internal fun StubBackend.catalogRoutes() {
    route("GET", "api/v1/families/{familyId}/discover") {
        val f = family()
        val c = backend.catalog
        val date = qd("date") ?: backend.today(f.timezone)
        val liked = f.cuisines.map { it.lowercase().replace('_', '-') }.toSet()
        val ok = c.recipes.filter { suits(f.diet, it.str("diet"), it.strs("dietTags").orEmpty()) }
            .sortedWith(compareBy({ it.str("cuisine") !in liked }, { -(it.int("views") ?: 0) }))
        fun item(kind: String, slot: String? = null, recipe: JsonObject? = null, menu: JsonObject? = null, search: JsonObject? = null, creator: JsonObject? = null) =
            j("kind" to kind, "slot" to slot, "recipe" to recipe, "menu" to menu, "search" to search, "creator" to creator)
        fun section(id: String, type: String, title: String, subtitle: String?, items: List<JsonObject>) =
            items.takeIf { it.isNotEmpty() }?.let { j("id" to id, "type" to type, "title" to title, "subtitle" to subtitle, "items" to it) }
        val okIds = ok.map { it.str("publicId") }.toSet()
        val menus = c.menus.filter { m -> m.objs("recipes").all { it.str("publicId") in okIds } }
        val today = menus.filter { it.str("kind") == "MENU" }.let { if (it.isEmpty()) null else it[date.dayOfYear % it.size] }
        fun idea(label: String, q: String?, mealType: String? = null, maxMinutes: Int? = null, cuisine: String? = null, ingredient: String? = null) =
            item("SEARCH", search = j("label" to label, "q" to q, "filters" to j("mealType" to mealType, "maxMinutes" to maxMinutes,
                "diet" to f.diet?.takeIf { it in setOf("VEGAN", "VEGETARIAN", "EGGETARIAN", "NON_VEGETARIAN") }, "cuisine" to cuisine, "ingredient" to ingredient)))
        val sections = listOfNotNull(
            today?.let { m -> section("menu-of-day", "MENU_OF_DAY", m.str("title")!!, m.str("description"),
                m.objs("recipes").mapNotNull { e -> c.recipe(e.str("publicId"))?.let { item("RECIPE", e.str("slot"), c.card(it)) } }) },
            section("quick", "RECIPES", "Quick picks", "Ready in 30 minutes", ok.filter { (c.minutes(it) ?: 999) <= 30 }.map { item("RECIPE", recipe = c.card(it)) }),
            section("for-you", "RECIPES", "For your kitchen", null, ok.take(8).map { item("RECIPE", recipe = c.card(it)) }),
            section("menus", "MENUS", "Menus and themes", null, menus.map { item("MENU", menu = c.menu(it)) }),
            section("ideas", "SEARCH_IDEAS", "Ideas", null, listOf(idea("Breakfast in 20 minutes", null, mealType = "BREAKFAST", maxMinutes = 20),
                idea("Something with paneer", "paneer", ingredient = "paneer"), idea("South Indian", null, cuisine = "south-indian"))),
            section("creators", "CREATORS", "Creators", null, c.creators.map { item("CREATOR", creator = c.profile(it)) }),
        )
        j("context" to j("market" to "IN", "region" to null, "locale" to "en-IN", "measurement" to "METRIC", "date" to date.toString(), "rankingMode" to "COLD_START"),
            "sections" to sections, "generatedAt" to backend.now().toString(),
            "explain" to (if (qb("explain") == true) j("diet" to f.diet, "cuisines" to f.cuisines, "recipes" to ok.size) else null))
    }
    route("GET", "api/v1/families/{familyId}/discover/creators") { family(); j("creators" to backend.catalog.creators.map { backend.catalog.profile(it) }) }
    route("GET", "api/v1/families/{familyId}/discover/creators/{slug}") {
        family()
        val c = backend.catalog
        val cr = c.creator(p("slug")) ?: fail(404, "NOT_FOUND", "no such creator")
        j("slug" to cr.str("slug"), "displayName" to cr.str("displayName"), "handle" to cr.str("handle"), "platform" to cr.str("platform"),
            "bio" to cr.str("bio"), "avatarUrl" to backend.placeholderUrl("creator-" + cr.str("slug")), "links" to cr.arr("links"),
            "recipeCount" to c.creatorRecipes(cr).size, "cookbooks" to cr.arr("cookbooks"), "recipes" to c.creatorRecipes(cr).map(c::card))
    }
    route("POST", "api/v1/families/{familyId}/discover/recipes/{recipeId}/save") {
        val f = family()
        val c = backend.catalog
        val r = c.recipe(p("recipeId")) ?: fail(404, "PUBLIC_RECIPE_NOT_FOUND", "no such recipe")
        f.meals.values.firstOrNull { it.publicId == r.str("publicId") && it.status == "ACTIVE" }?.let { return@route j("mealId" to it.id, "created" to false) }
        val m = copyMeal(f, JsonObject(r + ("imageUrl" to el(c.image(r)))))
        m.publicId = r.str("publicId")
        m.sourceType = if (r.text("videoUrl") != null) "VIDEO_LINK" else "MANUAL"
        m.about = j("creator" to c.creator(r.str("creator"))?.str("displayName"), "creatorSlug" to r.str("creator"), "diet" to r.str("diet"),
            "cuisine" to c.cuisineName(r.str("cuisine")))
        j("mealId" to m.id, "created" to true)
    }
    route("GET", "api/v1/public-recipes/{publicId}") {
        val c = backend.catalog
        val r = c.recipe(p("publicId")) ?: fail(404, "PUBLIC_RECIPE_NOT_FOUND", "no such recipe")
        j("publicId" to r.str("publicId"), "name" to r.str("name"), "description" to r.str("description"), "imageUrl" to c.image(r),
            "ingredients" to r.objs("ingredients").map { j("name" to it.str("name"), "quantity" to it.str("quantity"), "unit" to it.str("unit"), "part" to it.str("part")) },
            "instructions" to r.str("instructions"), "stepParts" to null, "stepPhotos" to null, "notes" to null,
            "prepTimeMinutes" to r.int("prepTimeMinutes"), "cookTimeMinutes" to r.int("cookTimeMinutes"), "servings" to r.int("servings"),
            "categories" to r.strs("categories").orEmpty(), "videoUrl" to r.str("videoUrl"), "views" to r.int("views"),
            "shareUrl" to "${backend.baseUrl}r/${r.str("publicId")}")
    }
    route("GET", "api/v1/dishes") {
        val q = norm(q("q"))
        val mt = q("mealType")?.let { mealType(it) }
        val region = q("region")
        val list = backend.catalog.dishes.mapNotNull { d ->
            if (!dishSuits(q("diet"), d.str("diet"))) return@mapNotNull null
            if (region != null && region !in d.strs("regions").orEmpty()) return@mapNotNull null
            val ctx = d.objs("mealContexts").filter { mt == null || it.str("mealType") == mt }
            if (mt != null && ctx.isEmpty()) return@mapNotNull null
            val nameTier = tier(d.str("name"), q)
            val alias = d.strs("aliases").orEmpty().mapNotNull { a -> tier(a, q)?.let { it to a } }.minByOrNull { it.first }
            if (q.isNotEmpty() && nameTier == null && alias == null) return@mapNotNull null
            val rank = (nameTier ?: alias?.first?.plus(1) ?: 0) * 100 - (ctx.maxOfOrNull { it.int("weight") ?: 0 } ?: 0)
            rank to JsonObject(d.filterKeys { it != "id" } + j("id" to d.str("id"), "matchedAlias" to (if (nameTier == null) alias?.second else null)))
        }.sortedWith(compareBy({ it.first }, { it.second.str("name") })).take((qi("limit") ?: 20).coerceIn(1, 50))
        j("items" to list.map { it.second })
    }
    route("GET", "api/v1/families/{familyId}/photo-search") {
        family()
        val words = norm(q("q") ?: invalid("q")).split(' ').filter { it.length > 1 }
        if (words.isEmpty()) invalid("q", "type what the photo shows")
        val found = backend.catalog.photos.filter { ph -> words.any { w -> norm(ph.str("description")).contains(w) || ph.strs("tags").orEmpty().any { it.contains(w) } } }
        val page = (qi("page") ?: 1).coerceAtLeast(1)
        val items = found.drop((page - 1) * 6).take(6)
        j("items" to items.map {
            j("id" to it.str("id"), "thumbUrl" to backend.placeholderUrl("stock-" + it.str("id")), "description" to it.str("description"),
                "photographer" to it.str("photographer"), "photographerUrl" to null, "pageUrl" to "${backend.baseUrl}stock/${it.str("id")}")
        }, "hasMore" to (found.size > page * 6), "attribution" to "Stand-in stock photos")
    }
    route("POST", "api/v1/families/{familyId}/photo-search/uploads") {
        val f = family()
        val ph = backend.catalog.photos.firstOrNull { it.str("id") == body.text("photoId") } ?: fail(404, "PHOTO_NOT_FOUND", "no such photo")
        j("uploadId" to backend.storeUpload(StubBackend.png("stock-" + ph.str("id"), 256), "image/png", "MEAL_IMAGE", f.id, user.id).id)
    }
    route("GET", "api/v1/families/{familyId}/search") {
        val f = family()
        val q = norm(q("q"))
        val type = q("type")?.takeIf { it in GROUP_TITLES } ?: q("type")?.let { invalid("type") }
        val filters = listOf("diet", "dietTag", "maxMinutes", "cuisine", "mealType", "ingredient", "creator").associateWith { q(it) }
        if (q.isEmpty() && filters.values.all { it == null }) invalid("q", "type something or pick a filter")
        val groups = searchGroups(f, q, filters)
        val pageInfo = if (type != null) page(groups.getValue(type), qi("limit"), q("cursor")) else null
        val shown = if (type != null) listOf(j("type" to type, "title" to GROUP_TITLES[type], "items" to pageInfo!!.first.map { it.hit }, "hasMore" to pageInfo.second.bool("hasMore")))
        else groups.filter { it.value.isNotEmpty() }.map { (t, v) -> j("type" to t, "title" to GROUP_TITLES[t], "items" to v.take(5).map { it.hit }, "hasMore" to (v.size > 5)) }
        val curated = groups.getValue("CURATED_RECIPE").mapNotNull { it.hit.obj("recipe")?.str("publicId")?.let(backend.catalog::recipe) }
        j("query" to j("q" to q("q"), "normalized" to q.ifEmpty { null }, "type" to type, "filters" to filters.mapValues { (k, v) -> if (k == "maxMinutes") v?.toIntOrNull() else v }),
            "groups" to shown, "pageInfo" to pageInfo?.second,
            "facets" to (if (type == null || type == "CURATED_RECIPE") backend.catalog.facets(curated) else null),
            "explain" to (if (qb("explain") == true) j("counts" to groups.mapValues { it.value.size }) else null))
    }
    route("GET", "api/v1/families/{familyId}/search/suggest") {
        val f = family()
        val raw = q("q").orEmpty()
        val q = norm(raw)
        val groups = if (q.isEmpty()) emptyMap() else searchGroups(f, q, emptyMap())
        j("q" to raw, "groups" to groups.filter { it.value.isNotEmpty() }.map { (t, v) -> j("type" to t, "title" to GROUP_TITLES[t], "items" to v.take(3).map { it.hit }, "hasMore" to (v.size > 3)) })
    }
    route("GET", "api/v1/families/{familyId}/search/explore") {
        family()
        val c = backend.catalog
        val ingredients = c.recipes.flatMap { r -> r.objs("ingredients").mapNotNull { it.str("name") }.distinct() }.groupingBy { norm(it) }.eachCount()
            .entries.sortedByDescending { it.value }.take(8).map { Triple(it.key, it.key.replaceFirstChar { ch -> ch.uppercase() }, it.value) }
        val cuisine = facet("cuisine", c.cuisines.map { cu -> Triple(cu.str("slug")!!, cu.str("name")!!, c.recipes.count { it.str("cuisine") == cu.str("slug") }) },
            "CUISINE") { backend.placeholderUrl("cuisine-$it") }
        val rest = c.facets(c.recipes).filter { it.str("filter") != "cuisine" }
        j("facets" to listOf(cuisine) + rest + facet("ingredient", ingredients, "INGREDIENT") +
            facet("creator", c.creators.map { Triple(it.str("slug")!!, it.str("displayName")!!, c.creatorRecipes(it).size) }, "CREATOR") { backend.placeholderUrl("creator-$it") })
    }
}
