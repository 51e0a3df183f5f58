package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.ui.SearchHeading
import com.velnotra.model.MealSlot
import com.velnotra.model.discover.RecipeDiet
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.discover.SearchType
import kotlinx.serialization.Serializable

/**
 * A destination that carries a structured [SearchRequest] as a flat, primitives-only object.
 *
 * Enum values ([SearchType], [RecipeDiet], [MealSlot], [SearchHeading.Kind]) cross as their
 * [Enum.name] strings; names that match no entry are read back as null.
 *
 * Mapping back to [SearchRequest] is [request].
 *
 * @property heading the section title.
 * @property headingKind the [SearchHeading.Kind] name, or null for [SearchHeading.Kind.Plain].
 * @property q free-text query, or null.
 * @property type the [SearchType] name, or null.
 * @property diet the [RecipeDiet] name, or null.
 * @property dietTag a diet-tag token, or null.
 * @property maxMinutes time limit in minutes, or null.
 * @property cuisine cuisine token, or null.
 * @property mealType the [MealSlot] name, or null.
 * @property ingredient an ingredient name, or null.
 * @property creator a creator, or null.
 */
@Serializable
data class SearchResultsRoute(
    val heading: String,
    val headingKind: String? = null,
    val q: String? = null,
    val type: String? = null,
    val diet: String? = null,
    val dietTag: String? = null,
    val maxMinutes: Int? = null,
    val cuisine: String? = null,
    val mealType: String? = null,
    val ingredient: String? = null,
    val creator: String? = null,
) {
    /** Reconstructs the structured request this route was built from. */
    fun request(): SearchRequest = SearchRequest(
        q = q,
        filters = SearchFilters(
            diet = diet?.let { name -> RecipeDiet.entries.find { it.name == name } },
            dietTag = dietTag,
            maxMinutes = maxMinutes,
            cuisine = cuisine,
            mealType = mealType?.let { name -> MealSlot.entries.find { it.name == name } },
            ingredient = ingredient,
            creator = creator,
        ),
        type = type?.let { name -> SearchType.entries.find { it.name == name } },
    )

    /** The heading reconstructed from its carried name + text, [Kind.Plain][SearchHeading.Kind.Plain] when unset or unknown. */
    fun searchHeading(): SearchHeading = SearchHeading(
        value = heading,
        kind = headingKind
            ?.let { name -> SearchHeading.Kind.entries.find { it.name == name } }
            ?: SearchHeading.Kind.Plain,
    )

    /**
     * of and request() are inverses: every enum is stored by its name and looked up again by exact
     * name match, so renaming an enum entry makes routes carrying the old name read back with that
     * field as null, dropping the filter instead of failing. A Plain heading kind is stored as
     * null, and searchHeading() maps null back to Plain, so the round trip keeps the kind. For
     * example, of(request, "Quick") with the default Plain kind gives headingKind = null.
     * searchHeading() then returns SearchHeading("Quick", Plain) again.
     */
    companion object {
        /** Builds the route that opens [request] with [heading]; a [SearchHeading.Kind.Plain] kind is stored as null. */
        fun of(
            request: SearchRequest,
            heading: String,
            kind: SearchHeading.Kind = SearchHeading.Kind.Plain,
        ): SearchResultsRoute = SearchResultsRoute(
            heading = heading,
            headingKind = kind.takeIf { it != SearchHeading.Kind.Plain }?.name,
            q = request.query,
            type = request.type?.name,
            diet = request.filters.diet?.name,
            dietTag = request.filters.dietTag,
            maxMinutes = request.filters.maxMinutes,
            cuisine = request.filters.cuisine,
            mealType = request.filters.mealType?.name,
            ingredient = request.filters.ingredient,
            creator = request.filters.creator,
        )
    }
}
