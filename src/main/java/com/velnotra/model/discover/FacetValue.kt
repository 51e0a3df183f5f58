package com.velnotra.model.discover

/** One facet value with its display label and count. */
data class FacetValue(
    val value: String,
    val label: String,
    val count: Int,
    val kind: String? = null,
    val imageUrl: String? = null,
)
