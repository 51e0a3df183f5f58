/*
 * Serializable wrapper carrying a list of GroceryReminderDto entries in its items property.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class GroceryReminderListDto(
    val items: List<GroceryReminderDto>,
)
