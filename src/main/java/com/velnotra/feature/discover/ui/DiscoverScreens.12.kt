package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.meal.RecipePartBlock
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/** Recipe header list item; uses the larger top spacing when [extraTopSpace] is set. */
@Composable
private fun LazyItemScope.CuratedRecipeHeaderItem(
    preview: CuratedPreview,
    recipe: PublicRecipe,
    extraTopSpace: Boolean,
    onAction: (String, String) -> Unit,
) {
    // Gutter comes before the top padding in the modifier chain; extraTopSpace picks xxl over xs
    // for that top padding, and the caller decides which header gets it.
    RecipeHeader(
        preview,
        recipe,
        Modifier.gutter().padding(
            top = if (extraTopSpace) VelnoTraTheme.spacing.xxl else VelnoTraTheme.spacing.xs,
        ),
        onAction,
    )
}

/** List item showing one part block of the recipe steps. */
@Composable
private fun LazyItemScope.CuratedRecipePartItem(
    block: RecipePartBlock,
    index: Int,
    recipe: PublicRecipe,
    onStep: (Int) -> Unit,
) {
    // Step photos and step count are taken from the whole recipe, not from this block, so every
    // block receives the same recipe-wide values.
    RecipePartBlockView(
        block,
        index,
        Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxxl),
        recipe.stepPhotos,
        recipe.steps.size,
        onStep,
    )
}

/** Body copy for the video recipe notice. */
fun videoNoticeBody(creator: String?): UiText =
    creator?.let { uiText(R.string.recipe_video_notice_body_by, it) } ?: uiText(R.string.recipe_video_notice_body)
