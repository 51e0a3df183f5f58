/*
 * Holds one page of activity event items alongside its PageInfoDto paging metadata.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class ActivityPageDto(
  public val items: List<ActivityEventDto>,
  public val pageInfo: PageInfoDto,
)
