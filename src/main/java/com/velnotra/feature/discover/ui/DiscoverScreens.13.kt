package com.velnotra.feature.discover.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.recipe.RecipeFigures
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.text.getLabelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// The recipe header composable. It draws the creator line, the recipe title, the
// byline with diet mark, the figures row (prep, cook, serves, or total time) and the
// description. It uses the helpers minutes, viewsLabel and DietMark from DiscoverComponents.
@Composable
private fun RecipeHeader(preview: CuratedPreview, recipe: PublicRecipe?, modifier: Modifier = Modifier, onCreatorClick: ((slug: String, name: String) -> Unit)? = null) {
    val colors = VelnoTraTheme.colors
    Column(modifier) {
        // The creator row and its trailing spacer are both skipped when there's no creator.
        preview.creator?.let { creator ->
            val creatorSlug = preview.creatorSlug
            // Tappable only when there's a creator slug and a handler; otherwise a plain eyebrow.
            val creatorClick = creatorSlug?.let { slug -> onCreatorClick?.let { { it(slug, creator) } } }
            val creatorLabel = textResource(R.string.creator_open_page, creator)
            Row(
                modifier = if (creatorClick != null) {
                    // Role.Button and the click label let accessibility services announce the
                    // creator row as a button that opens the creator's page.
                    Modifier.clickable(onClickLabel = creatorLabel, role = Role.Button) { creatorClick() }
                } else {
                    Modifier
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = creator.uppercase(),
                    style = VelnoTraTheme.typography.eyebrow,
                    color = colors.accentText,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The chevron has no content description because the row's click label already
                // announces the action, so a screen reader would otherwise read it twice.
                if (creatorClick != null) {
                    VelnoTraIcon(
                        icon = VelnoTraIcons.chevron,
                        contentDescription = null,
                        modifier = Modifier.padding(start = VelnoTraTheme.spacing.xs),
                        tint = colors.accentText,
                        size = 12.dp,
                    )
                }
            }
            Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
        }
        // Marking the title as a heading lets screen-reader users jump straight to it.
        Text(
            text = preview.name,
            style = VelnoTraTheme.typography.recipeTitle,
            color = colors.textPrimary,
            modifier = Modifier.semantics { heading() },
        )
        // Byline: diet, cuisine and view count (only when over zero), joined with a dot.
        val byline = listOfNotNull(
            preview.diet?.let { getLabelText(it).resolve() },
            preview.cuisine,
            recipe?.views?.takeIf { it > 0 }?.let { viewsLabel(it).resolve() },
        ).joinToString(" · ")
        // When empty, fall back to the preview's byline, but only when there's no creator line above.
        val bylineLine = byline.ifEmpty { if (preview.creator == null) preview.byline.orEmpty() else "" }
        if (bylineLine.isNotEmpty()) {
            Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The diet mark sits before whichever byline text is shown, including the preview
                // fallback.
                preview.diet?.let { DietMark(it, Modifier.padding(end = VelnoTraTheme.spacing.sm)) }
                Text(text = bylineLine, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
            }
        }
        val prepLabel = stringResource(R.string.recipe_figure_prep)
        val cookLabel = stringResource(R.string.recipe_figure_cook)
        val servesLabel = stringResource(R.string.recipe_figure_serves)
        val timeLabel = stringResource(R.string.recipe_figure_time)
        // Real figures when the recipe has them; otherwise the preview's total time.
        val figures = listOfNotNull(
            recipe?.prepMinutes?.let { prep -> minutes(prep)?.let { prepLabel to it.resolve() } },
            recipe?.cookMinutes?.let { cook -> minutes(cook)?.let { cookLabel to it.resolve() } },
            recipe?.servings?.let { servesLabel to it.toString() },
        ).ifEmpty { listOfNotNull(minutes(preview.totalMinutes)?.let { timeLabel to it.resolve() }) }
        if (figures.isNotEmpty()) {
            // The spacer lives inside the check, so no empty gap is left when there are no
            // figures.
            Spacer(Modifier.height(VelnoTraTheme.spacing.xl))
            RecipeFigures(figures)
        }
        // The author's description, when present.
        recipe?.description?.let { description ->
            Spacer(Modifier.height(VelnoTraTheme.spacing.xl))
            Text(
                text = description,
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.body,
            )
        }
    }
}
