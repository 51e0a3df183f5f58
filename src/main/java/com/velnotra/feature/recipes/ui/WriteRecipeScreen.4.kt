package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

@Composable
private fun Title(
    title: String,
    body: String? = null,
) {
    Column(
        modifier = Modifier.padding(top = VelnoTraTheme.spacing.md),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // Marked as a heading so screen readers can jump to it when navigating by headings.
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            color = VelnoTraTheme.colors.textPrimary,
            style = VelnoTraTheme.typography.recipeTitle,
        )
        // When body is null only the title is emitted, so spacedBy adds no xs gap under it.
        if (body != null) {
            Text(text = body, color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.body)
        }
    }
}

/**
 * Has no layout of its own, so its children go straight into the caller's layout, which decides
 * how they stack.
 */
@Composable
private fun StartStep(actions: WriteRecipeActions) {
    val colors = VelnoTraTheme.colors
    Title(stringResource(R.string.write_start_title), stringResource(R.string.write_start_body))
    Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
    // Only this first option is highlighted. The options appear in the order they are emitted
    // here.
    WayIn(
        VelnoTraIcons.Camera,
        stringResource(R.string.write_way_photos),
        stringResource(R.string.write_way_photos_body),
        actions.onCookPhotos,
        highlighted = true,
    )
    WayIn(
        VelnoTraIcons.Image,
        stringResource(R.string.write_way_picked),
        stringResource(R.string.write_way_picked_body),
        actions.onUsePhotos,
        highlighted = false,
    )
    WayIn(
        VelnoTraIcons.Mic,
        stringResource(R.string.write_way_say),
        stringResource(R.string.write_way_say_body),
        actions.onTalk,
        highlighted = false,
    )
    WayIn(
        VelnoTraIcons.Pencil,
        stringResource(R.string.write_way_type),
        stringResource(R.string.write_way_type_body),
        actions.onType,
        highlighted = false,
    )
}
