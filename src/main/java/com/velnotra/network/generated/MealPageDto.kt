/*
 * One page of meal summaries from mealsList, plus its paging info.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MealPageDto(
    val items: List<MealSummaryDto>,
    val pageInfo: PageInfoDto,
)
