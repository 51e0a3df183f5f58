/*
 * One serializable page of recipe summaries, plus the overall count in totalCount.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedRecipeSummaryPageDto(
    val items: List<SharedRecipeSummaryDto>,
    val totalCount: Int,
)
