package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * 히스토리용 최소 식단 정보.
 */
@Serializable
data class HistoryMealRefDto(
    val id: String,
    val name: String,
)
