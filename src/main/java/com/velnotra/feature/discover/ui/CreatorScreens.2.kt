package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CreatorPage
import com.velnotra.model.text.resolve

/**
 * List content of the creator screen. Until [page] is loaded only the back bar and a
 * loading or error item are shown.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.creatorScreenItems(
    page: CreatorPage?,
    actions: CreatorActions,
    state: CreatorUiState,
    tierByCreator: Map<String, ChefTier>,
) {
    // Item keys must be unique across this whole list, including any keys that recipeGrid adds.
    item(key = "bar") {
        Row(
            modifier = Modifier
                .statusBarsPadding()
                .padding(VelnoTraTheme.spacing.lg),
            horizontalArrangement = Arrangement.Start,
        ) { RoundIconButton(VelnoTraIcons.arrowLeft, stringResource(R.string.creator_back), actions.onBack) }
    }
    if (page == null) {
        item(key = "status") {
            val status = state.status
            if (status is PageStatus.Failed) {
                // onRetry is null when the failure is not retryable.
                ErrorState(
                    title = status.title.resolve(),
                    body = status.body.resolve(),
                    modifier = Modifier.gutter()
                        .padding(top = VelnoTraTheme.spacing.xl),
                    onRetry = if (status.retryable) actions.onRetry else null,
                )
            } else {
                Column(
                    modifier = Modifier.gutter(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Before the page loads only the name is known, so no image URL is passed.
                    CreatorAvatar(name = state.name, imageUrl = null, size = 112.dp)
                    Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
                    Text(
                        text = state.name,
                        color = VelnoTraTheme.colors.textPrimary,
                        style = VelnoTraTheme.typography.dishDisplay,
                    )
                    SkeletonGroup(
                        label = stringResource(R.string.creator_loading),
                        modifier = Modifier.padding(top = VelnoTraTheme.spacing.xl),
                    ) {
                    }
                }
            }
        }
        // Returning here lets the compiler treat page as non-null below, so the sections that
        // follow never run before the page has loaded.
        return
    }

    item(key = "who") { creatorWhoItem(page, actions) }

    // One search -- this chef's library.
    item(key = "search") {
        CreatorSearchPill(
            creatorName = page.displayName,
            onClick = actions.onSearch,
            modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxl),
        )
    }

    // This creator's public cookbooks.
    if (page.cookbooks.isNotEmpty()) {
        // Only shown when there is at least one cookbook. With 3 cookbooks the meta reads "3".
        item(key = "books-head") {
            SectionHeader(
                title = stringResource(R.string.creator_cookbooks),
                modifier = Modifier.gutter()
                    .padding(top = VelnoTraTheme.spacing.xxxl, bottom = VelnoTraTheme.spacing.md),
                meta = page.cookbooks.size.toString(),
            )
        }
        // A horizontal row nests inside the vertical list because the two scroll on different
        // axes.
        item(key = "books") {
            LazyRow(
                contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            ) {
                // Keys must be unique within the row, or Compose throws. They also keep each
                // card's remembered cover URL attached to the same cookbook when the list changes.
                items(items = page.cookbooks, key = { it.key }) { card ->
                    val coverUrl by rememberCookbookCoverUrl(card)
                    // A creator with no entry in tierByCreator gets a null tier. A card without a
                    // cookbookId gets a null onClick.
                    CookbookMosaicCard(
                        name = card.name,
                        recipeCount = card.recipes.size,
                        fullyVerified = card.fullyVerified,
                        stampVerified = card.stampVerified,
                        coverUrl = coverUrl,
                        creatorTier = tierByCreator[card.ownerId],
                        onClick = card.cookbookId?.let { id -> { actions.onOpenCookbook(id) } },
                    )
                }
            }
        }
    }

    // Every recipe this creator has made.
    item(key = "all-head") {
        // Unlike the cookbooks section, this header is always shown. With no recipes its meta
        // reads "0".
        SectionHeader(
            title = stringResource(R.string.creator_all_recipes),
            modifier = Modifier.gutter()
                .padding(top = VelnoTraTheme.spacing.xxxl, bottom = VelnoTraTheme.spacing.md),
            meta = page.recipes.size.toString(),
        )
    }
    recipeGrid(recipes = page.recipes, onOpen = actions.onOpenRecipe)
}
