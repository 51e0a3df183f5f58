/*
 * One photo of a meal; caption and stepNumber may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MealPhotoDto(
    val id: String,
    val url: String,
    val caption: String?,
    val stepNumber: Int?,
)
