package com.velnotra.network.serialization

import kotlinx.serialization.Serializable

/**
 * Distinguishes "leave this field alone" from "set it to null" in a partial update body.
 *
 * [Patch] is therefore three states, not a nullable value.
 */
@Serializable(with = PatchSerializer::class)
public sealed interface Patch<out T> {

    /** Field omitted from the body; server state untouched. */
    public data object Keep : Patch<Nothing>

    /** Field sent, possibly to null. */
    public data class Set<T>(val value: T) : Patch<T>

    /**
     * setIfNotNull never yields Set(null), so clearing a field needs an explicit Set(null).
     */
    public companion object {
        /**
         * Convenience for forwarding a nullable form field: null becomes [Keep], anything else
         * becomes [Set].
         */
        public fun <T : Any> setIfNotNull(value: T?): Patch<T> =
            value?.let { Set(it) } ?: Keep
    }
}
