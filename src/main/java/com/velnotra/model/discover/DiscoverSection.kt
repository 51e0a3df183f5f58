/*
 * Models every kind of Discover block as a data class under one sealed interface, so each block
 * carries the same id, title and nullable subtitle beside its own payload. Because the interface
 * is sealed, a when over a DiscoverSection can be exhaustive without an else branch, and a new
 * variant stops such checks compiling until it is handled.
 */
package com.velnotra.model.discover

/**
 * One ordered block of the dynamic Discover page.
 */
sealed interface DiscoverSection {
    val id: String
    val title: String
    val subtitle: String?

    data class MenuOfDay(
        override val id: String,
        override val title: String,
        override val subtitle: String?,
        val meals: List<MenuRecipe>,
    ) : DiscoverSection

    data class SearchIdeas(
        override val id: String,
        override val title: String,
        override val subtitle: String?,
        val ideas: List<SearchIdea>,
    ) : DiscoverSection

    data class Recipes(
        override val id: String,
        override val title: String,
        override val subtitle: String?,
        val recipes: List<CuratedRecipeCard>,
    ) : DiscoverSection

    data class Menus(
        override val id: String,
        override val title: String,
        override val subtitle: String?,
        val menus: List<CuratedMenu>,
    ) : DiscoverSection

    /**
     * Holds a list of creators, unlike Creator below, which wraps exactly one.
     */
    data class Creators(
        override val id: String,
        override val title: String,
        override val subtitle: String?,
        val creators: List<FeaturedCreator>,
    ) : DiscoverSection

    /** A block built around a single featured creator. */
    data class Creator(
        override val id: String,
        override val title: String,
        override val subtitle: String?,
        val creator: FeaturedCreator,
    ) : DiscoverSection
}
