package com.velnotra.domain.session

/** Whether a field's contents make a number, and if so which one. */
sealed interface MobileCheck {
    /** Not enough digits yet to call it wrong. */
    data object Incomplete : MobileCheck

    /**
     * From checkMobile this is always "+" then digits only, e.g. "+919876543210".
     */
    data class Valid(val e164: String) : MobileCheck

    data class Invalid(val problem: MobileProblem) : MobileCheck
}
