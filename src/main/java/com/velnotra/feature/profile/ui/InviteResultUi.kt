/*
 * Immutable invite result row: key, name, status text, plus share and failure flags.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

data class InviteResultUi(
    val key: String,
    val name: String,
    val status: UiText,
    val canShare: Boolean,
    val failed: Boolean,
)
