package com.velnotra.feature.auth.ui

import com.velnotra.domain.error.UserMessage
import com.velnotra.feature.auth.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * What onboarding needs from the signed-in user: their own name, their family's name, and any
 * invitations they can join instead of creating a family.
 */
data class OnboardingUiState(
    /** Whether the user's name still has to be asked. */
    val askName: Boolean = true,
    /** Whether the family step still has to be shown. */
    val askFamily: Boolean = true,
    val nameInput: String = "",
    val familyNameInput: String = "",
    val timezone: String = "Asia/Kolkata",
    val confirmed: UiText = uiText(R.string.setup_number_confirmed),
    val busy: Boolean = false,
    val error: UserMessage? = null,
    /** Pending invitations offered to this user; empty when there are none. */
    val invitations: List<InviteOfferUi> = emptyList(),
    /** The member chose "create my own" over an invitation that is on offer. */
    val startOwn: Boolean = false,
) {
    /** Continue is enabled once every field that is asked has a value. */
    val canContinue: Boolean
        get() = !busy
            && (!askName || nameInput.isNotBlank())
            && (!askFamily || familyNameInput.isNotBlank())

    /**
     * The join/create step is shown instead of the fields when there is something to join, until they
     * chose otherwise.
     */
    val showInvitations: Boolean get() = askFamily && invitations.isNotEmpty() && !startOwn

    /** Joining takes a name, but not a family name — that is the family's. */
    val canJoin: Boolean get() = !busy && (!askName || nameInput.isNotBlank())
}
