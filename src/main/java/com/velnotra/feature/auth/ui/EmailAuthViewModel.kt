/*
 * Runs the email auth screens by holding one EmailAuthUiState in a state flow that the UI reads
 * and that every action rewrites through copy. Text edits write straight into the state, while
 * sign-in, link and sign-up actions launch repository calls in viewModelScope and turn each
 * Outcome into busy, step and error changes, mostly through the shared run helper. Sign-up takes
 * two calls in order: requestSignUpCode stores the returned EmailChallenge, and createAccount
 * needs that stored challenge. A link request also starts a cancellable timer that later sets
 * canResend.
 */
package com.velnotra.feature.auth.ui

import com.velnotra.model.result.DataError
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.google.GoogleIdTokens
import com.velnotra.feature.auth.R
import com.velnotra.feature.auth.google.GoogleOutcome
import com.velnotra.feature.auth.google.continueWithGoogle
import com.velnotra.feature.auth.ui.EmailAuthUiState.Step
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.EmailChallenge
import com.velnotra.model.text.uiText
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** How soon "Send again" unlocks after a request. */
private const val RESEND_COOLDOWN_MS = 60_000L

/**
 * True when the server rejected the request with the "AUTHENTICATION_FAILED" code.
 *
 * Matched by code, not by message text.
 */
internal fun DataError.isAuthenticationFailed(): Boolean =
    this is DataError.Rejected && code == "AUTHENTICATION_FAILED"

/**
 * The email auth flow: password sign-in, the emailed sign-in link, and sign-up with an emailed
 * code, plus Google sign-in through [useGoogle]. When [linkToken] is given, the link is verified
 * on start. Everything goes through the [state] flow (see [EmailAuthActions]).
 */
internal class EmailAuthViewModel(
    private val auth: AuthRepository,
    private val now: () -> Long = System::currentTimeMillis,
    linkToken: String? =
        null,
) : ViewModel() {
    /**
     * With a link token the screen opens busy on OpeningLink, so every can* flag stays false until
     * verifyLink clears busy.
     */
    private val _state = MutableStateFlow(
        if (linkToken == null) EmailAuthUiState() else EmailAuthUiState(step = Step.OpeningLink, busy = true),
    )
    val state: StateFlow<EmailAuthUiState> = _state
    /**
     * Set only when a sign-up code request succeeds; createAccount reads it.
     */
    private var challenge: EmailChallenge? = null
    /**
     * Kept so that a new link request or going back to sign-in can cancel a countdown that is
     * still pending.
     */
    private var resendTimer: Job? = null

    val actions = EmailAuthActions(
        onEmailChange = { raw -> _state.update { it.copy(emailInput = raw.trim(), error = null, emailFieldError = null) } },
        onPasswordChange = { raw -> _state.update { it.copy(passwordInput = raw, error = null, passwordFieldError = null) } },
        onCodeChange = { raw ->
            _state.update {
                // Drops non-digits and keeps at most six, so "12-34 5678" becomes "123456", which
                // matches the length canCreateAccount checks.
                val digits = raw.filter(Char::isDigit).take(6)
                it.copy(codeInput = digits, error = null)
            }
        },
        onSignIn = { signIn() },
        onRequestLink = { requestLink() },
        onStartSignUp = { _state.update { it.copy(step = Step.SignUpEmail, passwordInput = "", error = null) } },
        onRequestSignUpCode = { requestSignUpCode() },
        onCreateAccount = { createAccount() },
        onBackToSignIn = {
            resendTimer?.cancel()
            _state.update {
                // Leaves the email as typed but clears the password, the code, the sent-to address
                // and the sign-in-link offer.
                it.copy(
                    step = Step.SignIn,
                    passwordInput = "",
                    codeInput = "",
                    error = null,
                    sentTo = null,
                    offerSignInLink = false,
                )
            }
        },
        onDismissError = { _state.update { it.copy(error = null) } },
    )

    init {
        if (linkToken != null) {
            verifyLink(linkToken)
        }
    }

    fun useGoogle(tokens: GoogleIdTokens) {
        // Ignores the call while another request is running, so a double tap starts only one
        // Google sign-in.
        if (_state.value.busy) return
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val outcome = continueWithGoogle(auth, tokens)
            // Only a Failed outcome leaves a banner; any other outcome just clears busy and the
            // error.
            _state.update { it.copy(busy = false, error = (outcome as? GoogleOutcome.Failed)?.message) }
        }
    }

    private fun verifyLink(token: String) {
        viewModelScope.launch {
            // Success only clears busy and leaves the step on OpeningLink; failure returns to
            // SignIn with a banner and the sign-in-link offer.
            when (val signedIn = auth.signInWithLink(token)) {
                is Outcome.Success -> _state.update { it.copy(busy = false) }
                is Outcome.Failure -> _state.update {
                    it.copy(
                        step = Step.SignIn,
                        error = ErrorCopy.describe(signedIn.error),
                        offerSignInLink = true,
                        busy = false,
                    )
                }
            }
        }
    }

    /**
     * Reads the state once, so the email and password sent are the values present when the button
     * was pressed.
     */
    private fun signIn() = with(_state.value) {
        // An AUTHENTICATION_FAILED rejection clears the password and offers the emailed link;
        // other failures keep the password and show only a banner.
        if (!emailLooksLikeOne) invalidEmail() else run(
            { auth.signInWithEmail(emailInput, passwordInput) },
            onFailure = { error, s ->
                s.copy(
                    error = ErrorCopy.describe(error),
                    passwordInput = if (error.isAuthenticationFailed()) "" else s.passwordInput,
                    offerSignInLink = error.isAuthenticationFailed(),
                )
            },
        )
    }

    private fun invalidEmail() =
        _state.update { it.copy(emailFieldError = uiText(R.string.email_invalid)) }

    private fun requestLink() = with(_state.value) {
        // Success moves to LinkSent with resend locked; scheduleResend is passed as after, so it
        // runs once the call returns, whatever the outcome.
        if (!emailLooksLikeOne) invalidEmail() else run({ auth.requestSignInLink(emailInput) }, onSuccess = { it.copy(step = Step.LinkSent, sentTo = emailInput, canResend = false) }, after = { scheduleResend() })
    }

    private fun requestSignUpCode() = with(_state.value) {
        if (!emailLooksLikeOne) {
            invalidEmail()
        } else {
            viewModelScope.launch {
                _state.update { it.copy(busy = true, error = null) }
                when (val reserved = auth.requestEmailSignUpCode(emailInput)) {
                    is Outcome.Success -> {
                        challenge = reserved.value
                        // The code box is emptied on entering SignUpPassword, so digits left from
                        // an earlier attempt aren't submitted with the new challenge.
                        _state.update { it.copy(step = Step.SignUpPassword, codeInput = "", sentTo = emailInput, busy = false) }
                    }
                    is Outcome.Failure -> _state.update { it.copy(error = ErrorCopy.describe(reserved.error), busy = false) }
                }
            }
        }
    }

    private fun createAccount() {
        // Without a stored challenge there is nothing to verify, so the action does nothing.
        val c = challenge ?: return
        with(_state.value) {
            run(
                { auth.verifyEmailSignUp(c, codeInput, passwordInput) },
                onFailure = { error, s ->
                    if (error is DataError.Rejected && error.code == "PASSWORD_TOO_WEAK") s.copy(passwordInput = "", passwordFieldError = ErrorCopy.describe(error).body) else s.copy(error = ErrorCopy.describe(error))
                },
            )
        }
    }

    /** Marks the state busy, runs [call], applies [onSuccess] or [onFailure] to the state, then runs [after]. */
    private fun <T> run(
        call: suspend () -> Outcome<T>,
        onSuccess: (EmailAuthUiState) -> EmailAuthUiState = { it },
        onFailure: (DataError, EmailAuthUiState) -> EmailAuthUiState =
            { error, s -> s.copy(error = ErrorCopy.describe(error)) },
        after: () -> Unit = {},
    ) {
        // Clears the errors and the link offer from any earlier attempt; the onFailure handlers
        // may set them again.
        _state.update { it.copy(busy = true, error = null, passwordFieldError = null, offerSignInLink = false) }
        viewModelScope.launch {
            when (val result = call()) {
                is Outcome.Success -> _state.update { onSuccess(it.copy(busy = false)) }
                is Outcome.Failure -> _state.update { onFailure(result.error, it.copy(busy = false)) }
            }
            // Runs after the state update for both success and failure.
            after()
        }
    }
    private fun scheduleResend() {
        // Cancels any running countdown so only one timer can set canResend.
        resendTimer?.cancel()
        val readyAt = now() + RESEND_WINDOW_MS
        resendTimer = viewModelScope.launch {
            // The wait is the time left until readyAt: if now() gives 1_000, readyAt is 61_000,
            // and a later reading of 61_500 gives a negative value that is raised to zero.
            delay((readyAt - now()).coerceAtLeast(0))
            _state.update { it.copy(canResend = true) }
        }
    }

    private companion object {
        const val RESEND_WINDOW_MS = 60_000L
    }
}
