package com.velnotra.model.family

/**
 * Where to send an invitation link; [value] is the raw phone number or
 * email address.
 */
sealed interface Invitee {
    /**
     * Both variants return their raw field unchanged, so callers read value without branching on
     * type.
     */
    val value: String

    data class Phone(
        val e164: String,
    ) : Invitee {
        override val value: String get() = e164
    }

    data class Email(
        val address: String,
    ) : Invitee {
        override val value: String get() = address
    }
}
