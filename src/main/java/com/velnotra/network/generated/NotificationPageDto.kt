/*
 * Serializable page of notification items, page info and unread count; without defaults, decoding
 * requires all three fields.
 */
package com.velnotra.network.generated

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@Serializable
public data class NotificationPageDto @OptIn(ExperimentalSerializationApi::class) constructor(
  public val items: List<NotificationDto>,
  public val pageInfo: PageInfoDto,
  public val unreadCount: Int,
)
