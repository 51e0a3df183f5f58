package com.velnotra.domain.error

import com.velnotra.model.result.DataError

/**
 * Stable typed [DataError.Rejected] codes for client-side invariant violations.
 */
object AppRules {
    /**
     * Each value repeats its constant's name, and rejected() pairs it with an empty message, so
     * the code alone identifies the violation.
     */
    const val ROLE_ALREADY_ADMIN = "ROLE_ALREADY_ADMIN"
    const val ROLE_ALREADY_MEMBER = "ROLE_ALREADY_MEMBER"

    const val PASSWORD_EMPTY = "PASSWORD_EMPTY"

    const val FAMILY_SHARE_OUTGOING = "FAMILY_SHARE_OUTGOING"

    const val NOTIFICATION_LOCKED = "NOTIFICATION_LOCKED"

    const val REMOVE_SELF = "REMOVE_SELF"
    const val REMOVE_ADMIN = "REMOVE_ADMIN"

    const val MEAL_PLAN_SLOT_EMPTY = "MEAL_PLAN_SLOT_EMPTY"

    /** Builds a rejection carrying [code] and an empty message. */
    fun rejected(code: String): DataError.Rejected = DataError.Rejected(code, "")
}
