package com.velnotra.feature.plan.day

import com.velnotra.designsystem.component.foundation.SwipeSide

/** The coordination a dish list borrows from its day: which swiped row is open and on which side,
how to open another, whether to nudge the rows, and the callback once nudged. */
internal data class DishRows(
    val open: Pair<String, SwipeSide>?,
    val onOpen: (Pair<String, SwipeSide>?) -> Unit,
    val nudge: Boolean,
    val nudged: () -> Unit,
)
