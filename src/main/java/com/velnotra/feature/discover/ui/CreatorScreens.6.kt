package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.feedback.FailedPage
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.discover.Cookbook
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.text.resolve

// MARK: Helpers

// Picks up to three cover recipes per cookbook, preferring recipes not already used as a cover by an earlier cookbook.
fun cookbookCovers(books: List<Cookbook>): Map<String, List<CuratedRecipeCard>> {
    val usedJ = mutableSetOf<String>()
    val out = mutableMapOf<String, List<CuratedRecipeCard>>()
    for (cb in books) {
        val fresh = cb.recipes.filter { it.publicId !in usedJ }
        val used = cb.recipes.filter { it.publicId in usedJ }
        // Earlier cookbooks claim covers first, and reused recipes only fill the gap when fewer
        // than three are fresh. Example: A has [1,2,3,4] and B has [2,3,5], so A gets [1,2,3] and
        // B gets [5,2,3].
        val ordered = (fresh + used).take(3)
        ordered.forEach { usedJ.add(it.publicId) }
        // A repeated key overwrites the earlier entry, and a cookbook with no recipes maps to an
        // empty list.
        out[cb.key] = ordered
    }
    return out
}

private fun LazyListScope.recipeGrid(recipes: List<CuratedRecipeCard>, onOpen: (CuratedRecipeCard) -> Unit) {
    // chunked(2) leaves a single card in the last chunk when the count is odd.
    recipes.chunked(2).forEachIndexed { index, pair ->
        item(key = "row-$index") {
            Row(
                modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.md),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                pair.forEach { recipe ->
                    CuratedRecipeCardView(
                        recipe = recipe,
                        onClick = { onOpen(recipe) },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Keeps a lone card at half width in the last row.
                if (pair.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun CookbookScreen(
    state: CreatorUiState,
    key: String,
    actions: CreatorActions,
    modifier: Modifier = Modifier,
) {
    val cookbook = state.page?.cookbooks?.firstOrNull { it.key == key }
    val failed = state.status as? PageStatus.Failed
    // The error page shows only when no cookbook is available. A failed status with a loaded
    // cookbook still shows the grid.
    if (cookbook == null && failed != null) {
        // Read during composition because the onHome lambda cannot read a composition local.
        val navigateTab = LocalTabNavigator.current
        FailedPage(
            cause = failed.cause,
            title = failed.title.resolve(),
            message = failed.body.resolve(),
            retryable = failed.retryable,
            onBack = actions.onBack,
            modifier = modifier,
            onRetry = actions.onRetry,
            onHome = { navigateTab(MainTab.Home) },
        )
        // Stops the scaffold from also rendering under the error page.
        return
    }
    VelnoTraScaffold(modifier = modifier) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = padding.calculateBottomPadding() + VelnoTraTheme.spacing.xxxl),
        ) {
            // A missing cookbook without a failure, such as while loading, leaves the list empty.
            cookbook?.let { recipeGrid(it.recipes, actions.onOpenRecipe) }
        }
    }
}
