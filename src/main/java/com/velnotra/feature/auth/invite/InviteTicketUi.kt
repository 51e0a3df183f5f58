package com.velnotra.feature.auth.invite

import com.velnotra.feature.auth.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/** An open invitation's details: family, inviter, masked destination, expiry, role and delivery hint. */
data class InviteTicketUi(
    val familyName: String,
    val inviter: String?,
    val sentTo: String,
    val sentToPhone: Boolean,
    val expires: UiText?,
    val role: UiText = uiText(R.string.role_member),
    val hint: UiText,
)
