/*
 * Immutable state for an invite QR view, grouping UiText lines, the who string, an admin flag and
 * QrModules.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.designsystem.component.onboarding.QrModules
import com.velnotra.model.text.UiText

data class InviteQrUi(
    val title: UiText,
    val body: UiText,
    val who: String,
    val asAdmin: Boolean,
    val onlyLine: UiText,
    val lastsLine: UiText,
    val modules: QrModules,
    val description: UiText,
)
