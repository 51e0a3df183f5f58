/*
 * Converts the generated Discover, creator-page, menu, search and suggestion DTOs into domain
 * models, and turns the domain search request and filters back into wire values. A feed or search
 * response flows top-down: the container mapper maps each child with `mapNotNull`, and a child
 * mapper returns null for an unknown enum, a missing payload or an empty result. Unrecognised
 * server data therefore disappears from lists instead of failing the whole response. The private
 * wire-string helpers (`dietOf`, `slotOf`, `cuisineDto`, `dietTagDto`) are shared by facet
 * validation, `SearchFilters.with` and `toParams`, so all three accept the same values. Every
 * function is pure and keeps no state.
 */
package com.velnotra.data.mapper

import com.velnotra.model.MealSlot
import com.velnotra.model.discover.Cookbook
import com.velnotra.model.discover.CreatorLink
import com.velnotra.model.discover.CreatorPage
import com.velnotra.model.discover.CreatorPlatform
import com.velnotra.model.discover.CuratedCreator
import com.velnotra.model.discover.CuratedMenu
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.DiscoverFeed
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.discover.FacetValue
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.model.discover.LinkKind
import com.velnotra.model.discover.MenuRecipe
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.discover.RecipeDiet
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.discover.SearchGroup
import com.velnotra.model.discover.SearchHit
import com.velnotra.model.discover.SearchIdea
import com.velnotra.model.discover.SearchMatch
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.discover.SearchResults
import com.velnotra.model.discover.SearchType
import com.velnotra.model.discover.Suggestions
import com.velnotra.model.meal.RecipeIngredient
import com.velnotra.model.meal.StepPart
import com.velnotra.model.meal.Units
import com.velnotra.network.generated.CreatorHitPlatformDto
import com.velnotra.network.generated.CreatorPageDto
import com.velnotra.network.generated.DiscoverCreatorProfileDto
import com.velnotra.network.generated.DiscoverDto
import com.velnotra.network.generated.DiscoverItemKindDto
import com.velnotra.network.generated.DiscoverMenuDto
import com.velnotra.network.generated.DiscoverMenuKindDto
import com.velnotra.network.generated.DiscoverSectionDto
import com.velnotra.network.generated.DiscoverSectionTypeDto
import com.velnotra.network.generated.FacetDto
import com.velnotra.network.generated.MealTypeDto
import com.velnotra.network.generated.RecipeCardDietDto
import com.velnotra.network.generated.RecipeCardDto
import com.velnotra.network.generated.SearchDto
import com.velnotra.network.generated.SearchEchoTypeDto
import com.velnotra.network.generated.SearchGetCuisineDto
import com.velnotra.network.generated.SearchGetDietTagDto
import com.velnotra.network.generated.SearchGroupDto
import com.velnotra.network.generated.SearchHitDto
import com.velnotra.network.generated.SearchIdeaDto
import com.velnotra.network.generated.SearchMatchDto
import com.velnotra.network.generated.SearchMatchTierDto
import com.velnotra.network.generated.SuggestDto
import java.time.LocalDate

/**
 * Maps the generated Discover DTOs to the app's domain model.
 */

/** One Discover round-trip → [DiscoverFeed]. Sections that can't be modelled or
 *  are empty are dropped; an unparseable date becomes null. */
internal fun DiscoverDto.toDomain(): DiscoverFeed = DiscoverFeed(
    date = runCatching { LocalDate.parse(context.date) }.getOrNull(),
    market = context.market,
    sections = sections.mapNotNull { it.toDomain() },
)

/** One server section → its domain model, or null when unmodellable ([DiscoverSectionTypeDto.UNKNOWN]) or empty. */
internal fun DiscoverSectionDto.toDomain(): DiscoverSection? {
    // The `when` covers every section type. Each list branch keeps only items whose kind matches
    // the section, so a MENU item inside a RECIPES section is silently skipped. An item of the
    // right kind whose payload is null is also skipped.
    val mode: DiscoverSection = when (type) {
        // A meal whose slot is absent or UNKNOWN is kept with a null slot rather than dropped.
        // Only a missing recipe payload drops the item.
        DiscoverSectionTypeDto.MENU_OF_DAY -> DiscoverSection.MenuOfDay(
            id = id, title = title, subtitle = subtitle,
            meals = items.filter { it.kind == DiscoverItemKindDto.RECIPE }
                .mapNotNull { item -> item.recipe?.toDomain()?.let { MenuRecipe(item.slot?.toSlotOrNull(), it) } },
        )
        DiscoverSectionTypeDto.RECIPES -> DiscoverSection.Recipes(
            id = id, title = title, subtitle = subtitle,
            recipes = items.filter { it.kind == DiscoverItemKindDto.RECIPE }.mapNotNull { it.recipe?.toDomain() },
        )
        DiscoverSectionTypeDto.MENUS -> DiscoverSection.Menus(
            id = id, title = title, subtitle = subtitle,
            menus = items.filter { it.kind == DiscoverItemKindDto.MENU }.mapNotNull { it.menu?.toDomain() },
        )
        DiscoverSectionTypeDto.SEARCH_IDEAS -> DiscoverSection.SearchIdeas(
            id = id, title = title, subtitle = subtitle,
            ideas = items.filter { it.kind == DiscoverItemKindDto.SEARCH }.mapNotNull { it.search?.toDomain() },
        )
        // Only the first CREATOR-kind item is used. If that item's creator payload is null, the
        // whole section is dropped, even when a later item carries a creator.
        DiscoverSectionTypeDto.CREATOR -> {
            val featured = items.firstOrNull { it.kind == DiscoverItemKindDto.CREATOR }?.creator ?: return null
            // This builds the same fields as `toFeatured`, but inline on the already-unwrapped
            // profile.
            DiscoverSection.Creator(
                id = id, title = title, subtitle = subtitle,
                creator = FeaturedCreator(
                    slug = featured.slug, displayName = featured.displayName, handle = featured.handle,
                    platform = featured.platform.toDomain(), url = featured.url, recipeCount = featured.recipeCount,
                    recipes = featured.recipes.map { it.toDomain() }, avatarUrl = featured.avatarUrl,
                ),
            )
        }
        // Creator items without a creator payload are removed before the two-creator minimum below
        // is checked.
        DiscoverSectionTypeDto.CREATORS -> DiscoverSection.Creators(
            id = id, title = title, subtitle = subtitle,
            creators = items.filter { it.kind == DiscoverItemKindDto.CREATOR }
                .mapNotNull { it.creator?.toFeatured() },
        )
        // The early return skips the emptiness check, because there is no section to test.
        DiscoverSectionTypeDto.UNKNOWN -> return null
    }
    // Emptiness is judged per variant on the list the UI would show. A single Creator section
    // counts as empty when its creator has no recipes. For example, a Creators row that is left
    // with one creator after filtering has size 1 < 2, so the section becomes null.
    val empty = when (mode) {
        is DiscoverSection.MenuOfDay -> mode.meals.isEmpty()
        is DiscoverSection.Recipes -> mode.recipes.isEmpty()
        is DiscoverSection.Menus -> mode.menus.isEmpty()
        is DiscoverSection.SearchIdeas -> mode.ideas.isEmpty()
        is DiscoverSection.Creator -> mode.creator.recipes.isEmpty()
        // A creators row needs at least two creators.
        is DiscoverSection.Creators -> mode.creators.size < 2
    }
    return if (empty) null else mode
}

/** A public recipe card (home shelf, creator/menu members). */
internal fun RecipeCardDto.toDomain(): CuratedRecipeCard = CuratedRecipeCard(
    publicId = publicId,
    name = name,
    imageUrl = imageUrl,
    totalMinutes = totalMinutes,
    diet = diet.toDomain(),
    cuisine = cuisine.name,
    creator = creator?.let { CuratedCreator(it.displayName, it.platform.toDomain(), it.slug, it.handle) },
    hasVideo = hasVideo,
    views = views,
)

/** A compact creator profile (the Creators-row tile). */
internal fun DiscoverCreatorProfileDto.toFeatured(): FeaturedCreator = FeaturedCreator(
    slug = slug, displayName = displayName, handle = handle, platform = platform.toDomain(),
    url = url, recipeCount = recipeCount,
    recipes = recipes.map { it.toDomain() },
    avatarUrl = avatarUrl,
)

/** The public creator page → [CreatorPage]. Cookbooks resolve their recipe ids
 *  against the page's recipes; those with fewer than three resolved recipes are dropped. */
internal fun CreatorPageDto.toDomain(): CreatorPage {
    // All page recipes are mapped once. The same card instances serve both as the page's recipe
    // list and as the cookbook lookup.
    val cards = recipes.map { it.toDomain() }
    // With duplicate publicIds, `associateBy` keeps the last card, so cookbooks resolve to that
    // one.
    val cardById = cards.associateBy { it.publicId }
    // Cookbook ids missing from `cardById` are skipped, and the rest keep the shelf's order. For
    // example, ids [a, b, c, x] with x absent resolve to 3 cards and the cookbook stays; ids [a,
    // x, y] resolve to 1 card and it is dropped.
    return CreatorPage(
        slug = slug, displayName = displayName, handle = handle, platform = platform.toDomain(),
        bio = bio, avatarUrl = avatarUrl,
        links = links.map { link ->
            val kind = when (link.platform) {
                "YOUTUBE" -> LinkKind.YouTube
                "INSTAGRAM" -> LinkKind.Instagram
                "TIKTOK" -> LinkKind.TikTok
                "FACEBOOK" -> LinkKind.Facebook
                "WEB" -> LinkKind.Web
                else -> null
            }
            // The platform strings are matched exactly and case-sensitively. An unrecognised one
            // still yields a link, with a null kind, so no link is lost.
            CreatorLink(kind, link.url)
        },
        cookbooks = cookbooks.map { shelf ->
            Cookbook(shelf.key, shelf.title, shelf.recipes.mapNotNull { cardById[it] })
        }.filter { it.recipes.size >= 3 },
        recipes = cards,
    )
}

/** A curated menu → [CuratedMenu], or null when it has no recipes or its kind is unknown. */
internal fun DiscoverMenuDto.toDomain(): CuratedMenu? {
    // Every menu recipe is mapped. An unknown or absent slot becomes null and does not drop the
    // entry.
    val entries = recipes.map {
        MenuRecipe(it.slot?.toSlotOrNull(), it.recipe.toDomain())
    }
    // Both checks run after mapping. A menu whose kind is UNKNOWN is dropped even when it has
    // recipes.
    if (entries.isEmpty() || kind == DiscoverMenuKindDto.UNKNOWN) return null
    // The second positional argument is true only for THEME, so every other known kind produces
    // false.
    return CuratedMenu(
        slug,
        kind == DiscoverMenuKindDto.THEME,
        title,
        description,
        entries,
    )
}

/** A gallery search idea → [SearchIdea], or null when one of its filters is unknown
 *  or the resulting request can't run. */
internal fun SearchIdeaDto.toDomain(): SearchIdea? {
    // Each `?: return null` inside a `let` returns from the whole function. A filter that is
    // present but unrecognised therefore drops the entire idea, not just that filter, while an
    // absent filter simply stays null. The cuisine is stored as its wire string once it has been
    // validated.
    val request = SearchRequest(
        q = q,
        filters = SearchFilters(
            diet = filters.diet?.let { it.toDomain() ?: return null },
            maxMinutes = filters.maxMinutes,
            cuisine = filters.cuisine?.let { value -> value.takeIf { cuisineDto(it) != null } ?: return null },
            mealType = filters.mealType?.let { it.toSlotOrNull() ?: return null },
            ingredient = filters.ingredient,
        ),
    )
    // Even with all filters valid, the idea is kept only when the built request reports
    // `isRunnable`.
    return if (request.isRunnable) SearchIdea(label, request) else null
}

/** Type-ahead → [Suggestions]. */
internal fun SuggestDto.toDomain(): Suggestions =
    Suggestions(q = q, groups = groups.mapNotNull { it.toDomain() })

/** A returned search page → [SearchResults]: the modellable groups and facets; the
 *  cursor is null when the server has no more results. */
internal fun SearchDto.toDomain(request: SearchRequest): SearchResults {
    // A null facet list is treated as empty. `nextCursor` is null when `pageInfo` is missing or
    // `hasMore` is false, even if the server still sent a cursor.
    return SearchResults(
        request = request,
        groups = groups.mapNotNull { it.toDomain() },
        facets = (facets ?: emptyList()).mapNotNull { it.toDomain() },
        nextCursor = pageInfo?.takeIf { it.hasMore }?.nextCursor,
    )
}

/** One server group → the domain group, or null when its type is unmodellable or
 *  no items of its type remain. Items keep the server's order. */
internal fun SearchGroupDto.toDomain(): SearchGroup? {
    // The local `type` shadows the DTO property. An UNKNOWN group type ends the mapping here.
    val type = type.toDomain() ?: return null
    // Hits are dropped when they can't be modelled or when their own type differs from the
    // group's. For example, a DISH group holding [DISH, MENU, UNKNOWN] hits keeps a single dish.
    val mine = items.mapNotNull { it.toDomain() }.filter { it.type == type }
    // A group left with no hits is dropped, even if the server flagged `hasMore`.
    if (mine.isEmpty()) return null
    return SearchGroup(type, title, mine, hasMore)
}

/** One server hit → its [SearchHit] variant, or null when unmodellable. A menu of
 *  unknown kind is dropped. */
internal fun SearchHitDto.toDomain(): SearchHit? {
    // The match is mapped once and attached to whichever variant is built. It is null when the
    // server sent no match.
    val searchMatch = match?.toDomain()
    return when (type) {
        // Each branch yields null when the payload for its type is absent, so a type tag without
        // its body is dropped.
        SearchEchoTypeDto.MY_RECIPE -> myRecipe?.let {
            SearchHit.MyRecipe(it.id, it.name, it.imageUrl, it.totalMinutes, searchMatch)
        }
        SearchEchoTypeDto.CURATED_RECIPE -> recipe?.let { SearchHit.CuratedRecipe(it.toDomain(), searchMatch) }
        SearchEchoTypeDto.DISH -> dish?.let { dto ->
            SearchHit.Dish(
                slug = dto.slug,
                name = dto.name,
                recipeCount = dto.recipeCount,
                match = searchMatch,
            )
        }
        SearchEchoTypeDto.INGREDIENT -> ingredient?.let {
            SearchHit.Ingredient(it.slug, it.name, it.recipeCount, searchMatch)
        }
        // `return@let null` leaves only the lambda, so an UNKNOWN-kind menu makes this hit null
        // without affecting the others.
        SearchEchoTypeDto.MENU -> menu?.let { dto ->
            if (dto.kind == DiscoverMenuKindDto.UNKNOWN) return@let null
            SearchHit.Menu(dto.slug, dto.kind == DiscoverMenuKindDto.THEME, dto.title, dto.description, dto.recipeCount, searchMatch)
        }
        SearchEchoTypeDto.CREATOR -> creator?.let {
            SearchHit.Creator(it.slug, it.displayName, it.handle, it.platform.toDomain(), it.recipeCount, searchMatch, it.avatarUrl)
        }
        SearchEchoTypeDto.UNKNOWN -> null
    }
}

/** The server's match clause → [SearchMatch]: highlight only an alias match
 *  (exact or prefix), never a name match. */
internal fun SearchMatchDto.toDomain(): SearchMatch =
    SearchMatch(
        byOtherName = tier == SearchMatchTierDto.EXACT_ALIAS || tier == SearchMatchTierDto.PREFIX_ALIAS,
        text = text,
    )

/** One filter-rail facet → [Facet], or null when its filter is unmodellable or it
 *  carries no usable values. Values the app can't filter on are dropped. */
internal fun FacetDto.toDomain(): Facet? {
    // Filter names must match exactly. Any other name drops the whole facet.
    val f = when (filter) {
        "diet" -> FacetFilter.Diet
        "dietTag" -> FacetFilter.DietTag
        "maxMinutes" -> FacetFilter.MaxMinutes
        "cuisine" -> FacetFilter.Cuisine
        "mealType" -> FacetFilter.MealType
        "ingredient" -> FacetFilter.Ingredient
        "creator" -> FacetFilter.Creator
        else -> return null
    }
    // Each value is validated with the same check `SearchFilters.with` applies, so any value shown
    // in the rail can later be set. Ingredient and creator values must additionally be non-blank.
    // For example, MaxMinutes values "15", "30" and "any" keep only "15" and "30".
    val usable = values.filter {
        when (f) {
            FacetFilter.Diet -> dietOf(it.value) != null
            FacetFilter.DietTag -> dietTagDto(it.value) != null
            FacetFilter.Cuisine -> cuisineDto(it.value) != null
            FacetFilter.MealType -> slotOf(it.value) != null
            FacetFilter.MaxMinutes -> it.value.toIntOrNull() != null
            FacetFilter.Ingredient, FacetFilter.Creator -> it.value.isNotBlank()
        }
    }
    // A facet whose values were all rejected is not shown at all.
    if (usable.isEmpty()) return null
    // Label, count, kind and image pass straight through from the server.
    return Facet(f, usable.map { FacetValue(it.value, it.label, it.count, it.kind, it.imageUrl) })
}

/** The active search request → the generated query params the repository ships;
 *  each domain value maps back to its wire enum. */
internal fun SearchRequest.toParams(): SearchParams = SearchParams(
    q = query,
    type = type?.toDto(),
    diet = filters.diet?.toDto(),
    dietTag = filters.dietTag?.let { dietTagDto(it) },
    maxMinutes = filters.maxMinutes,
    cuisine = filters.cuisine?.let { cuisineDto(it) },
    mealType = filters.mealType?.toDto(),
    ingredient = filters.ingredient,
    creator = filters.creator,
)

/** The public recipe detail → [PublicRecipe]. */
internal fun com.velnotra.network.generated.PublicRecipe.toDomain(): PublicRecipe = PublicRecipe(
    publicId = publicId,
    name = name,
    description = description,
    imageUrl = imageUrl,
    ingredients = ingredients.map {
        // The unit is converted through `Units.short`, while name, quantity and part pass through
        // unchanged.
        RecipeIngredient(it.name, it.quantity, Units.short(it.unit), it.part)
    },
    instructions = instructions,
    notes = notes,
    prepMinutes = prepTimeMinutes,
    cookMinutes = cookTimeMinutes,
    servings = servings,
    videoUrl = videoUrl,
    stepParts = (stepParts ?: emptyList()).map { StepPart(it.title, it.from) },
    stepPhotos = (stepPhotos ?: emptyList()).associate { it.stepNumber to it.url },
    views = views,
    shareUrl = shareUrl,
)

/** Wire diet → [RecipeDiet], or null for [RecipeCardDietDto.UNKNOWN]. */
internal fun RecipeCardDietDto.toDomain(): RecipeDiet? = when (this) {
    RecipeCardDietDto.VEGAN -> RecipeDiet.Vegan
    RecipeCardDietDto.VEGETARIAN -> RecipeDiet.Vegetarian
    RecipeCardDietDto.EGGETARIAN -> RecipeDiet.Eggetarian
    RecipeCardDietDto.NON_VEGETARIAN -> RecipeDiet.NonVegetarian
    RecipeCardDietDto.UNKNOWN -> null
}

internal fun RecipeDiet.toDto(): RecipeCardDietDto = when (this) {
    RecipeDiet.Vegan -> RecipeCardDietDto.VEGAN
    RecipeDiet.Vegetarian -> RecipeCardDietDto.VEGETARIAN
    RecipeDiet.Eggetarian -> RecipeCardDietDto.EGGETARIAN
    RecipeDiet.NonVegetarian -> RecipeCardDietDto.NON_VEGETARIAN
}

/** Wire platform → [CreatorPlatform], or null for [CreatorHitPlatformDto.UNKNOWN]. */
internal fun CreatorHitPlatformDto.toDomain(): CreatorPlatform? = when (this) {
    // VELNOTRA maps to the app's own platform value. Only UNKNOWN yields null.
    CreatorHitPlatformDto.YOUTUBE -> CreatorPlatform.YouTube
    CreatorHitPlatformDto.INSTAGRAM -> CreatorPlatform.Instagram
    CreatorHitPlatformDto.WEB -> CreatorPlatform.Web
    CreatorHitPlatformDto.VELNOTRA -> CreatorPlatform.VelnoTra
    CreatorHitPlatformDto.UNKNOWN -> null
}

/** Wire search type → [SearchType], or null for [SearchEchoTypeDto.UNKNOWN]. */
internal fun SearchEchoTypeDto.toDomain(): SearchType? = when (this) {
    SearchEchoTypeDto.MY_RECIPE -> SearchType.MyRecipe
    SearchEchoTypeDto.CURATED_RECIPE -> SearchType.CuratedRecipe
    SearchEchoTypeDto.DISH -> SearchType.Dish
    SearchEchoTypeDto.INGREDIENT -> SearchType.Ingredient
    SearchEchoTypeDto.MENU -> SearchType.Menu
    SearchEchoTypeDto.CREATOR -> SearchType.Creator
    SearchEchoTypeDto.UNKNOWN -> null
}

internal fun SearchType.toDto(): SearchEchoTypeDto = when (this) {
    SearchType.MyRecipe -> SearchEchoTypeDto.MY_RECIPE
    SearchType.CuratedRecipe -> SearchEchoTypeDto.CURATED_RECIPE
    SearchType.Dish -> SearchEchoTypeDto.DISH
    SearchType.Ingredient -> SearchEchoTypeDto.INGREDIENT
    SearchType.Menu -> SearchEchoTypeDto.MENU
    SearchType.Creator -> SearchEchoTypeDto.CREATOR
}

/**
 * UNKNOWN is intercepted here, so `toSlot` is only ever called on a known meal type.
 */
private fun MealTypeDto.toSlotOrNull(): MealSlot? =
    if (this == MealTypeDto.UNKNOWN) null else toSlot()

/** Wire diet string → [RecipeDiet], or null when unknown. */
private fun dietOf(wire: String): RecipeDiet? =
    RecipeCardDietDto.entries.firstOrNull { it.wire == wire && it != RecipeCardDietDto.UNKNOWN }?.toDomain()

/** Wire meal-type string → [MealSlot], or null when unknown. */
private fun slotOf(wire: String): MealSlot? =
    MealTypeDto.entries.firstOrNull { it.wire == wire }?.toSlotOrNull()

/**
 * The UNKNOWN entry is excluded even if its wire string matches. Callers only test for non-null
 * and keep the raw string, not this enum.
 */
private fun cuisineDto(wire: String): SearchGetCuisineDto? =
    SearchGetCuisineDto.entries.firstOrNull { it.wire == wire && it != SearchGetCuisineDto.UNKNOWN }

/**
 * Like `cuisineDto`, the UNKNOWN entry never counts as a valid diet tag.
 */
private fun dietTagDto(wire: String): SearchGetDietTagDto? =
    SearchGetDietTagDto.entries.firstOrNull { it.wire == wire && it != SearchGetDietTagDto.UNKNOWN }

/** Sets [filter] to the wire [value]; a null value clears it, and an invalid one
 *  leaves the filters unchanged. */
internal fun SearchFilters.with(filter: FacetFilter, value: String?): SearchFilters {
    // A null value delegates to `without`, so it clears only this filter and leaves the others as
    // they are.
    if (value == null) return without(filter)
    val filters = when (filter) {
        FacetFilter.Diet -> dietOf(value)?.let { copy(diet = it) }
        FacetFilter.DietTag -> if (dietTagDto(value) != null) copy(dietTag = value) else null
        FacetFilter.MaxMinutes -> value.toIntOrNull()?.let { copy(maxMinutes = it) }
        FacetFilter.Cuisine -> if (cuisineDto(value) != null) copy(cuisine = value) else null
        FacetFilter.MealType -> slotOf(value)?.let { copy(mealType = it) }
        FacetFilter.Ingredient -> copy(ingredient = value)
        FacetFilter.Creator -> copy(creator = value)
    }
    // An invalid value keeps the current filters rather than clearing the filter. For example,
    // `with(MaxMinutes, "abc")` on a filter set to 30 still has 30.
    return filters ?: this
}

/**
 * Only the named filter is cleared. Every other field is copied unchanged.
 */
internal fun SearchFilters.without(filter: FacetFilter): SearchFilters = when (filter) {
    FacetFilter.Diet -> copy(diet = null)
    FacetFilter.DietTag -> copy(dietTag = null)
    FacetFilter.MaxMinutes -> copy(maxMinutes = null)
    FacetFilter.Cuisine -> copy(cuisine = null)
    FacetFilter.MealType -> copy(mealType = null)
    FacetFilter.Ingredient -> copy(ingredient = null)
    FacetFilter.Creator -> copy(creator = null)
}

/** The wire value currently set for [filter], or null when unset. */
internal fun SearchFilters.valueOf(filter: FacetFilter): String? = when (filter) {
    // Diet and meal type are stored as domain values and converted back through `toDto().wire`.
    // The other filters are already stored as wire strings or numbers, so each result is in the
    // form `with` parses for the same filter.
    FacetFilter.Diet -> diet?.toDto()?.wire
    FacetFilter.DietTag -> dietTag
    FacetFilter.MaxMinutes -> maxMinutes?.toString()
    FacetFilter.Cuisine -> cuisine
    FacetFilter.MealType -> mealType?.toDto()?.wire
    FacetFilter.Ingredient -> ingredient
    FacetFilter.Creator -> creator
}
