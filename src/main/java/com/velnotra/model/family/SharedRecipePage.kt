package com.velnotra.model.family

/** A page of shared recipe summaries together with the total count. */
data class SharedRecipePage(
    val items: List<SharedRecipeSummary>,
    val total: Int,
)
