package com.velnotra.feature.profile.ui

import com.velnotra.domain.profile.StepUp

/** Sheets shown on the account screen. */
sealed interface AccountSheet {
    /**
     * A data object, so every reference is equal and prints as EditName.
     */
    data object EditName : AccountSheet

    /** [codeSentTo] is the address a code was sent to, or null if none was sent yet. */
    data class Email(val codeSentTo: String? = null) : AccountSheet

    /**
     * Carries no fields, so all Delete values are equal.
     */
    data object Delete : AccountSheet

    /** Identity confirmation, by phone code unless another [StepUp] is given. */
    data class ConfirmItsYou(val by: StepUp = StepUp.PhoneCode) : AccountSheet
}
