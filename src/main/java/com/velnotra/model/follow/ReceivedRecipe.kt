package com.velnotra.model.follow

import java.time.Instant

/** A recipe another person sent to you. */
data class ReceivedRecipe(
    val id: String,
    val from: Person,
    val note: String?,
    val sentAt: Instant,
    val opened: Boolean,
    val savedMealId: String?,
    val name: String,
    val imageUrl: String?,
    val totalMinutes: Int?,
)
