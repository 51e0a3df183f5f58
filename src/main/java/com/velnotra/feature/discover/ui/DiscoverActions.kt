package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.SearchIdea

/**
 * Unlike a data class, two instances are equal only when they are the same object. Every callback
 * defaults to a no-op, so callers pass only the actions they handle.
 */
class DiscoverActions(
    val openSearch: () -> Unit = {},
    /** Opens a curated recipe card. */
    val openRecipe: (CuratedRecipeCard) -> Unit = {},
    /** Opens a search idea chip. */
    val openIdea: (SearchIdea) -> Unit = {},
    val retry: () -> Unit = {},
    /** Pull-to-refresh. */
    val refresh: () -> Unit = {},
    val dismissStale: () -> Unit = {},
    /** Open a creator channel by slug and name. */
    val openCreator: (slug: String, name: String) -> Unit = { _, _ -> },
    /** Open a channel by slug. */
    val openChannel: (slug: String) -> Unit = {},
    /** Open the full creator list ("See all"). */
    val openAllCreators: () -> Unit = {},
)
