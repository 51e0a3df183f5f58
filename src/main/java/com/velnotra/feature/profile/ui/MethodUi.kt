package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * A sign-in method row: how the member can get in. [value] is the identifier
 * or a fixed label.
 *
 * [verified] tells whether the method is confirmed. [actionLabel] is the
 * optional sub-action; null when there is none.
 */
data class MethodUi(
    val kind: MethodKind,
    val label: UiText,
    val value: UiText,
    val verified: Boolean = true,
    val actionLabel: UiText? = null,
)
