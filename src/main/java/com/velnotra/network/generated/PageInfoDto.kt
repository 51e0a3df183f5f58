/*
 * Serializable paging state: a next cursor that may be null, plus a flag saying whether more
 * results exist.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class PageInfoDto(
    val nextCursor: String?,
    val hasMore: Boolean
)
