/*
 * Draws the recipe card at a lazy-list position at shelf width, with a remembered click handler
 * that opens that card.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velnotra.model.discover.CuratedRecipeCard

/** Zeigt das Rezept an der Position [index] als Karte in Regalbreite. */
class RecipeShelfItemContent(
    private val items: List<Any?>,
    private val onOpen: (CuratedRecipeCard) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the element at index is not a CuratedRecipeCard, and the lookup
        // throws if index is out of range.
        val card = items[index] as CuratedRecipeCard
        // Keyed on callback and card, so recompositions reuse one handler until either changes.
        val onClick = remember(onOpen, card) { RecipeShelfCardClick(onOpen, card) }
        CuratedRecipeCardView(
            card = card,
            onClick = onClick,
            modifier = Modifier.width(shelfCardWidth),
        )
    }
}
