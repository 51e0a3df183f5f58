package com.velnotra.feature.auth.invite

/**
 * Sample states of the join flow.
 */
internal object JoinSamples {
    val oneTap = JoinUiState(
        stage = JoinStage.Offer,
        familyName = "The Kapoors",
        inviterName = "Priya",
        myFirstName = "Rahul",
        signedInPhone = "+91 98765 43221",
        signedInMasked = "+91 98\u2022\u2022\u202221",
        bubblesLanded = true,
    )

    /**
     * Five digits typed, a partial code next to the six-digit one in adding.
     */
    val verifying = oneTap.copy(
        stage = JoinStage.Verifying,
        codeSent = true,
        otpTo = "48217",
    )

    /**
     * Keypad open and caret shown, while otpTo keeps the value from oneTap.
     */
    val typing = oneTap.copy(
        stage = JoinStage.Verifying,
        codeSent = true,
        keypadOpen = true,
        caretVisible = true,
    )

    /** Full code entered, keys muted and swipe unlocked. */
    val adding = verifying.copy(otpTo = "482173", keysMuted = true, swipeUnlocked = true, verifyingFx = true)

    val switchNumber = oneTap.copy(
        stage = JoinStage.Switch,
        typedPhone = "+91 90\u2022\u2022\u202204",
    )
}
