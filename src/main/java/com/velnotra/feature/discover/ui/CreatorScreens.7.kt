package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.SkeletonCard
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.Cookbook
import com.velnotra.model.text.pluralTextResource
import com.velnotra.model.text.resolve

// Builds the list items of the cookbook screen: the top bar, the loading or
// error status, the title and byline, and then the recipe grid.
private fun LazyListScope.cookbookItems(
    cookbook: Cookbook?,
    state: CreatorUiState,
    actions: CreatorActions,
) {
    // Item keys must stay distinct from every other key in this list, because LazyColumn throws on
    // duplicate keys.
    item("bar") {
        Row(
            Modifier
                .statusBarsPadding()
                .padding(VelnoTraTheme.spacing.lg),
            verticalAlignment = Alignment.Top,
        ) {
            // The bar is emitted before the null check, so back stays available while loading and
            // after a failure.
            RoundIconButton(VelnoTraIcons.arrowLeft, stringResource(R.string.creator_back), actions.onBack)
        }
    }

    // Until a cookbook is present, the list holds only the bar and one status item. The early
    // return keeps the title and grid from rendering against a null cookbook.
    if (cookbook == null) {
        item("status") {
            // Every status other than Failed shows the skeleton, so a missing cookbook never
            // leaves the screen blank.
            when (val status = state.status) {
                is PageStatus.Failed ->
                    ErrorState(
                        status.title.resolve(),
                        status.body.resolve(),
                        Modifier.gutter(),
                        onRetry = if (status.retryable) actions.onRetry else null,
                    )
                else -> SkeletonGroup(stringResource(R.string.cookbook_loading), Modifier.gutter()) {
                    SkeletonCard(Modifier.fillMaxWidth().height(160.dp))
                    Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
                    repeat(3) {
                        SkeletonCard(
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = VelnoTraTheme.spacing.lg),
                        )
                    }
                }
            }
        }
        return
    }

    item("title") {
        Column(
            Modifier
                .gutter()
                .padding(bottom = VelnoTraTheme.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        ) {
            // Marking the title as a heading lets screen readers jump straight to it.
            Text(
                cookbook.title,
                color = VelnoTraTheme.colors.textPrimary,
                style = VelnoTraTheme.typography.screenTitle,
                modifier = Modifier.semantics { heading() },
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                CreatorAvatar(state.page.displayName, state.page.avatarUrl, 22.dp)
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                // The recipe count both picks the plural form and fills the second format
                // argument, so a count of 1 uses the singular wording with "1".
                Text(
                    pluralTextResource(
                        R.plurals.cookbook_byline,
                        cookbook.recipes.size,
                        state.page.displayName,
                        cookbook.recipes.size,
                    ),
                    color = VelnoTraTheme.colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }
        }
    }

    recipeGrid(cookbook.recipes, actions.onOpenRecipe)
}
