package com.velnotra.feature.recipes.importing

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * Each preview wraps its screen in VelnoTraTheme and passes only default-constructed state and
 * actions, so it needs no other setup.
 */
@VelnoTraScreenPreviews
@Composable
private fun ImportEditPreview() {
    VelnoTraTheme { ImportEditScreen(state = ImportEditUiState(), actions = ImportedRecipeActions()) }
}

@VelnoTraScreenPreviews
@Composable
private fun SavedPreview() {
    VelnoTraTheme { SavedRecipeScreen(state = SavedRecipeUiState(), actions = ImportedRecipeActions()) }
}

@VelnoTraScreenPreviews
@Composable
private fun CookAlongPreview() {
    VelnoTraTheme { CookAlongScreen(state = CookAlongUiState(), actions = ImportedRecipeActions()) }
}
