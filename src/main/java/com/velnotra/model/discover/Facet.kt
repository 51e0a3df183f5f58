package com.velnotra.model.discover

/** The values available for one filter. */
data class Facet(
    val filter: FacetFilter,
    val values: List<FacetValue>,
)
