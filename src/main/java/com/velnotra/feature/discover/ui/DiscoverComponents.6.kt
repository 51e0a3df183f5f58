package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.discover.SearchIdea

// Lays out an optional section title and a wrapping row of idea chips.
@Composable
fun IdeaChips(
    title: String?,
    ideas: List<SearchIdea>,
    onIdea: (SearchIdea) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each child takes the gutter itself, so the caller's modifier adds no inset of its own.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        // With no title only the chip row is placed, so no md gap appears above it.
        if (title != null) {
            SectionHeader(
                title = title,
                modifier = Modifier.gutter(),
            )
        }
        // sm spacing applies both between chips and between wrapped lines. An empty ideas list
        // still places this row, so a titled section keeps its md gap under the header.
        FlowRow(
            modifier = Modifier.gutter(),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            ideas.forEach { idea ->
                IdeaChip(
                    label = idea.label,
                    bold = true,
                    icon = FoodIcons.idea(idea),
                    onClick = { onIdea(idea) },
                )
            }
        }
    }
}
