/*
 * Runs a two-step phone sign-in. The phone step checks the number and requests a code. The code
 * step then verifies a typed code, or one read from an incoming message, against the stored
 * challenge. Google sign-in is a separate path. All screen state lives in one StateFlow that is
 * changed only by copy-updates, while the pending challenge and the resend countdown are private
 * fields set after a successful code request.
 */
package com.velnotra.feature.auth.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.google.GoogleIdTokens
import com.velnotra.domain.session.MobileCheck
import com.velnotra.domain.session.MobileProblem
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.feature.auth.google.GoogleOutcome
import com.velnotra.feature.auth.google.continueWithGoogle
import com.velnotra.feature.auth.invite.NoSmsCodeReader
import com.velnotra.feature.auth.invite.SmsCodeReader
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.PhoneChallenge
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the sign-in screen.
 */
class SignInViewModel(
    private val auth: AuthRepository,
    /** Listens for the code on this device (see [SmsCodeReader]). */
    private val sms: SmsCodeReader = NoSmsCodeReader,
    private val now: () -> Long = System::currentTimeMillis,
) : ViewModel() {

    /**
     * Set only by a successful requestPhoneCode; while it is null, verify returns without doing
     * anything.
     */
    private var challenge: PhoneChallenge? = null
    /**
     * Keeps at most one countdown running, because scheduleResend cancels the previous job before
     * starting a new one.
     */
    private var resendTimer: Job? = null

    private val _state = MutableStateFlow(SignInUiState())
    val state: StateFlow<SignInUiState> = _state

    init {
        // A code read from an incoming message is filled in and verified, but only on the code
        // step while a challenge is pending and nothing else is in flight.
        viewModelScope.launch {
            sms.codes.collect { codeFromMessage ->
                val current = _state.value
                if (current.step != SignInUiState.Step.Code || challenge == null || current.busy) return@collect
                _state.update { it.copy(codeInput = codeFromMessage, error = null) }
                verify()
            }
        }
    }

    val actions = SignInActions(
        onPhoneChange = { value ->
            _state.update {
                // Recomputed on every keystroke; a Valid or Incomplete check yields null, so a
                // partial number shows no error until sendCode is tried.
                it.copy(
                    phoneInput = value,
                    phoneFieldError = (PhoneNumbers.checkMobile(value) as? MobileCheck.Invalid)?.problem?.copy,
                )
            }
        },
        onSendCode = ::sendCode,
        onCodeChange = { value -> _state.update { it.copy(codeInput = value, error = null) } },
        onVerify = ::verify,
        onResend = ::sendCode,
        onChangeNumber = {
            _state.update { it.copy(step = SignInUiState.Step.Phone, codeInput = "", error = null) }
        },
        onDismissError = { _state.update { it.copy(error = null) } },
    )

    private fun sendCode() {
        val current = _state.value
        // Both error branches return before busy is set or a request is launched; an Incomplete
        // number is reported as TooShort.
        val phone = when (val check = current.phoneCheck) {
            is MobileCheck.Valid -> check.e164
            is MobileCheck.Invalid -> return _state.update { it.copy(phoneFieldError = check.problem.copy) }
            MobileCheck.Incomplete -> return _state.update { it.copy(phoneFieldError = MobileProblem.TooShort.copy) }
        }
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            when (val result = auth.requestPhoneCode(phone)) {
                is Outcome.Success -> {
                    // Stored before the state moves to the code step, so a code read from a
                    // message passes the collector's challenge check.
                    challenge = result.value
                    _state.update {
                        it.copy(
                            step = SignInUiState.Step.Code,
                            codeInput = "",
                            sentTo = formattedE164(phone),
                            canResend = false,
                            busy = false,
                        )
                    }
                    // The resend countdown starts from the server-provided time rather than a
                    // fixed interval.
                    scheduleResend(result.value.resendAvailableAtEpochMs)
                    // Start listening only once a code has been sent.
                    sms.listen()
                }
                is Outcome.Failure -> _state.update {
                    it.copy(busy = false, error = ErrorCopy.describe(result.error))
                }
            }
        }
    }

    private fun verify() {
        val active = challenge ?: return
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            // The code is read from the current state inside the coroutine; for a message code,
            // the collector has just written it there.
            when (val result = auth.verifyPhoneCode(active, _state.value.codeInput)) {
                is Outcome.Success -> _state.update { it.copy(busy = false) }
                is Outcome.Failure -> _state.update {
                    it.copy(busy = false, error = ErrorCopy.describe(result.error))
                }
            }
        }
    }

    fun useGoogle(tokens: GoogleIdTokens) {
        // Unlike sendCode and verify, this call is ignored while another request is in flight.
        if (_state.value.busy) return
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            // Only a Failed outcome sets an error message; any other outcome clears it.
            val outcome = continueWithGoogle(auth, tokens)
            _state.update {
                it.copy(
                    busy = false,
                    error = (outcome as? GoogleOutcome.Failed)?.message,
                )
            }
        }
    }

    private fun scheduleResend(availableAt: Long) {
        resendTimer?.cancel()
        resendTimer = viewModelScope.launch {
            // If availableAt lies 1000 ms before now(), the difference of -1000 is raised to 0, so
            // resend is enabled at once instead of being passed a negative delay.
            delay((availableAt - now()).coerceAtLeast(0))
            _state.update { it.copy(canResend = true) }
        }
    }

    // Display form of the E.164 number.
    private fun formattedE164(e164: String): String = PhoneNumbers.display(e164)

    /**
     * Stops the message listener that sendCode started once this ViewModel is cleared.
     */
    override fun onCleared() = sms.stop()
}
