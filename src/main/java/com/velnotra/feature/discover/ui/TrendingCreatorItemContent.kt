/*
 * Renders the featured creator at a lazy-list index as a CreatorBubble 96 dp wide, which calls
 * onOpen with that creator when clicked.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.model.discover.FeaturedCreator

private class TrendingCreatorItemContent(
    private val items: List<FeaturedCreator>,
    private val onOpen: (FeaturedCreator) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val creator = items[index]
        // Remembered per onOpen and creator, so recompositions reuse the lambda until either one
        // changes.
        val openCreator = remember(onOpen, creator) { { onOpen(creator) } }
        CreatorBubble(
            creator = creator,
            onClick = openCreator,
            modifier = Modifier.width(96.dp),
        )
    }
}
