/*
 * Serializable body wrapping a list of photo ID strings, encoded in list order.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ReorderMealPhotosDto(val photoIds: List<String>)
