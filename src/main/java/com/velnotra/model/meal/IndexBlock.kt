/*
 * Pairs a nullable title with two integer lists; as a data class, instances compare by value.
 */
package com.velnotra.model.meal

data class IndexBlock(
    val title: String?,
    val ingredients: List<Int>,
    val steps: List<Int>
)
