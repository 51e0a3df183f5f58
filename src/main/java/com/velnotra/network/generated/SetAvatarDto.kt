package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Sets an avatar from an upload.
 */
@Serializable
data class SetAvatarDto(
  val uploadId: String,
)
