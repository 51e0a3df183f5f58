package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * A null [recipeCount] stays distinct from zero; a null [dropConfirm] means no drop confirmation
 * is showing.
 */
data class ReceivedUiState(
    val familyName: String,
    val sharedBy: UiText,
    val days: List<ReadOnlyDay>,
    val recipeCount: Int?,
    val canDrop: Boolean = true,
    val dropConfirm: ConfirmUi? = null,
    /** A confirming tap is in flight. */
    val busy: Boolean = false,
    /** The error of the last refused drop, if any. */
    val dropError: UiText? = null,
    /**
     * Loading / error / retry state of the read-only view. Defaults to
     * `Ready`; not derived from emptiness.
     */
    val status: ScreenStatus = ScreenStatus.Ready,
)
