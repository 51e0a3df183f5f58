/*
 * Holds one immutable snapshot of the family-invite screen as a data class, so each update is a
 * copy with changed values rather than mutated fields. The contact lists, the typed name and
 * address, and the send results all live together here.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * The defaults describe the opening screen: step Start, no contacts loaded, nothing picked,
 * sending disabled, no errors or share text, and labels built from string resources through
 * uiText.
 */
data class InviteFamilyUiState(
    val step: InviteStep = InviteStep.Start,
    val loadingContacts: Boolean = false,
    val likely: List<InvitePersonUi> = emptyList(),
    val likelyTitle: UiText = uiText(R.string.invite_family_likely_unnamed),
    val others: List<InvitePersonUi> = emptyList(),
    val picked: List<InvitePersonUi> = emptyList(),
    val query: String = "",
    val sendLabel: UiText = uiText(R.string.invite_family_send_one),
    val canSend: Boolean = false,
    val busy: Boolean = false,
    val error: UiText? = null,
    val typedName: String = "",
    val typedAddress: String = "",
    val typedError: UiText? = null,
    val canSendTyped: Boolean = false,
    val asAdmin: Boolean = false,
    val contactsOff: Boolean = false,
    val results: List<InviteResultUi> = emptyList(),
    val sentTitle: UiText = uiText(R.string.invite_family_sent_title),
    val sentBody: UiText = uiText(R.string.invite_family_sent_body_unnamed),
    val canRetry: Boolean = false,
    val shareText: UiText? = null,
)
