/*
 * Carries a curated recipe between screens as a serializable route, storing the diet as its enum
 * name string so the route holds only simple values. of builds the route from a CuratedRecipeCard,
 * and preview rebuilds a CuratedPreview, turning that string back into a RecipeDiet.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.ui.CuratedPreview
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.RecipeDiet
import kotlinx.serialization.Serializable

/**
 * Type-safe detail destination. Only the public id and name are required; the rest are
 * display hints used to build the preview.
 */
@Serializable
data class CuratedRecipeRoute(
    val publicId: String,
    val name: String,
    val imageUrl: String? = null,
    val totalMinutes: Int? = null,
    val byline: String? = null,
    val creator: String? = null,
    val cuisine: String? = null,
    val diet: String? = null,
    val creatorSlug: String? = null,
) {
    /**
     * The diet string is matched exactly against RecipeDiet entry names, so an unknown or
     * differently cased value yields a null diet instead of an error.
     */
    fun preview(): CuratedPreview = CuratedPreview(
        publicId = publicId,
        name = name,
        imageUrl = imageUrl,
        totalMinutes = totalMinutes,
        byline = byline,
        creator = creator,
        cuisine = cuisine,
        diet = diet?.let { d -> RecipeDiet.entries.firstOrNull { it.name == d } },
        creatorSlug = creatorSlug,
    )

    companion object {
        // A null creator on the card leaves both creator and creatorSlug null.
        fun of(card: CuratedRecipeCard): CuratedRecipeRoute =
            // The byline is left unset.
            CuratedRecipeRoute(
                publicId = card.publicId,
                name = card.name,
                imageUrl = card.imageUrl,
                totalMinutes = card.totalMinutes,
                byline = null,
                creator = card.creator?.displayName,
                cuisine = card.cuisine,
                diet = card.diet?.name,
                creatorSlug = card.creator?.slug,
            )
    }
}
