package com.velnotra.feature.auth.invite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.profile.InvitationLinks
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.feature.auth.R
import com.velnotra.model.family.InvitationGlance
import com.velnotra.model.family.InvitationLinkStatus
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me
import com.velnotra.model.session.PhoneChallenge
import com.velnotra.model.session.SessionState
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the join‑by‑link screen: reads the invitation behind a token, works out which
 * stage the screen has to show ([JoinStage]), and joins the household.
 *
 * @param sms where a single‑use code is read on this device, if it can be.
 * @param onPutAway the screen goes away.
 * @param now the current moment, for the wait before a fresh code can be asked for.
 */
class JoinViewModel(
    private val token: String,
    private val links: InvitationLinks,
    private val auth: AuthRepository,
    private val sms: SmsCodeReader = NoSmsCodeReader,
    private val onPutAway: () -> Unit = {},
    private val now: () -> Long = System::currentTimeMillis,
) : ViewModel() {

    private val _state = MutableStateFlow(JoinUiState())
    val state: StateFlow<JoinUiState> = _state.asStateFlow()

    private var challenge: PhoneChallenge? = null
    private var resendTimer: Job? = null

    // The phone the invitation is addressed to.
    private var invitedPhone: String? = null

    // The read of the invitation, completed once it lands.
    private val glanced = CompletableDeferred<Outcome<InvitationGlance>>()

    // Set once joining after sign‑in failed; cleared when the session signs out.
    private var failedSignedIn = false

    // The actions are positional, so their order must match the JoinActions parameters.
    val actions = JoinActions(
        ::join,
        { _state.update { it.copy(editingName = true) } },
        { v -> _state.update { it.copy(nameInput = v.take(MAX_NAME), error = null) } },
        { _state.update { it.copy(editingName = it.nameInput.isBlank()) } },
        ::notForMe,
        { z -> _state.update { it.copy(numberHelp = z) } },
        {
            _state.update {
                it.copy(stage = JoinStage.Other, numberHelp = false, signInAnotherWay = true)
            }
        },
        ::useInvitedNumber,
        { if (!_state.value.busy) onPutAway() },
        { _state.update { it.copy(typing = true) } },
        { v ->
            // Keeps only the digits, at most six of them.
            _state.update { it.copy(code = v.filter { c -> c.isDigit() }.take(6), error = null) }
            // A full six digits checks the code right away. verify() repeats its own guards.
            if (_state.value.canVerify) verify()
        },
        ::verify,
        { if (_state.value.canResend && !_state.value.busy) sendCode(againOnFailure = true) },
        ::cancelCode,
        { _state.update { it.copy(error = null) } },
    )

    init {
        viewModelScope.launch {
            val invitation = links.glance(token)
            // Completed before place() runs, so place() can act. Awaiters of glance() are released
            // on failure too.
            glanced.complete(invitation)
            if (invitation is Outcome.Success) {
                invitation.value?.let(::show)
            }
            place()

            auth.session.collect { session ->
                if (session is SessionState.SignedOut) failedSignedIn = false
                place()
            }
        }

        // A single‑use code read on the device is filled in and checked.
        viewModelScope.launch {
            sms.codes.collect { code ->
                val it = _state.value
                // A read code is used only while a sent code is waiting and no check is running.
                // This keeps it from starting a second verify or refilling a number already
                // checked.
                if (it.stage == JoinStage.Verifying && it.codeSent && !it.numberChecked && !it.busy) {
                    _state.update { it.copy(code = code, error = null) }
                    verify()
                }
            }
        }
    }

    /** The read of this link, once it lands. */
    suspend fun glance(): Outcome<InvitationGlance> = glanced.await()

    /** Leaves the other sign‑in way and works out the stage again. */
    fun backToOffer() {
        _state.update { it.copy(signInAnotherWay = false) }
        place()
    }

    /** Takes what the invitation tells, if it is still open and was sent to a phone. */
    private fun show(g: InvitationGlance) {
        // If the invitation isn't open or wasn't sent to a phone, invitedPhone stays null and
        // place() shows Other.
        val invitedPhone = g.inviteePhone
            ?.takeIf { g.status == InvitationLinkStatus.Open && g.sentToPhone }
            ?: return
        this.invitedPhone = invitedPhone

        _state.update {
            it.copy(
                familyName = g.familyName,
                inviter = g.invitedByFirstName,
                nameInput = (g.inviteeName ?: "").take(MAX_NAME),
                editingName = g.inviteeName.isNullOrBlank(),
                number = PhoneNumbers.display(invitedPhone),
                numberMasked = PhoneNumbers.masked(invitedPhone),
                asAdmin = g.asAdmin,
            )
        }
    }

    /**
     * Picks the stage that fits the invitation and the current session. Does nothing
     * before the invitation is read or while a code is being verified.
     */
    private fun place() {
        // Does nothing until the invitation read has landed, since only then is the invited phone
        // known. While a code is on screen, session changes (the sign-out before a code, the
        // sign-in a right code brings) must not pull the screen off the code stage.
        if (!glanced.isCompleted || _state.value.stage == JoinStage.Verifying) return
        val invitedPhone = invitedPhone

        val me = (auth.session.value as? SessionState.SignedIn)?.me
        _state.update { s ->
            when {
                invitedPhone == null -> s.copy(stage = JoinStage.Other)

                // Once the other sign-in way was chosen, or joining after sign-in failed, the
                // stage stays Other.
                s.signInAnotherWay || failedSignedIn -> s.copy(stage = JoinStage.Other)

                // The session isn't known yet: leave the state as it is.
                auth.session.value is SessionState.Loading -> s

                // Any session that isn't SignedIn, and isn't Loading, counts as signed out.
                me == null -> s.copy(
                    stage = JoinStage.Offer,
                    signedIn = false,
                    usingMasked = null,
                )

                // Already in a household.
                me.family != null -> s.copy(stage = JoinStage.Other)

                // Signed in with the invited number.
                PhoneNumbers.same(me.user.phone, invitedPhone) -> s.copy(
                    stage = JoinStage.Offer,
                    nameInput = me.user.displayName?.takeIf { it.isNotBlank() }
                        ?: s.nameInput,
                    editingName = me.user.displayName.isNullOrBlank() && s.nameInput.isBlank(),
                    signedIn = true,
                    usingMasked = null,
                )

                // Signed in with another number.
                me.user.phone != null -> s.copy(
                    stage = JoinStage.Switch,
                    signedIn = false,
                    usingMasked = PhoneNumbers.masked(me.user.phone ?: ""),
                    askMessage = askMessage(s, me),
                )

                else -> s.copy(stage = JoinStage.Other)
            }
        }
    }

    private fun askMessage(s: JoinUiState, me: Me): UiText {
        // Shows the number in display form when it converts to E.164. Otherwise it shows the raw
        // phone, or "" if there is none.
        val number = me.user.phone?.let { PhoneNumbers.toE164(it) }?.let(PhoneNumbers::display)
            ?: me.user.phone
            ?: ""
        return s.inviter?.let {
            R.string.join_ask_message.uiText(it, s.familyName, s.numberMasked, number)
        } ?: R.string.join_ask_message_unnamed.uiText(s.familyName, s.numberMasked, number)
    }

    /** Joins straight away when signed in with the invited number, otherwise sends a code. */
    private fun join() {
        val s = _state.value
        if (s.stage != JoinStage.Offer || !s.canJoin) return

        val session = (auth.session.value as? SessionState.SignedIn)?.me
        // A session on the invited number already proves the number, so no code is sent.
        if (session != null && PhoneNumbers.same(session.user.phone, invitedPhone)) {
            // The number is already proven by the session.
            _state.update {
                it.copy(
                    stage = JoinStage.Verifying,
                    editingName = false,
                    codeSent = false,
                    numberChecked = true,
                    busy = true,
                    error = null,
                )
            }
            viewModelScope.launch { finish(session) }
            return
        }
        sendCode(againOnFailure = false)
    }

    /** Signs out of the other number and sends a code to the invited one. */
    private fun useInvitedNumber() {
        if (_state.value.stage != JoinStage.Switch || _state.value.busy) return
        // Moving to Verifying before signing out makes place() ignore the SignedOut session
        // update, so the screen doesn't fall back to the offer.
        _state.update {
            it.copy(
                stage = JoinStage.Verifying,
                signedIn = false,
                busy = true,
                error = null,
            )
        }
        viewModelScope.launch {
            auth.signOut()
            sendCode(againOnFailure = false)
        }
    }

    /**
     * Sends a code to the invited number. A failed resend keeps the earlier code
     * usable; any other failure goes back to the offer.
     */
    private fun sendCode(againOnFailure: Boolean) {
        val invitedPhone = invitedPhone ?: return
        _state.update {
            it.copy(
                stage = JoinStage.Verifying,
                editingName = false,
                code = "",
                typing = it.typing || !sms.available,
                numberChecked = false,
                adding = false,
                canResend = false,
                busy = true,
                error = null,
            )
        }
        sms.listen()

        viewModelScope.launch {
            when (val r = auth.requestPhoneCode(invitedPhone)) {
                is Outcome.Success -> {
                    challenge = r.value
                    _state.update { it.copy(codeSent = true, busy = false) }
                    scheduleResend(r.value.resendAvailableAtEpochMs)
                }

                is Outcome.Failure -> {
                    val message = ErrorCopy.describe(r.error)
                    // A failed resend keeps the earlier challenge and code stage. A failed first
                    // send, or a resend after cancelCode dropped the challenge, returns to the
                    // offer.
                    if (againOnFailure && challenge != null) {
                        _state.update { it.copy(canResend = true, busy = false, error = message) }
                    } else {
                        _state.update {
                            it.copy(
                                stage = JoinStage.Offer,
                                codeSent = false,
                                busy = false,
                                error = message,
                            )
                        }
                        // The offer may not fit the current session, so the stage is worked out
                        // again.
                        place()
                    }
                }
            }
        }
    }

    /** Checks the entered code and, once it is right, joins. */
    private fun verify() {
        val s = _state.value
        // There is no challenge before a code was sent, or after it was cancelled.
        val c = challenge ?: return
        if (!s.canVerify || s.stage != JoinStage.Verifying) return
        _state.update { it.copy(busy = true, error = null) }

        viewModelScope.launch {
            // Uses the code captured before busy was set, not whatever the field holds when the
            // call returns.
            when (val r = auth.verifyPhoneCode(c, s.code)) {
                is Outcome.Failure -> _state.update {
                    it.copy(
                        code = "",
                        typing = true,
                        busy = false,
                        error = ErrorCopy.describe(r.error),
                    )
                }

                is Outcome.Success -> {
                    // Stops the pending timer so resend can't become possible once the number is
                    // proven.
                    resendTimer?.cancel()
                    _state.update { it.copy(numberChecked = true, canResend = false) }
                    finish(r.value)
                }
            }
        }
    }

    /** Sets the display name first if there is none, then joins the household. */
    private suspend fun finish(me: Me) {
        _state.update { it.copy(adding = true, busy = true) }

        // The name must be set before joining. A failure here never tries to join.
        if (me.user.needsDisplayName || me.user.displayName.isNullOrBlank()) {
            val named = auth.setDisplayName(_state.value.nameInput.trim())
            if (named is Outcome.Failure) {
                // Setting failedSignedIn keeps place() on Other through later session updates
                // until a sign-out.
                handOnWithoutHousehold()
                return
            }
        }
        when (links.join(token)) {
            is Outcome.Success -> {
                _state.update { it.copy(busy = false) }
                onPutAway()
            }

            is Outcome.Failure -> handOnWithoutHousehold()
        }
    }

    private fun handOnWithoutHousehold() {
        failedSignedIn = true
        _state.update {
            it.copy(
                stage = JoinStage.Other,
                adding = false,
                busy = false,
            )
        }
    }

    /** Drops the sent code and goes back to the offer. */
    private fun cancelCode() {
        val s = _state.value
        // Cancelling isn't allowed once the number is proven or while a call is running.
        if (s.stage != JoinStage.Verifying || s.numberChecked || s.busy) return
        resendTimer?.cancel()
        // With no challenge, a later failed resend goes back to the offer instead of keeping a
        // dropped code.
        challenge = null
        _state.update {
            it.copy(
                stage = JoinStage.Offer,
                codeSent = false,
                code = "",
                typing = false,
                canResend = false,
                error = null,
            )
        }
        place()
    }

    /** Declines the invitation when signed in on the offer; otherwise just leaves. */
    private fun notForMe() {
        if (_state.value.busy) return
        // Declining needs a signed‑in session on the offer. In every other case the screen just
        // goes away.
        if (_state.value.stage == JoinStage.Offer && _state.value.signedIn) {
            _state.update { it.copy(busy = true) }
            viewModelScope.launch {
                links.decline(token)
                _state.update { it.copy(busy = false) }
                onPutAway()
            }
            return
        }
        onPutAway()
    }

    private fun scheduleResend(atEpochMs: Long) {
        resendTimer?.cancel()
        resendTimer = viewModelScope.launch {
            // Waits until the time the server allows a resend, or not at all if that time has
            // passed. For example, a time 30000 ms after now() waits 30 s.
            delay((atEpochMs - now()).coerceAtLeast(0L))
            // Stays off if the number was checked in the meantime.
            _state.update { it.copy(canResend = !it.numberChecked) }
        }
    }

    override fun onCleared() {
        // The device code reader is stopped together with this model.
        sms.stop()
    }

    private companion object {
        /** The longest name accepted. */
        const val MAX_NAME = 50
    }
}
