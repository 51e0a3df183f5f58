/*
 * Serializable reminder for one grocery list item; dates stay raw strings and people are
 * UserRefDto references.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class GroceryReminderDto(
    val id: String,
    val listId: String,
    val listStartDate: String,
    val itemId: String,
    val itemName: String,
    val remindAt: String,
    val createdBy: UserRefDto,
    val recipients: List<UserRefDto>,
)
