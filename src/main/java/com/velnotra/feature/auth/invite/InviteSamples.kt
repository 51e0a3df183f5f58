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

    val ready = InviteAcceptUiState(isLoading = false, invite = card, isLoaded = true)

    /**
     * Copies ready so the card and isLoaded carry over, with an empty name field.
     */
    val needsName = ready.copy(needsName = true, nameValue = "")

    val alreadyInFamily = InviteAcceptUiState(
        isLoading = false,
        invite = card,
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
     * This is the only sample that sets joinLocked, and it pairs it with the wrong-account notice.
     */
    val wrongAccount = InviteAcceptUiState(
        isLoading = false,
        invite = card,
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_wrong_account_title),
            body = uiText(
                R.string.invite_wrong_account_email_as,
                "p•••@kapoors.example",
                "+91 90000 00021",
            ),
        ),
        joinLocked = true,
    )

    /**
     * until is cleared so no open-until date shows on an expired invite. This is the only sample
     * with canSignOut.
     */
    val expired = InviteAcceptUiState(
        isLoading = false,
        invite = card.copy(until = null),
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_expired_title),
            body = uiText(R.string.invite_expired_body, "Rahul"),
        ),
        canSignOut = true,
    )

    /**
     * There is no invite card, so only the dead-link notice carries content.
     */
    val gone = InviteAcceptUiState(
        isLoading = false,
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_dead_link_title),
            body = uiText(R.string.invite_dead_link_body),
        ),
    )

    /**
     * Failure text is raw rather than from resources. isOffline marks it as a connection problem.
     */
    val offline = InviteAcceptUiState(
        isLoading = false,
        failure = UserMessage(
            title = rawText("You're offline"),
            detail = rawText("We couldn't get the invitation. Check your connection and try again."),
            isOffline = true,
        ),
    )

    /**
     * showOffers is set with a single offer listed under the leave-first notice.
     */
    val forMe = InviteAcceptUiState(
        isLoading = false,
        notice = InviteNoticeUi(
            title = uiText(R.string.invite_leave_first_title, "The Kapoors"),
            body = uiText(R.string.invite_leave_first_mine_body, "The Kapoors"),
        ),
        showOffers = true,
        offers = listOf(
            InviteOfferUi(
                token = "i1",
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
