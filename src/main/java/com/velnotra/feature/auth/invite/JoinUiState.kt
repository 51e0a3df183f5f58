package com.velnotra.feature.auth.invite

import com.velnotra.domain.error.UserMessage
import com.velnotra.model.text.UiText

/**
 * Everything the join-by-invite screen can show, in one render-only snapshot.
 *
 * @param stage Current walkthrough step.
 * @param familyName The family being joined (shown through the join).
 * @param inviter Who invited this person, when known.
 * @param nameInput The name being typed in the name step.
 * @param editingName True when a signed-in person chose to use another name
 *   instead of the one they're already signed in with.
 * @param number The phone number being entered, in plain text.
 * @param numberMasked The same number, masked.
 * @param asAdmin The join is as an admin.
 * @param signedIn A sign-in already exists.
 * @param usingMasked The number the person is already signed in with, masked.
 * @param askMessage Pre-resolved message to show on the name step.
 * @param numberHelp The "why do we need a number?" explanation is open.
 * @param autoRead The 6-digit code was read from the SMS automatically.
 * @param codeSent The code field is showing.
 * @param code Typed-or-read verification code.
 * @param typing The member typed at least one code digit.
 * @param numberChecked The current `code` already passed verification.
 * @param adding A join is in flight.
 * @param canResend A new code may be asked for.
 * @param busy A request is in flight.
 * @param error Pre-resolved join outcome, when there is one.
 * @param signInAnotherWay The number's account uses another kind of sign-in.
 */
data class JoinUiState(
    val stage: JoinStage = JoinStage.Loading,
    val familyName: String = "",
    val inviter: String? = null,
    val nameInput: String = "",
    val editingName: Boolean = false,
    val number: String = "",
    val numberMasked: String = "",
    val asAdmin: Boolean = false,
    val signedIn: Boolean = false,
    val usingMasked: String? = null,
    val askMessage: UiText? = null,
    val numberHelp: Boolean = false,
    val autoRead: Boolean = false,
    val codeSent: Boolean = false,
    val code: String = "",
    val typing: Boolean = false,
    val numberChecked: Boolean = false,
    val adding: Boolean = false,
    val canResend: Boolean = false,
    val busy: Boolean = false,
    val error: UserMessage? = null,
    val signInAnotherWay: Boolean = false,
) {
    /** A person with a name can join — nothing else is required up front. */
    val canJoin: Boolean get() = !busy && nameInput.isNotBlank()

    /** The code step may check the current six-digit code. */
    val canVerify: Boolean get() = !busy && code.length == 6 && !numberChecked

    /** True on the [JoinStage.Other] stage. */
    val handedOn: Boolean get() = stage == JoinStage.Other
}
