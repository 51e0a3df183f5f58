package com.velnotra.feature.discover.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.recipe.PhotoSheetEdge
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.discover.R
import com.velnotra.feature.recipes.ui.RecipeVideoSource
import com.velnotra.feature.recipes.ui.openInstagramReel
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.meal.RecipeParts
import com.velnotra.model.text.resolve

/**
 * Builds the lazy list items of the curated recipe screen: the hero photo, status and notice
 * items, ingredients, method steps and notes.
 */
private fun LazyListScope.addCuratedRecipeItems(
  skipPhoto: Boolean,
    state: CuratedRecipeUiState,
    recipe: PublicRecipe?,
    preview: CuratedPreview,
    onBack: () -> Unit,
    instagramUrl: String?,
    context: Context,
    youTube: RecipeVideoSource.YouTube?,
    onPlayVideo: () -> Unit,
    onTitleAction: () -> Unit,
    onRetry: () -> Unit,
    onStepPhotoToggle: (Int) -> Unit,
) {
  // When skipPhoto is true no photo item is emitted, and the same flag goes to the title item so
  // it can lay itself out without the photo above it.
  if (!skipPhoto) {
    item(key = "photo") {
      Box {
        // Until the full recipe arrives, the preview's image is shown, so the photo does not
        // change when loading finishes unless the recipe has its own URL.
        CuratedPhoto(
          name = preview.name,
          imageUrl = recipe?.imageUrl ?: preview.imageUrl,
          modifier = Modifier.fillMaxWidth().aspectRatio(1.1f),
          shape = RectangleShape,
        )
        // Box draws later children on top, so the sheet edge and buttons must follow the photo.
        PhotoSheetEdge(modifier = Modifier.align(Alignment.BottomCenter))
        RoundIconButton(
          icon = VelnoTraIcons.arrowLeft,
          contentDescription = stringResource(R.string.recipe_back),
          onClick = onBack,
          modifier = Modifier.statusBarsPadding().padding(VelnoTraTheme.spacing.lg),
        )
        // An Instagram reel opens outside the app; otherwise a YouTube source plays in place.
        if (instagramUrl != null) {
          RoundIconButton(
            icon = VelnoTraIcons.playFilled,
            contentDescription = stringResource(R.string.recipe_watch_on_instagram),
            onClick = remember(context, instagramUrl) { { openInstagramReel(context, instagramUrl) } },
            modifier = Modifier.align(Alignment.Center),
          )
        } else if (youTube != null) {
          RoundIconButton(
            icon = VelnoTraIcons.playFilled,
            contentDescription = stringResource(R.string.recipe_play_video),
            onClick = onPlayVideo,
            modifier = Modifier.align(Alignment.Center),
          )
        }
      }
    }
  }

  // The title is emitted whatever the status, so the preview stays visible while loading or after
  // a failure.
  item(key = "title") { CuratedTitleItem(preview, recipe, skipPhoto, onTitleAction) }

  when (val status = state.status) {
    PageStatus.Loading -> item(key = "loading") { DiscoverLoadingItem() }
    is PageStatus.Failed -> item(key = "failed") { ErrorState(
      title = status.title.resolve(),
      body = status.body.resolve(),
      modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl),
      onRetry = if (status.retryable) onRetry else null,
    ) }
    // Recipe content below depends only on recipe being non-null, not on status.
    PageStatus.Ready -> Unit
  }

  // While recipe is null the list holds only the photo, title and status items.
  recipe?.let { full ->
    // A video recipe without ingredients or steps gets a notice crediting the creator.
    if (full.videoUrl != null && full.ingredients.isEmpty() && full.steps.isEmpty()) {
      item(key = "credit") { InlineNotice(
        title = stringResource(R.string.recipe_video_notice_title),
        modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl),
        body = videoNoticeBody(preview.creator).resolve(),
        icon = VelnoTraIcons.playFilled,
      ) }
    }
    // A recipe split into parts renders one item per part block.
    if (RecipeParts.inParts(full.ingredients, full.stepParts)) {
      // Index-based keys carry a prefix so they cannot collide with the fixed keys in the same
      // list.
      RecipeParts.blocks(full.ingredients, full.steps, full.stepParts).forEachIndexed { index, block ->
        item(key = "part-$index") { CuratedPartItem(block, index, full, onStepPhotoToggle) }
      }
    } else {
    if (full.ingredients.isNotEmpty()) {
      // The size is passed twice: once to pick the plural form, once as the format argument, so
      // three ingredients read with 3 filled in.
      item(key = "ing-head") {
        SectionHeader(
          title = stringResource(R.string.recipe_ingredients),
          action = pluralStringResource(R.plurals.recipe_items, full.ingredients.size, full.ingredients.size),
          modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxxl, bottom = VelnoTraTheme.spacing.sm),
        )
      }
      // All ingredients sit in one lazy item so they render inside a single panel.
      item(key = "ing") { VelnoTraPanel(modifier = Modifier.gutter()) {
        Column(modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.xs)) {
          // A divider goes between rows only, so n rows get n - 1 dividers.
          full.ingredients.forEachIndexed { index, ingredient ->
            if (index > 0) {
              RowDivider()
            }
            // An empty quantity and a null unit are dropped, so "2" and "tbsp" give "2 tbsp" and a
            // unit alone gives just the unit.
            CuratedIngredientRow(
              amount = listOfNotNull(
                RecipeForms.pretty(ingredient.quantity).ifEmpty { null },
                ingredient.unit,
              ).joinToString(separator = " "),
              name = ingredient.name,
            )
          }
        }
      } }
    }
    if (full.steps.isNotEmpty()) {
      item(key = "steps-head") {
        SectionHeader(
          title = stringResource(R.string.recipe_method),
          action = pluralStringResource(R.plurals.recipe_steps, full.steps.size, full.steps.size),
          modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxxl, bottom = VelnoTraTheme.spacing.sm),
        )
      }
      item(key = "steps") { VelnoTraPanel(modifier = Modifier.gutter()) {
        Column(modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.xs)) {
          full.steps.forEachIndexed { index, step ->
            if (index > 0) {
              RowDivider()
            }
            // Step numbers are one-based while stepPhotos is looked up by the zero-based index.
            CuratedStepRow(
              number = index + 1,
              text = step,
              photoUrl = full.stepPhotos[index],
              photoLed = isPhotoStory(full),
              onPhotoClick = remember(onStepPhotoToggle, index) { { onStepPhotoToggle(index) } },
            )
          }
        }
      } }
    }
    }
    // A null or blank note adds no item.
    full.notes?.takeIf { it.isNotBlank() }?.let { notes ->
      item(key = "notes") { InlineNotice(
        title = stringResource(R.string.recipe_notes),
        modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl),
        body = notes,
        icon = VelnoTraIcons.note,
      ) }
    }
  }
}
