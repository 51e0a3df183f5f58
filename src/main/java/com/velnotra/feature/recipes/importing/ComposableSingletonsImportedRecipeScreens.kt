/*
 * Supplies stored composable lambdas for imported-recipe screens. They cover a fixed-size video
 * thumbnail, a per-ingredient row renderer, and previews of the edit, saved and cook-along screens
 * built from ImportSamples.
 */
package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.importing.VideoThumbnail
import com.velnotra.designsystem.component.recipe.IngredientRow

object ComposableSingletonsImportedRecipeScreens {
  internal val videoThumbnailPreview: @Composable () -> Unit = {
      VideoThumbnail(54.dp, Modifier.width(92.dp), cornerRadius = 12.dp, playSize = 26.dp)
  }

  /**
   * Turns one DraftIngredient into an IngredientRow, passing the quantity before the name.
   */
  internal val ingredientRowContent: @Composable (DraftIngredient) -> Unit = { it: DraftIngredient ->
      IngredientRow(it.quantity, it.name)
  }

  internal val editScreenPreview: @Composable () -> Unit = {
      ImportEditScreen(ImportSamples.edit)
  }

  internal val savedScreenPreview: @Composable () -> Unit = {
      SavedRecipeScreen(ImportSamples.saved)
  }

  internal val cookAlongScreenPreview: @Composable () -> Unit = {
      CookAlongScreen(ImportSamples.cookAlong)
  }
}
