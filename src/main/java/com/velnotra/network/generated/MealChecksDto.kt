/*
 * Serializable holder for ingredient check lines; steps text is optional and defaults null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MealChecksDto(
    val ingredients: List<MealCheckLineDto>,
    val steps: String? = null
)
