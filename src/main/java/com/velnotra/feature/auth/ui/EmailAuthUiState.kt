package com.velnotra.feature.auth.ui

import com.velnotra.domain.error.UserMessage
import com.velnotra.model.text.UiText

/** State of the email sign-in and sign-up screens. */
internal data class EmailAuthUiState(
    val step: Step = Step.SignIn,
    val emailInput: String = "",
    val passwordInput: String = "",
    val codeInput: String = "",
    val busy: Boolean = false,
    /** A failure shown as a banner; field-shaped problems use the *FieldError slots. */
    val error: UserMessage? = null,
    /** Field-shaped problems render under the offending field, not as a banner. */
    val emailFieldError: UiText? = null,
    val passwordFieldError: UiText? = null,
    val sentTo: String? = null,
    val canResend: Boolean = false,
    /** Set when a sign-up was refused because the account already exists. */
    val offerSignInLink: Boolean = false,
) {
    /**
     * True once an email looks like one: there's an @ and, after the last one, a dot and more
     * than two characters. Not a full RFC parse.
     */
    val emailLooksLikeOne: Boolean
        get() = '@' in emailInput &&
            emailInput.substringAfterLast('@').let { domain -> '.' in domain && domain.length > 2 }

    /**
     * The password uses isNotEmpty rather than isNotBlank, so a password of only spaces still
     * enables sign-in, while a blank email does not. None of these three checks requires
     * emailLooksLikeOne.
     */
    val canSignIn: Boolean get() = !busy && emailInput.isNotBlank() && passwordInput.isNotEmpty()
    /**
     * Requesting a code or a link needs only a non-blank email, no password. All three actions
     * stay off while busy.
     */
    val canRequestCode: Boolean get() = !busy && emailInput.isNotBlank()
    val canRequestLink: Boolean get() = !busy && emailInput.isNotBlank()

    /** Signup needs the six-character code *and* a chosen password together. */
    val canCreateAccount: Boolean get() = !busy && codeInput.length == 6 && passwordInput.isNotEmpty()

    /** The five steps of the email flow. */
    enum class Step { SignIn, SignUpEmail, SignUpPassword, LinkSent, OpeningLink }
}
