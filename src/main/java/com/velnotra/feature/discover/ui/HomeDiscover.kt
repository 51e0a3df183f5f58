/*
 * Chooses which discover sections appear on Home and draws them. homeDiscover reduces the section
 * list to one non-empty recipe shelf, wrapped in HomeDiscoverUi, which HomeDiscoverShelf renders.
 * homeCreators picks the first creators section that has creators, which HomeTrendingCreators
 * hands to TrendingCreatorsRow along with its title. The selectors are plain functions over the
 * list, so callers run them first and show a shelf only when the result is non-null.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.discover.FeaturedCreator

/** Which curated shelf Home shows, in preference order by id (`popular`, then `recipes_to_try`);
 *  falls back to the first non-empty shelf. */
private val HomeShelfOrder = listOf("popular", "recipes_to_try")

/** Picks the Home curated shelf (null when there's nothing). Pure. */
fun homeDiscover(sections: List<DiscoverSection>): HomeDiscoverUi? {
    // Empty recipe shelves are dropped before any id lookup, so a preferred id whose shelf is
    // empty is skipped. For example, [popular with 0 recipes, recipes_to_try with 3, other with 5]
    // yields recipes_to_try.
    val recipes = sections.filterIsInstance<DiscoverSection.Recipes>().filter { it.recipes.isNotEmpty() }
    // HomeShelfOrder decides, not the order of sections: with [recipes_to_try, popular], both
    // non-empty, popular wins because each id is tried in turn against the filtered list. When no
    // non-empty shelf exists at all, the function returns null.
    val pick = HomeShelfOrder.firstNotNullOfOrNull { id -> recipes.firstOrNull { it.id == id } }
        ?: recipes.firstOrNull() ?: return null
    // Only the title and recipes are carried over; the shelf id is not kept.
    return HomeDiscoverUi(pick.title, pick.recipes)
}

/** The Home trending-creators shelf, or null when empty. Pure. */
fun homeCreators(sections: List<DiscoverSection>): DiscoverSection.Creators? =
    sections.filterIsInstance<DiscoverSection.Creators>().firstOrNull { it.creators.isNotEmpty() }

/**
 * The Home "Discover" curated shelf: a heading with a "See all" link, then a horizontal row of
 * recipe cards (or an empty-state caption when there are none).
 */
@Composable
fun HomeDiscoverShelf(
    shelf: HomeDiscoverUi,
    onOpen: (CuratedRecipeCard) -> Unit,
    onSeeAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The outer column separates the heading block from the card row by spacing.md.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
        // The heading block is inset by the gutter plus xs, while the row below uses the gutter
        // only as content padding, so cards can scroll out to the edges.
        Column(
            Modifier.gutter().padding(horizontal = VelnoTraTheme.spacing.xs),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconBadge(icon = VelnoTraIcons.compass, size = 28.dp, tone = IconBadgeTone.Tint)
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                // weight(1f) gives the title the leftover width, pushing the See all link to the
                // end of the row; heading() marks it as a heading for accessibility services.
                Text(
                    stringResource(R.string.discover_title),
                    style = VelnoTraTheme.typography.sectionHeading,
                    color = VelnoTraTheme.colors.textPrimary,
                    modifier = Modifier.weight(1f).semantics { heading() },
                )
                TextLinkButton(stringResource(R.string.results_see_all), onSeeAll)
            }
            // homeDiscover never yields an empty shelf, so this caption appears only when a caller
            // builds HomeDiscoverUi with no recipes itself.
            if (shelf.recipes.isEmpty()) {
                Text(stringResource(R.string.discover_home_empty),
                    style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
            }
        }
        // This mirrors the check above, so exactly one of the caption or the row is shown.
        if (shelf.recipes.isNotEmpty()) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            ) {
                // Lazy list keys must be unique, so each publicId may appear once. Remembering the
                // click lambda on (onOpen, recipe) keeps the same instance across recompositions.
                items(shelf.recipes, key = { it.publicId }) { recipe ->
                    val open = remember(onOpen, recipe) { { onOpen(recipe) } }
                    CuratedRecipeCardView(recipe, open, Modifier.width(shelfCardWidth))
                }
            }
        }
    }
}

/**
 * The Home "trending creators" shelf, drawn by the shared [TrendingCreatorsRow].
 */
@Composable
fun HomeTrendingCreators(
    section: DiscoverSection.Creators,
    onOpen: (FeaturedCreator) -> Unit,
    onSeeAll: () -> Unit,
    modifier: Modifier = Modifier,
) = TrendingCreatorsRow(section.title, section.creators, onOpen, onSeeAll, modifier)

@VelnoTraPreviews
@Composable
private fun HomeDiscoverPreview() = PreviewSurface {
}
