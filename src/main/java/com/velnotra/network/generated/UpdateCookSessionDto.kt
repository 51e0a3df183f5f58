/*
 * Request body that carries the step index to set on a cook session.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCookSessionDto(
  val currentStepIndex: Int
)
