package com.velnotra.model.meal

/** A check line at [index]. */
data class CheckLine(
    val index: Int,
    val line: String?,
)
