/*
 * Serializable record of one search match: its tier, field and text.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SearchMatchDto(
    val tier: SearchMatchTierDto,
    val field: String,
    val text: String,
)
