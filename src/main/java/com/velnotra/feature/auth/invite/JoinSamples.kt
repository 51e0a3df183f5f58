package com.velnotra.feature.auth.invite

/**
 * Sample states of the join flow.
 */
internal object JoinSamples {
    val oneTap = JoinUiState(
        stage = JoinStage.Offer,
        familyName = "The Kapoors",
        inviter = "Priya",
        nameInput = "Rahul",
        number = "+91 98765 43221",
        numberMasked = "+91 98\u2022\u2022\u202221",
        autoRead = true,
    )

    /**
     * Five digits read so far; adding holds the full six-digit code.
     */
    val verifying = oneTap.copy(
        stage = JoinStage.Verifying,
        codeSent = true,
        code = "48217",
    )

    /**
     * The code being typed by hand.
     */
    val typing = oneTap.copy(
        stage = JoinStage.Verifying,
        codeSent = true,
        typing = true,
    )

    /** Full code entered and checked, the family being added. */
    val adding = verifying.copy(code = "482173", numberChecked = true, adding = true)

    val switchNumber = oneTap.copy(
        stage = JoinStage.Switch,
        usingMasked = "+91 90\u2022\u2022\u202204",
    )
}
