/*
 * Serializable share payload holding type, expiry text, and optional recipe or day.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SharedContent(
  val shareType: CreateShareShareTypeDto,
    val expiresAt: String,
    val recipe: SharedRecipe?,
    val day: SharedDay?,
)
