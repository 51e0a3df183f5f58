/*
 * Renders the cookbook at a lazy-list index as a CookbookCard and opens it through
 * actions.onOpenCookbook when clicked. Its cover recipes come from the covers map, looked up by
 * the cookbook's key.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velnotra.model.discover.Cookbook
import com.velnotra.model.discover.CuratedRecipeCard

private class CreatorScreenItemContent(
    private val items: List<Cookbook>,
    private val covers: Map<String, List<CuratedRecipeCard>>,
    private val actions: CreatorActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val cookbook = items[index]
        // The click lambda is remembered per actions and cookbook, so recompositions reuse the
        // same instance and only rebuild it when either one changes.
        val openCookbook = remember(actions, cookbook) { { actions.onOpenCookbook(cookbook) } }
        CookbookCard(
            cookbook = cookbook,
            // Without a cover entry, the first three recipes of the cookbook are shown.
            recipes = covers[cookbook.key] ?: cookbook.recipes.take(3),
            onClick = openCookbook,
        )
    }
}
