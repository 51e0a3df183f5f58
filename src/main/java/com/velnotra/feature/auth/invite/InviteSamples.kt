package com.velnotra.feature.auth.invite

import com.velnotra.domain.error.UserMessage
import com.velnotra.feature.auth.R
import com.velnotra.feature.auth.ui.InviteOfferUi
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/**
 * Fixed accept and paste states, mostly built on one shared card.
 */
object InviteSamples {

    private val card = InviteCardUi(
        familyName = "The Sharmas",
        people = uiPlural(R.plurals.invite_people_cook, 3),
        invitedBy = uiText(R.string.waiting_inviter_invited_you, "Rahul"),
        role = uiText(R.string.invite_role_member),
        sentTo = uiText(R.string.join_sent_to, "p•••@kapoors.example"),
        until = uiText(R.string.invite_open_until, "Thursday 9 October"),
    )

    val ready = InviteAcceptUiState(loading = false, card = card, joinable = true)

    /**
     * Copies ready so the card and joinable carry over, with an empty name field.
     */
    val needsName = ready.copy(askName = true, nameInput = "")

    val alreadyInFamily = InviteAcceptUiState(
        loading = false,
        card = card,
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_leave_first_title, "The Kapoors"),
            body = uiText(
                R.string.invite_leave_first_body,
                "The Sharmas",
                "The Kapoors",
            ),
        ),
    )

    /**
     * This is the only sample that offers another account, and it pairs it with the wrong-account notice.
     */
    val wrongAccount = InviteAcceptUiState(
        loading = false,
        card = card,
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_wrong_account_title),
            body = uiText(
                R.string.invite_wrong_account_email_as,
                "p•••@kapoors.example",
                "+91 90000 00021",
            ),
        ),
        offerOtherAccount = true,
    )

    /**
     * until is cleared so no open-until date shows on an expired invite. This is the only sample
     * marked expired.
     */
    val expired = InviteAcceptUiState(
        loading = false,
        card = card.copy(until = null),
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_expired_title),
            body = uiText(R.string.invite_expired_body, "Rahul"),
        ),
        expired = true,
    )

    /**
     * There is no invite card, so only the dead-link notice carries content.
     */
    val gone = InviteAcceptUiState(
        loading = false,
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_dead_link_title),
            body = uiText(R.string.invite_dead_link_body),
        ),
    )

    /**
     * Failure text is raw rather than from resources. retryable marks it as worth another try.
     */
    val offline = InviteAcceptUiState(
        loading = false,
        loadError = UserMessage(
            title = rawText("You're offline"),
            body = rawText("We couldn't get the invitation. Check your connection and try again."),
            retryable = true,
        ),
    )

    /**
     * forMe is set with a single offer listed under the leave-first notice.
     */
    val forMe = InviteAcceptUiState(
        loading = false,
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_leave_first_title, "The Kapoors"),
            body = uiText(R.string.invite_leave_first_mine_body, "The Kapoors"),
        ),
        forMe = true,
        offers = listOf(
            InviteOfferUi(
                id = "i1",
                familyName = "The Sharmas",
                detail = uiPlural(R.plurals.invite_offer_detail, 3, "Rahul", 3),
            ),
        ),
    )

    // ── Paste step ───────────────────────────────────────────────────────

    val paste = InvitePasteUiState(signedIn = true)

    /**
     * signedIn is left false. The text holds no link, matching paste_error_no_link.
     */
    val pasteError = InvitePasteUiState(
        text = "see you at dinner",
        error = uiText(R.string.paste_error_no_link),
    )
}
