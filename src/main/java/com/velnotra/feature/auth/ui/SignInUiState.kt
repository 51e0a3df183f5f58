package com.velnotra.feature.auth.ui

import com.velnotra.domain.error.UserMessage
import com.velnotra.domain.session.MobileCheck
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.model.text.UiText

/** View state for the sign-in screen. */
data class SignInUiState(
    val step: Step = Step.Phone,
    /** What the user has typed. */
    val phoneInput: String = "",
    val codeInput: String = "",
    /** Number the code was sent to. */
    val sentTo: String? = null,
    val canResend: Boolean = false,
    val busy: Boolean = false,
    val error: UserMessage? = null,
    /** Why the phone step isn't ready yet, worded the way the field should say it. */
    val phoneFieldError: UiText? = null,
) {
    enum class Step { Phone, Code }

    /** Result of checking what's typed as a mobile number. */
    val phoneCheck: MobileCheck get() = PhoneNumbers.checkMobile(phoneInput)
    /**
     * Checked again from phoneInput on every read, so sending waits for a Valid number and an idle
     * screen.
     */
    val canSendCode: Boolean get() = phoneCheck is MobileCheck.Valid && !busy
    /**
     * Exactly six characters, no more or fewer, and no request in flight enable verifying.
     */
    val canVerify: Boolean get() = codeInput.length == 6 && !busy
}
