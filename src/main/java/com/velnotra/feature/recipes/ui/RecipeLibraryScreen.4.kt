package com.velnotra.feature.recipes.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

// Pinned bar shown at the top of the library, with its animated visibility, title row and
// search field.
@Composable
private fun PinnedLibraryBar(
    visible: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    onFocus: () -> Unit,
    enabled: Boolean,
    onSubmit: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // When visible turns false, the content leaves composition once the exit animation ends, so
    // the search field and its focus go with it.
    AnimatedVisibility(
        visible = visible,
        // Slides in and out from a third of its height above, while fading.
        enter = fadeIn() + slideInVertically { -it / 3 },
        exit = fadeOut() + slideOutVertically { -it / 3 },
    ) {
        // The background comes before statusBarsPadding so it also fills the status bar inset;
        // with the order swapped, that strip would show whatever lies beneath the bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.background)
                .statusBarsPadding()
                .padding(bottom = VelnoTraTheme.spacing.sm),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = VelnoTraTheme.spacing.gutter,
                        end = VelnoTraTheme.spacing.md,
                        top = VelnoTraTheme.spacing.xs,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title all row width left after padding, and the heading
                // semantics let screen readers jump to it as a section heading.
                Text(
                    text = stringResource(R.string.recipes_library_title_one_line),
                    style = VelnoTraTheme.typography.sectionHeading,
                    color = colors.textPrimary,
                    modifier = Modifier
                        .weight(1f)
                        .semantics { heading() },
                )
            }
            // The keyboard search action calls onSubmit, while onQueryChange fires on each edit.
            SearchField(
                query = query,
                onQueryChange = onQueryChange,
                hint = stringResource(R.string.recipes_library_search_hint),
                contentDescription = stringResource(R.string.recipes_library_search_label),
                onSearch = onSubmit,
                onClear = onClear,
                onFocus = onFocus,
                enabled = enabled,
                tone = FieldTone.InCard,
                modifier = Modifier
                    .gutter()
                    .padding(top = VelnoTraTheme.spacing.xs),
            )
        }
    }
}
