package com.velnotra.feature.discover.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.SearchHit
import com.velnotra.model.text.textResource
import com.velnotra.model.text.resolve

// ── Search hit row ──────────────────────────────────────────────────

/**
 * One tappable search result: a leading photo or icon, the hit's title, a subtitle line and a chevron.
 */
@Composable
fun HitRow(
    hit: SearchHit, query: String, onClick: () -> Unit, modifier: Modifier = Modifier
) {
    val colors = VelnoTraTheme.colors
    // Each branch pairs the row's name with its subtitle. Parts that come out null are dropped
    // before joining, so a recipe with no minutes shows only its label and no trailing " · ". As
    // an expression, this when must cover every hit kind.
    val (name, subtitle) = when (hit) {
        is SearchHit.MyRecipe -> hit.name to listOfNotNull(
            stringResource(R.string.hit_your_recipe),
            minutes(hit.totalMinutes)?.resolve()
        ).joinToString(SUBTITLE_SEPARATOR)

        is SearchHit.CuratedRecipe -> hit.recipe.name to listOfNotNull(
            hit.recipe.creator?.displayName ?: stringResource(R.string.hit_velnotra_recipe),
            minutes(hit.recipe.totalMinutes)?.resolve()
        ).joinToString(SUBTITLE_SEPARATOR)

        is SearchHit.Dish -> hit.name to when {
            // A dish with no recipes gets a generic label instead of a count of zero.
            hit.recipeCount == 0 -> stringResource(R.string.hit_dish)
            else -> recipeCount(hit.recipeCount)
        }
        // Titled as the recipes that use the ingredient.
        is SearchHit.Ingredient -> textResource(R.string.hit_recipes_with, hit.name) to
                recipeCount(hit.recipeCount)
        is SearchHit.Creator -> hit.displayName to listOfNotNull(
            hit.platform?.label(), recipeCount(hit.recipeCount)
        ).joinToString(SUBTITLE_SEPARATOR)

        is SearchHit.Menu ->
            hit.title to (hit.description ?: stringResource(R.string.hit_menu))
    }

    // A synonym is added only when the hit was matched by another name that is neither the row's
    // name nor contained in it (ignoring case), so the hint never repeats what the row is called.
    val alsoCalled = hit.match
        ?.takeIf { it.byOtherName && !it.text.equals(name, ignoreCase = true) && !name.contains(it.text, ignoreCase = true) }
        ?.text?.let { textResource(R.string.hit_also_called, it) }
    // The synonym hint goes before the subtitle. listOfNotNull drops it when absent, so no leading
    // separator is left behind.
    val subtitleLine = listOfNotNull(alsoCalled, subtitle).joinToString(SUBTITLE_SEPARATOR)
    // The screen reader reads this one phrase for the whole row, built from the plain name and the
    // same subtitle line that is shown.
    val spoken = textResource(R.string.hit_spoken, name, subtitleLine)
    // clickable comes before padding, so the padded area is also part of the tap target. Merging
    // descendants keeps the inner texts from being read on their own.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 64.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = spoken }
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading slot: a photo for recipes, an avatar for creators, a glyph for the rest.
        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
            // Every kind is centred in the same 48 dp slot. The 44 dp avatar sits slightly inside
            // it.
            when (hit) {
                is SearchHit.MyRecipe ->
                    CuratedPhoto(hit.name, hit.imageUrl, modifier = Modifier.fillMaxSize(), shape = VelnoTraTheme.shapes.row)
                is SearchHit.CuratedRecipe ->
                    CuratedPhoto(hit.recipe.name, hit.recipe.imageUrl, modifier = Modifier.fillMaxSize(), shape = VelnoTraTheme.shapes.row)
                is SearchHit.Dish -> IconBadge(VelnoTraIcons.bowl, tone = IconBadgeTone.Soft)
                is SearchHit.Ingredient -> IconBadge(VelnoTraIcons.carrot, tone = IconBadgeTone.Soft)
                is SearchHit.Creator ->
                    CreatorAvatar(name = hit.displayName, avatarUrl = hit.avatarUrl, size = 44.dp)
                is SearchHit.Menu -> IconBadge(VelnoTraIcons.calendarDots, tone = IconBadgeTone.Soft)
            }
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The name may wrap to a second line before it is cut off.
        Column(modifier = Modifier.weight(1f)) {
            // The query is emphasised on the name that the synonym check compared against.
            Text(
                text = emphasise(name, query),
                style = VelnoTraTheme.typography.body,
                color = colors.textPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // With an empty subtitle line, the caption is left out entirely rather than taking up
            // a blank line.
            if (subtitleLine.isNotEmpty()) {
                Text(
                    text = subtitleLine,
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // This has no description of its own because the row's merged description already covers
        // it.
        VelnoTraIcon(
            VelnoTraIcons.chevron,
            contentDescription = null,
            tint = colors.textTertiary,
            size = 18.dp
        )
    }
}

/** Separates the parts of a hit's subtitle line. */
private const val SUBTITLE_SEPARATOR = " · "
