/*
 * Holds fixed InviteFamilyUiState values covering the default, Ask, Pick, Type and Sent steps,
 * plus a loading variant and a share variant, built from a few sample people and results. Each
 * state sets only the fields its step reads and leaves the rest at the constructor defaults.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.feature.profile.R
import com.velnotra.model.text.uiText

internal object InviteFamilySamples {
    /**
     * Five sample people with distinct Long first arguments 1 to 5; all of them are used only by
     * pick.
     */
    private val meera = InvitePersonUi(1L, "Nora Lindqvist", "+91 90000 00001", true, false)
    private val arjun = InvitePersonUi(2L, "Felix Lindqvist", "+91 90000 00002", true, false)
    private val kavya = InvitePersonUi(3L, "Ida Lindqvist", "ida.lindqvist@mail.example", false, true)
    private val amma = InvitePersonUi(4L, "Amma", "+91 90000 00003", false, false)
    private val anil = InvitePersonUi(5L, "Omar Berg", "omar.berg@mail.example", false, false)

    val start = InviteFamilyUiState()
    val ask = InviteFamilyUiState(step = InviteStep.Ask)

    /**
     * picked holds two of the three likely entries, and the send label is given the count 2 to
     * match that list's size.
     */
    val pick = InviteFamilyUiState(
        step = InviteStep.Pick,
        likely = listOf(meera, arjun, kavya),
        likelyTitle = uiText(R.string.invite_family_likely, "Lindqvist"),
        others = listOf(amma, anil),
        picked = listOf(meera, arjun),
        sendLabel = uiText(R.string.invite_family_send_many, 2),
        canSend = true,
    )

    /**
     * Pick step with loadingContacts set and every list left at its default.
     */
    val loading = InviteFamilyUiState(step = InviteStep.Pick, loadingContacts = true)

    val type = InviteFamilyUiState(
        step = InviteStep.Type,
        typedName = "Omar",
        typedAddress = "omar.berg@mail.example",
        canSendTyped = true,
    )

    val sent = InviteFamilyUiState(
        step = InviteStep.Sent,
        sentBody = uiText(R.string.invite_family_sent_body, "the Lindqvist kitchen"),
        results = listOf(
            InviteResultUi("a", "Nora Lindqvist", uiText(R.string.invite_family_result_sms), false, false),
            InviteResultUi("b", "Omar Berg", uiText(R.string.invite_family_result_email), false, false),
        ),
    )

    /**
     * Copies sent, so the step stays Sent, and replaces the title, body and results.
     */
    val sentShare = sent.copy(
        sentTitle = uiText(R.string.invite_family_sent_share_title),
        sentBody = uiText(R.string.invite_family_sent_share_body),
        results = listOf(
            InviteResultUi("a", "Nora Lindqvist", uiText(R.string.invite_family_result_share), true, false),
            InviteResultUi("b", "Felix Lindqvist", uiText(R.string.invite_family_result_shared), true, false),
        ),
    )
}
