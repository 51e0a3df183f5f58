package com.velnotra.model.discover

import java.time.LocalDate

/** The dynamic Discover page: its date, market and ordered sections. */
data class DiscoverFeed(
    val date: LocalDate?,
    val market: String,
    val sections: List<DiscoverSection>,
)
