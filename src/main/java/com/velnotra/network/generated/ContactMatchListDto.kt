/*
 * Wraps ContactMatchDto entries in a serializable items list, which may be empty.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class ContactMatchListDto(
    public val items: List<ContactMatchDto>,
)
