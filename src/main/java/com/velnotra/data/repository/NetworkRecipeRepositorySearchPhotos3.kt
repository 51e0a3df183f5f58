/*
 * Maps a photo search DTO into StockPhotoResults, copying each item's four fields one to one and
 * passing hasMore and attribution through unchanged.
 */
package com.velnotra.data.repository

import com.velnotra.model.meal.StockPhoto
import com.velnotra.model.meal.StockPhotoResults
import com.velnotra.network.generated.PhotoSearchResultDto

internal suspend fun searchPhotosToResults(dto: PhotoSearchResultDto): StockPhotoResults {
    // Photos keep the order and count of dto.items, so an empty list gives an empty result.
    val items = dto.items.map { p ->
        StockPhoto(
            id = p.id,
            thumbUrl = p.thumbUrl,
            description = p.description,
            photographer = p.photographer,
        )
    }
    return StockPhotoResults(photos = items, hasMore = dto.hasMore, attribution = dto.attribution)
}
