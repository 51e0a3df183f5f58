/*
 * Wraps one recipe card and an open-recipe callback into a no-argument click handler.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.CuratedRecipeCard

internal class CreatorSpotlightCardClick(
    private val onOpenRecipe: (CuratedRecipeCard) -> Unit,
    private val card: CuratedRecipeCard,
) : () -> Unit {
    override fun invoke() = onOpenRecipe(card)
}
