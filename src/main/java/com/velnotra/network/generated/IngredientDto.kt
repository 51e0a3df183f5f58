package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * 유저 입력 재료.
 */
@Serializable
data class IngredientDto(
    val id: String,
    val name: String,
    val quantity: String?,
    val unit: String?,
    val part: String? = null,
)
