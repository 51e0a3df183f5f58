/*
 * Serializable preference pairing a notification type with push-enabled and locked flags.
 */
package com.velnotra.network.generated

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding requires all three.
 */
@Serializable
public data class NotificationPreferenceDto @OptIn(ExperimentalSerializationApi::class)
    constructor(
  public val type: NotificationTypeDto,
  public val pushEnabled: Boolean,
  public val locked: Boolean,
)
