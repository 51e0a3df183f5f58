/*
 * Fixed sample states for the auth screens' previews and screenshots: phone and code sign-in,
 * email sign-in, sign-up and link-sent, invitation waiting and expiry, and onboarding. Each value
 * is built once when the object initialises. The two error samples derive from a base sample with
 * copy, so they keep every field of that base except the ones they override.
 */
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

    /**
     * Sets only the phone input; every other field keeps its SignInUiState default.
     */
    val phone = SignInUiState(phoneInput = "")
    /**
     * The unnamed last argument compiles only because each earlier argument sits in its own
     * position, so it binds to SignInUiState's fourth parameter.
     */
    val code = SignInUiState(
        step = SignInUiState.Step.Code,
        phoneInput = "",
        codeInput = "0000",
        "",
    )
    /**
     * Keeps Step.Code from the base sample and pairs a six-digit input with an error.
     */
    val codeError = code.copy(
        codeInput = "123456",
        error = UserMessage(
            title = rawText("That code didn't work"),
            body = rawText("Check the 6 digits, or send a new code."),
            false,
        ),
    )

    val inviteByEmail = InviteWaitingUi(
        title = uiText(R.string.join_sent_to, ""),
        body = uiText(R.string.waiting_hint_email),
        heading = uiText(R.string.waiting_heading),
        intro = uiText(R.string.waiting_intro_email),
        ticket = InviteTicketUi(
            familyName = "The Morrows",
            inviter = "",
            "",
            sentToPhone = false,
            expires = rawText("Friday, 9 Oct"),
            hint = uiText(R.string.waiting_hint_email),
        ),
        preferEmail = true,
    )

    /**
     * Only title and body are given, so the ticket and every other field fall back to
     * InviteWaitingUi's defaults.
     */
    val inviteExpired = InviteWaitingUi(
        title = uiText(R.string.invite_expired_title),
        body = uiText(R.string.waiting_expired_body, "", "The Morrows"),
    )

    val email = EmailAuthUiState(
        emailInput = "",
        passwordInput = "goldenhour",
    )

    /**
     * Derives from email, clears the password and sets offerSignInLink together with the error, so
     * a single preview covers both.
     */
    val emailError = email.copy(
        passwordInput = "",
        error = UserMessage(
            title = rawText("That isn't the password we have for this email"),
            body = rawText("Check it, or sign in by email link instead."),
            false,
        ),
        offerSignInLink = true,
    )

    val emailSignUp = EmailAuthUiState(
        step = EmailAuthUiState.Step.SignUpPassword,
        emailInput = "",
        codeInput = "0421",
        sentTo = "",
    )

    val emailLinkSent = EmailAuthUiState(
        step = EmailAuthUiState.Step.LinkSent,
        emailInput = "",
        sentTo = "",
    )

    val names = OnboardingUiState(nameInput = "", familyNameInput = "The Morrows")

    /** An invited user already holding a live invitation. */
    val invited = OnboardingUiState(
        nameInput = "Ellis",
        invitations = listOf(
            InviteOfferUi(
                id = "inv-1",
                familyName = "The Morrows",
                detail = uiPlural(R.plurals.invite_offer_detail, 4, "", 4),
            ),
        ),
    )

    /** A first-run user who isn't asked for a first name. */
    val nameOnly = OnboardingUiState(askName = false)
}
