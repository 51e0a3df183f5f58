/*
 * Serializable shared day: a date string plus its list of slots.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedDay(
    val date: String,
    val slots: List<SharedDaySlot>,
)
