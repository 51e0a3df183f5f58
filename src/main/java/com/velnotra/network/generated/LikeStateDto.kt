/*
 * Serializable pair of a like count and a liked-by-me flag.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class LikeStateDto(
  val likeCount: Int,
  val likedByMe: Boolean,
)
