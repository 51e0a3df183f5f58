/*
 * Drives the onboarding screen that asks for a display name and, when needed, a household, through
 * one state flow and a bundle of callbacks. Text edits update the state directly. Continue and
 * Join first save a changed, trimmed name, then either create the household or accept an
 * invitation, while Decline drops an invitation card. Each of these sets busy while it runs and
 * clears it afterwards, with an error message when it fails. The received invitations are kept
 * beside the state so a card id can be resolved back to its invitation, and show refreshes both
 * together.
 */
package com.velnotra.feature.auth.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.onboarding.FirstUseStep
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.profile.InvitationsForMe
import com.velnotra.feature.auth.R
import com.velnotra.model.family.ReceivedInvitation
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The onboarding gate: collects what's missing — a display name and/or a household — in one callout.
 * Pending invitations let the user join an existing household instead of creating one.
 */
internal class OnboardingViewModel(
    private val auth: AuthRepository,
    private val onboarding: OnboardingStore,
    private val userId: String,
    needsName: Boolean,
    needsFamily: Boolean,
    initialName: String?,
    timezone: String,
    confirmed: UiText = uiText(R.string.setup_number_confirmed),
    private val invitations: InvitationsForMe? = null,
) : ViewModel() {

    /**
     * askName is true whenever a household is needed, even if the name is present:
     * needsName=false, needsFamily=true still shows the name field, prefilled from initialName.
     */
    private val _state = MutableStateFlow(
        OnboardingUiState(
            askName = needsName || needsFamily,
            askFamily = needsFamily,
            nameInput = initialName.orEmpty(),
            timezone = timezone,
            confirmed = confirmed,
        ),
    )
    /**
     * Read-only view of _state; only this class writes to it.
     */
    val state: StateFlow<OnboardingUiState> = _state

    /** The name already persisted on the account, so Get started doesn't re-save an unchanged one. */
    private var savedName: String? = if (needsName) null else initialName

    /** The live offers, held here so a tapped card's id maps back to the invitation behind it. */
    private var received: List<ReceivedInvitation> = emptyList()

    /**
     * Inputs are cut to the limits, so a 70-character name keeps its first 50. Every edit also
     * clears any shown error.
     */
    val actions = OnboardingActions(
        onNameChange = { v -> _state.update { it.copy(nameInput = v.take(NAME_MAX), error = null) } },
        onFamilyNameChange = { v -> _state.update { it.copy(familyNameInput = v.take(FAMILY_MAX), error = null) } },
        onContinue = ::submit,
        onSignOut = { viewModelScope.launch { auth.signOut() } },
        onDismissError = { _state.update { s -> s.copy(error = null) } },
        onJoin = ::join,
        onDecline = ::decline,
        onStartOwn = { _state.update { it.copy(error = null, startOwn = true) } },
        onBackToInvitations = { _state.update { it.copy(error = null, startOwn = false) } },
    )

    init {
        // Offers are only loaded while a household is still needed.
        if (needsFamily && invitations != null) {
            // The load runs in viewModelScope, so it is cancelled if the view model is cleared
            // first.
            viewModelScope.launch {
                val loaded = invitations.load()
                // A failed load is not surfaced.
                if (loaded is Outcome.Success) show(loaded.value)
            }
        }
    }

    /**
     * Both lists are replaced together, so the shown offers stay in the same order as received and
     * their ids match.
     */
    private fun show(invitations: List<ReceivedInvitation>) {
        received = invitations
        _state.update { cur -> cur.copy(invitations = invitations.map { it.offer() }) }
    }

    /**
     * The inviter shows as the first word of their trimmed display name, so " Ana Ruiz " gives
     * "Ana". A blank name falls back to invite_someone, and memberCount serves as both the plural
     * quantity and a format argument.
     */
    private fun ReceivedInvitation.offer() = InviteOfferUi(
        id = id,
        familyName = familyName,
        detail = uiPlural(
            R.plurals.invite_offer_detail,
            memberCount,
            invitedBy.displayName.trim().substringBefore(' ').takeIf { it.isNotBlank() }?.let(::rawText)
                ?: uiText(R.string.invite_someone),
            memberCount,
        ),
    )

    /** Accept the offer, persisting the name first — same name rules as Get started. */
    private fun join(id: String) {
        val cur = _state.value
        // A tap on an id that is no longer in received does nothing.
        val invitation = received.firstOrNull { it.id == id } ?: return
        if (!cur.canJoin || invitations == null) return
        // busy is set right away, before the coroutine starts, so the state shows the pending work
        // at once.
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            // The name comes from the snapshot taken at tap time, not from edits made while the
            // coroutine runs.
            val name = cur.nameInput.trim()
            // The name is saved only when it is asked for and differs from the last saved value.
            // After a failed join, a retry skips saving it again.
            if (cur.askName && name != savedName) {
                when (val named = auth.setDisplayName(name)) {
                    is Outcome.Success -> savedName = name
                    is Outcome.Failure -> {
                        _state.update { it.copy(busy = false, error = ErrorCopy.describe(named.error)) }
                        // When the name save fails, the invitation is never sent.
                        return@launch
                    }
                }
            }
            when (val joined = invitations.join(invitation)) {
                is Outcome.Success -> _state.update { it.copy(busy = false) }
                is Outcome.Failure -> {
                    // A spent invitation no longer applies, so its card goes.
                    if (joined.error.code in GONE) {
                        // Filtering uses the current received, which may have changed since the
                        // tap.
                        show(received.filter { it.id != id })
                    }
                    _state.update { it.copy(busy = false, error = ErrorCopy.describe(joined.error)) }
                }
            }
        }
    }

    private fun decline(id: String) {
        val cur = _state.value
        val invitation = received.firstOrNull { it.id == id } ?: return
        // Decline is blocked only by busy, not by canJoin.
        if (cur.busy || invitations == null) return
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val declined = invitations.decline(invitation)
            if (declined is Outcome.Success || (declined is Outcome.Failure && declined.error.code in GONE)) {
                // Declined or already gone: the card goes either way.
                show(received.filter { it.id != id })
            }
            // An error is shown only for failures whose code is outside GONE; success or a gone
            // invitation leaves error null.
            _state.update { it.copy(busy = false, error = (declined as? Outcome.Failure)?.error?.takeIf { e -> e.code !in GONE }?.let(ErrorCopy::describe)) }
        }
    }

    private fun submit() {
        val cur = _state.value
        if (!cur.canContinue) return
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val name = cur.nameInput.trim()
            if (cur.askName && name != savedName) {
                when (val r = auth.setDisplayName(name)) {
                    is Outcome.Success -> savedName = name
                    is Outcome.Failure -> {
                        _state.update { it.copy(busy = false, error = ErrorCopy.describe(r.error)) }
                        return@launch
                    }
                }
            }
            // Order: the name is saved first, then the first-use flags are armed, then the
            // household is created.
            if (cur.askFamily) {
                // Arm the first-meal guide and the Tastes step before the family exists; undone if creation fails.
                onboarding.setFirstUse(userId, FirstUseStep.Tastes)
                onboarding.setFirstMealGuide(userId, true)
                // The household name is passed as typed, without the trim applied to the display
                // name.
                when (val r = auth.createFamily(cur.familyNameInput, cur.timezone)) {
                    is Outcome.Success -> {
                        _state.update { it.copy(busy = false) }
                    }
                    is Outcome.Failure -> {
                        // Rollback clears the step to null and turns the guide off, undoing both
                        // writes made above.
                        onboarding.setFirstUse(userId, null)
                        onboarding.setFirstMealGuide(userId, false)
                        _state.update { it.copy(busy = false, error = ErrorCopy.describe(r.error)) }
                    }
                }
            } else {
                // With no household to create, a successful name save ends onboarding work here.
                _state.update { it.copy(busy = false) }
            }
        }
    }

    private companion object {
        /**
         * The limits count UTF-16 chars, because String.take measures length that way.
         */
        const val NAME_MAX = 50
        const val FAMILY_MAX = 60
    }
}
