/*
 * Serializable shared plan holding otherFamilyName, a share scope, a timezone string and its list
 * of days.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedPlanDto(
    val otherFamilyName: String,
    val scope: FamilyShareScopeDto,
    val timezone: String,
    val days: List<SharedPlanDayDto>,
)
