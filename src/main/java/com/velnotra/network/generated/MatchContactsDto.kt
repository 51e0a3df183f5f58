/*
 * Serializable request body pairing a required phone list with an optional email list that
 * defaults to null.
 */
package com.velnotra.network.generated

@kotlinx.serialization.Serializable
data class MatchContactsDto(
    val phones: List<String>,
    val emails: List<String>? = null
)
