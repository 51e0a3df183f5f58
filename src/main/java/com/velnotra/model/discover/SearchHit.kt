/*
 * Models search results as a sealed set of six hit kinds, so a `when` over a SearchHit can cover
 * every case without an else branch. Each kind carries its own display data, an optional
 * SearchMatch and a fixed SearchType tag.
 */
package com.velnotra.model.discover

import androidx.compose.runtime.Immutable

@Immutable
sealed interface SearchHit {
    /**
     * Nullable, so a hit may carry no matched text.
     */
    val match: SearchMatch?

    val type: SearchType

    data class CuratedRecipe(
        val recipe: CuratedRecipeCard,
        override val match: SearchMatch?,
    ) : SearchHit {
        /**
         * A getter, not a constructor property, so it stays out of equals, hashCode and copy and
         * always matches the case.
         */
        override val type: SearchType get() = SearchType.CuratedRecipe
    }

    data class MyRecipe(
        val id: String,
        val name: String,
        val imageUrl: String?,
        val totalMinutes: Int?,
        override val match: SearchMatch?,
    ) : SearchHit {
        override val type: SearchType get() = SearchType.MyRecipe
    }

    data class Menu(
        val slug: String,
        val isTheme: Boolean,
        val title: String,
        val description: String?,
        val recipeCount: Int,
        override val match: SearchMatch?,
    ) : SearchHit {
        override val type: SearchType get() = SearchType.Menu
    }

    data class Ingredient(
        val slug: String,
        val name: String,
        val recipeCount: Int,
        override val match: SearchMatch?,
    ) : SearchHit {
        override val type: SearchType get() = SearchType.Ingredient
    }

    data class Dish(
        val slug: String,
        val name: String,
        val recipeCount: Int,
        override val match: SearchMatch?,
    ) : SearchHit {
        override val type: SearchType get() = SearchType.Dish
    }

    /**
     * Only avatarUrl has a default, so callers may omit it.
     */
    data class Creator(
        val slug: String,
        val displayName: String,
        val handle: String,
        val platform: CreatorPlatform?,
        val recipeCount: Int,
        override val match: SearchMatch?,
        val avatarUrl: String? = null,
    ) : SearchHit {
        override val type: SearchType get() = SearchType.Creator
    }
}
