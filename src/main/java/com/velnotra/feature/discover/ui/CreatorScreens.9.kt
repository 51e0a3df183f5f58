package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FeaturedCreator

// A titled section with a "see all" link above a horizontal row of creator items,
// keyed by creator slug.
@Composable
fun TrendingCreatorsRow(
    title: String,
    creators: List<FeaturedCreator>,
    onOpen: (FeaturedCreator) -> Unit,
    onSeeAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
        Row(modifier = Modifier.gutter(), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f pushes the link to the trailing edge; heading semantics lets screen
            // readers jump between sections.
            Text(
                text = title,
                modifier = Modifier.weight(1f).semantics { heading() },
                style = VelnoTraTheme.typography.sectionHeading,
                color = VelnoTraTheme.colors.textPrimary,
            )
            TextLinkButton(text = stringResource(R.string.creators_see_all), onClick = onSeeAll)
        }
        // Gutter as content padding, not a modifier, aligns the first card with the title yet lets
        // cards scroll to the screen edges.
        LazyRow(
            contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        ) {
            // Keys must be unique; Compose throws on duplicate slugs in one list. Keys keep each
            // item's state tied to its creator when the list changes.
            items(creators, key = { it.slug }) { creator ->
                CreatorCard(
                    creator = creator,
                    onClick = onOpen,
                    layout = CreatorCardLayout.Avatar,
                    modifier = Modifier.width(96.dp),
                )
            }
        }
    }
}
