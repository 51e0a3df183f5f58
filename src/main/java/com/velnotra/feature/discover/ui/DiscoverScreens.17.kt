package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.discover.PublicRecipe

/**
 * Eyebrow-styled label in the tertiary text colour, inset by xs spacing and lowered by sm spacing.
 */
@Composable
private fun PartLabel(text: String) {
    Text(
        text = text,
        style = VelnoTraTheme.typography.eyebrow,
        color = VelnoTraTheme.colors.textTertiary,
        modifier = Modifier.padding(start = VelnoTraTheme.spacing.xs, top = VelnoTraTheme.spacing.sm),
    )
}

/**
 * Any section kind not listed here gives an empty list, so other section types produce no photo
 * URLs instead of failing.
 */
private fun DiscoverSection.photoUrls(): List<String> = when (this) {
    is DiscoverSection.MenuOfDay -> meals.map { it.recipe.imageUrl }
    is DiscoverSection.Recipes -> recipes.map { it.imageUrl }
    is DiscoverSection.Creators -> creators.map { it.avatarUrl }
    else -> emptyList()
}

// A recipe is a photo story when it has steps and every step (numbered from 1) has a photo.
private fun PublicRecipe.isPhotoStory(): Boolean =
    steps.isNotEmpty() && steps.indices.all { stepPhotos.containsKey(it + 1) }
