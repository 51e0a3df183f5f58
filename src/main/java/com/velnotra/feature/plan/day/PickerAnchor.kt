package com.velnotra.feature.plan.day

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/** Where a picker's field sits, so a position on screen can be tested against it. */
internal class PickerAnchor {
    var coordinates: LayoutCoordinates? = null
    var screen: LayoutCoordinates? = null

    /** True when [position] (in [screen] coordinates) lies on the field itself. */
    fun contains(position: Offset): Boolean {
        // Detached layouts give false rather than being passed to `localPositionOf`.
        val field = coordinates?.takeIf { it.isAttached } ?: return false
        val root = screen?.takeIf { it.isAttached } ?: return false
        val local = field.localPositionOf(root, position)
        // Both bounds are inclusive, so a point on the field's edge counts as inside.
        return local.x in 0f..field.size.width.toFloat() && local.y in 0f..field.size.height.toFloat()
    }
}
