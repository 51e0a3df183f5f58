package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Locale, measurement, date, and ranking context for a Discover response.
 *
 */
@Serializable
data class DiscoverContextDto(
    val market: String,
    val region: String?,
    val locale: String,
    val measurement: DiscoverContextMeasurementDto,
    val date: String,
    val rankingMode: DiscoverContextRankingModeDto
)
