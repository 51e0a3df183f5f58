/*
 * Holds the photo URL for one numbered recipe step, serialized under JSON keys matching the
 * property names.
 */
package com.velnotra.network.generated

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicRecipeStepPhoto(
    @SerialName("stepNumber")
    val stepNumber: Int,
    @SerialName("url")
    val url: String
)
