/*
 * A callback with no arguments that passes its stored filter to onRemove, so one chip's removal is
 * tied to one filter.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.FacetFilter

internal class FilterRowRemoveAction(
    private val onRemove: (FacetFilter) -> Unit,
    private val filter: FacetFilter,
) : () -> Unit {
    override fun invoke() = onRemove(filter)
}
