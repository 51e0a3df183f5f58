/*
 * Pairs a contact string with a PersonSummaryDto, both required, for kotlinx serialization.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class ContactMatchDto(
    public val contact: String,
    public val person: PersonSummaryDto,
)
