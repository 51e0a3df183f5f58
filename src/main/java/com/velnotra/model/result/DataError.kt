package com.velnotra.model.result

sealed interface DataError {
    /**
     * Null unless a subtype overrides it, so Offline, SessionExpired and RateLimited never carry a
     * code.
     */
    val code: String? get() = null

    /** Nincs hálózat. */
    data object Offline : DataError

    /** A backend egy kóddal és üzenettel utasította el a kérést. */
    data class Rejected(
        override val code: String,
        val message: String,
        val details: Map<String, Int> = emptyMap(),
        val textDetails: Map<String, String> = emptyMap(),
    ) : DataError

    /** A munkamenet lejárt. */
    data object SessionExpired : DataError

    /** Túl sok kérés; opcionálisan a várakozási idő másodpercben. */
    data class RateLimited(val retryAfterSeconds: Int? = null) : DataError

    /**
     * Requires a code and message but, unlike Rejected, has no detail maps.
     */
    data class NotFound(
        override val code: String,
        val message: String,
    ) : DataError

    /**
     * Same fields as NotFound, so only the type tells the two apart.
     */
    data class NotAllowed(
        override val code: String,
        val message: String,
    ) : DataError

    /** Verzióütközés; a szerver aktuális verziójával, ha ismert. */
    data class Conflict(
        val currentVersion: Int?,
        override val code: String = "MEAL_PLAN_CONFLICT",
    ) : DataError

    /** Minden más hiba; opcionális kérésazonosítóval és kóddal. */
    data class Unexpected(val requestId: String? = null, override val code: String? = null) : DataError
}
