package com.velnotra.feature.discover.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.SearchIdea

// The popular-searches section, which lays out the searches in two horizontally
// scrolling rows, and the helper that builds the list of searches from the popular entries.
// Used members declared elsewhere in the file:
//   val popularEntries: List<PopularEntry>
//   private fun IdeaChip(label: String, enabled: Boolean, spec: VelnoTraIconSpec, onClick: () -> Unit)

/**
 * Popular example searches in two rows that scroll horizontally together;
 * the first row holds the larger half when the count is odd.
 */
@Composable
fun PopularSearches(onIdea: (SearchIdea) -> Unit, modifier: Modifier = Modifier) {
    val ideas = popularSearches()
    // Rounding up puts the extra idea in the first row: 7 ideas split 4 and 3, 1 splits 1 and 0,
    // and none gives two empty rows.
    val firstRow = ideas.take((ideas.size + 1) / 2)
    // Dropping exactly the first row's count keeps every idea once, in order.
    val secondRow = ideas.drop(firstRow.size)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        SectionHeader(stringResource(R.string.popular_searches_title), Modifier.gutter())
        // Both rows sit in one scrolled column, so they scroll as a block. The gutter padding is
        // inside the scroll, so it moves with the chips.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = VelnoTraTheme.spacing.gutter),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            horizontalAlignment = Alignment.Start,
        ) {
            listOf(firstRow, secondRow).forEach { row ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each click lambda is remembered per idea and callback, so it is rebuilt only
                    // when one of them changes.
                    row.forEach { idea ->
                        IdeaChip(
                            label = idea.idea.label,
                            enabled = true,
                            spec = idea.icon,
                            onClick = remember(idea, onIdea) { { onIdea(idea.idea) } },
                        )
                    }
                }
            }
        }
    }
}

/**
 * This is composable because labels come from stringResource. The list is rebuilt on every
 * recomposition of the caller.
 */
@Composable
private fun popularSearches(): List<PopularSearch> {
    val resources = LocalContext.current.resources
    return popularEntries.map { entry ->
        PopularSearch(
            idea = SearchIdea(
                label = stringResource(entry.label),
                request = entry.request(resources),
            ),
            icon = entry.icon,
        )
    }
}
