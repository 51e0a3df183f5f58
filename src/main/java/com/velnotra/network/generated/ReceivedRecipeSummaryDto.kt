/*
 * Serializable summary where id, sender, createdAt and name are required; note, openedAt,
 * savedMealId, imageUrl and totalMinutes default to null.
 */
package com.velnotra.network.generated

@kotlinx.serialization.Serializable
public data class ReceivedRecipeSummaryDto (
	val id: String,
	val from: PersonSummaryDto,
	val note: String? = null,
	val createdAt: String,
	val openedAt: String? = null,
	val savedMealId: String? = null,
	val name: String,
	val imageUrl: String? = null,
	val totalMinutes: Int? = null
)
