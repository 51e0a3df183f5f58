package com.velnotra.feature.auth.ui

import com.velnotra.domain.error.UserMessage
import com.velnotra.feature.auth.R
import com.velnotra.feature.auth.invite.InviteTicketUi
import com.velnotra.feature.auth.invite.InviteWaitingUi
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/** Preview / screenshot data for the auth screens. */
internal object AuthSamples {

    val phone = SignInUiState(phone = "")
    val code = SignInUiState(
        step = SignInUiState.Step.Code,
        phone = "",
        smsCode = "0000",
        "",
    )
    val codeError = code.copy(
        smsCode = "123456",
        error = UserMessage(
            title = rawText("That code didn't work"),
            body = rawText("Check the 6 digits, or send a new code."),
            false,
        ),
    )

    val inviteByEmail = InviteWaitingUi(
        maskedDestination = uiText(R.string.join_sent_to, ""),
        hint = uiText(R.string.waiting_hint_email),
        heading = uiText(R.string.waiting_heading),
        intro = uiText(R.string.waiting_intro_email),
        ticket = InviteTicketUi(
            groupName = "The Morrows",
            recipientDetail = "",
            "",
            isInstant = false,
            validToLabel = rawText("Friday, 9 Oct"),
            deadlineLabel = uiText(R.string.waiting_hint_email),
        ),
        showAtmosphere = true,
    )

    val inviteExpired = InviteWaitingUi(
        maskedDestination = uiText(R.string.invite_expired_title),
        hint = uiText(R.string.waiting_expired_body, "", "The Morrows"),
    )

    val email = EmailAuthUiState(
        email = "",
        password = "goldenhour",
    )

    val emailError = email.copy(
        password = "",
        error = UserMessage(
            title = rawText("That isn't the password we have for this email"),
            body = rawText("Check it, or sign in by email link instead."),
            false,
        ),
        revealPassword = true,
    )

    val emailSignUp = EmailAuthUiState(
        step = EmailAuthUiState.Step.SignUpPassword,
        email = "",
        signUpCode = "0421",
        sentTo = "",
    )

    val emailLinkSent = EmailAuthUiState(
        step = EmailAuthUiState.Step.LinkSent,
        email = "",
        sentTo = "",
    )

    val names = OnboardingUiState(firstName = "", groupName = "The Morrows")

    /** An invited user already holding a live invitation. */
    val invited = OnboardingUiState(
        firstName = "Ellis",
        invitations = listOf(
            InviteOfferUi(
                id = "inv-1",
                groupName = "The Morrows",
                detail = uiPlural(R.plurals.invite_offer_detail, 4, "", 4),
            ),
        ),
    )

    /** A first-run user who isn't asked for a first name. */
    val nameOnly = OnboardingUiState(needsFirstName = false)
}
