package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.discover.SearchGroup
import com.velnotra.model.discover.SearchHit
import com.velnotra.model.discover.SearchType

// Adds the header and the result rows of one search group to a lazy list.
private fun LazyListScope.resultGroup(
    group: SearchGroup,
    listing: SearchType?,
    query: String,
    dim: Modifier,
    actions: ResultsActions,
    seeAll: String,
) {
    item(key = "head-${group.type}") {
        // "See all" appears only when no single type is being listed and the group has more hits.
        SectionHeader(
            title = group.title,
            modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl, bottom = VelnoTraTheme.spacing.sm).then(dim),
            actionLabel = if (listing == null && group.hasMore) seeAll else null,
            onAction = if (listing == null && group.hasMore) remember(actions, group) { { actions.onSeeAll(group.type) } } else null,
        )
    }
    if (group.type == SearchType.CuratedRecipe) {
        // Curated recipes render as a two-up card grid, paired into rows.
        val rows = group.hits.chunked(2)
        itemsIndexed(rows, key = { i, _ -> "row-${group.type}-$i" }) { _, row ->
            Row(
                modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.md).then(dim),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            ) {
                row.forEach { hit ->
                    val recipe = (hit as SearchHit.CuratedRecipe).recipe
                    CuratedRecipeCardView(
                        recipe = recipe,
                        action = remember(actions, hit) { { actions.onOpenHit(hit) } },
                        modifier = Modifier.weight(1f),
                    )
                }
                // With an odd hit count the last row holds one card; the weighted spacer keeps it
                // at half width. Example: 5 hits give rows of 2, 2 and 1.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    } else {
        // Lazy list keys must be unique across all groups, so the group type prefixes the hit key.
        items(group.hits, key = { "${group.type}-${hitKey(it)}" }) { hit ->
            HitRow(hit, query, remember(actions, hit) { { actions.onOpenHit(hit) } }, dim)
        }
    }
}
