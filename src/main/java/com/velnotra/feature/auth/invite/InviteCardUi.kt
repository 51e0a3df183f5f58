/*
 * Holds ready-to-show text for one invitation card, with an optional until line.
 */
package com.velnotra.feature.auth.invite

import com.velnotra.model.text.UiText

data class InviteCardUi(
    val familyName: String,
    val people: UiText,
    val invitedBy: UiText,
    val role: UiText,
    val sentTo: UiText,
    val until: UiText?,
    val sentToPhone: Boolean = false,
)
