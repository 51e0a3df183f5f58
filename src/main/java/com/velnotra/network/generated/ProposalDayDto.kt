/*
 * Pairs a date string with its slot list, both serialized under same-named keys.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProposalDayDto(
    @SerialName("date")
    val date: String,
    @SerialName("slots")
    val slots: List<ProposalSlotDto>,
)
