/*
 * One page of stock photo results, with a more-pages flag and attribution text.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class PhotoSearchResultDto(
    public val items: List<StockPhotoDto>,
    public val hasMore: Boolean,
    public val attribution: String,
)
