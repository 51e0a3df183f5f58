package com.velnotra.designsystem.component.feedback

import com.velnotra.designsystem.icon.VelnoTraIconSpec

/**
 * The single call-to-action attached to an [EmptyState] — a labelled button with an optional
 * leading icon.
 *
 * @property label Button label, e.g. `"Re-upload"`.
 * @property onClick Action invoked when the button is tapped.
 * @property icon Optional leading icon for the button.
 */
data class EmptyAction(
    val label: String,
    val onClick: () -> Unit,
    val icon: VelnoTraIconSpec? = null,
)
