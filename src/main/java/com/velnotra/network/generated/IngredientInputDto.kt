/*
 * Serializable ingredient entry; quantity, unit and part may be absent when decoding, becoming
 * null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class IngredientInputDto(val name: String, val quantity: Double? = null, val unit: String? = null, val part: String? = null)
