package com.velnotra.feature.discover.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.text.textResource

// Draws a creator's header panel and a horizontal row of their recipes.
@Composable
fun CreatorSpotlight(
    section: DiscoverSection.Creator,
    onOpenRecipe: (CuratedRecipeCard) -> Unit,
    onSeeAll: () -> Unit,
    onOpenChannel: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val creator = section.creator
    val platform = creator.platform
    // Subtitle: the platform label (when known) followed by the creator's handle.
    val identity = listOfNotNull(platform?.let { it.label() }, "@${creator.handle}").joinToString(" · ")
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        VelnoTraPanel(
            modifier = Modifier.gutter(),
        ) {
            Column(
                modifier = Modifier.padding(VelnoTraTheme.spacing.cardPadding),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            ) {
                // Kotlin's uppercase() uses the root locale, so the capitals do not depend on the
                // device language.
                Text(
                    text = section.title.uppercase(),
                    color = VelnoTraTheme.colors.accentText,
                    style = VelnoTraTheme.typography.eyebrow,
                )
                val openPageDesc = textResource(R.string.creator_open_page, creator.displayName)
                // Tapping the header row calls onSeeAll, the same action as the See all button,
                // not onOpenChannel. The click label names the creator for accessibility services.
                val openPage = Modifier
                    .clickable(role = Role.Button, onClickLabel = openPageDesc) { onSeeAll() }
                Row(
                    modifier = openPage,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CreatorAvatar(name = creator.displayName, imageUrl = creator.avatarUrl, size = 56.dp)
                    Spacer(Modifier.width(VelnoTraTheme.spacing.md))
                    Column(modifier = Modifier.weight(1f)) {
                        val creatorName = creator.displayName
                        // The heading semantics let screen readers jump straight to the creator's
                        // name.
                        Text(
                            text = creatorName,
                            color = VelnoTraTheme.colors.textPrimary,
                            style = VelnoTraTheme.typography.sectionHeading.ownDirection(),
                            modifier = Modifier.semantics { heading() },
                        )
                        Text(
                            text = identity,
                            color = VelnoTraTheme.colors.textSecondary,
                            style = VelnoTraTheme.typography.caption,
                        )
                        // The count is passed twice: once to pick the plural form and once as the
                        // format argument. A count of 1 selects the singular form, and 0 or 12
                        // select whichever forms the locale defines.
                        Text(
                            text = pluralStringResource(
                                R.plurals.spotlight_recipe_count,
                                creator.recipeCount,
                                creator.recipeCount,
                            ),
                            color = VelnoTraTheme.colors.textSecondary,
                            style = VelnoTraTheme.typography.caption,
                        )
                    }
                }
                // Both buttons take weight 1f, so they split the row equally when the URL exists.
                // See all fills the row alone otherwise.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    VelnoTraButton(
                        label = stringResource(R.string.spotlight_see_all, creator.recipeCount),
                        onClick = onSeeAll,
                        modifier = Modifier.weight(1f),
                        style = ButtonStyle.Primary,
                        size = ButtonSize.Medium,
                    )
                    // The second button appears only when the creator has a URL. Its label names
                    // the platform when one is known and falls back to a generic page label
                    // otherwise. The click re-reads creator.url and does nothing if it is null by
                    // then.
                    if (creator.url != null) {
                        VelnoTraButton(
                            label = creator.platform?.let {
                                textResource(R.string.spotlight_open_platform, it.label())
                            } ?: stringResource(R.string.spotlight_their_page),
                            onClick = { creator.url?.let(onOpenChannel) },
                            modifier = Modifier.weight(1f),
                            style = ButtonStyle.Secondary,
                            size = ButtonSize.Medium,
                            trailingIcon = VelnoTraIcons.ExternalLink,
                        )
                    }
                }
            }
        }
        // Horizontal content padding lines the first and last cards up with the panel's gutter
        // while still letting cards scroll to the screen edges.
        LazyRow(
            contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            // Key by the recipe id, not the position.
            items(creator.recipes, key = { it.publicId }) { recipe ->
                CreatorSpotlightItem(
                    recipe = recipe,
                    onOpenRecipe = onOpenRecipe,
                )
            }
        }
    }
}
