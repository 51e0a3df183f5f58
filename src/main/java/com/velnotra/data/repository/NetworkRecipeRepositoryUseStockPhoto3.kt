/*
 * Returns only the uploadId string from a StockPhotoUploadDto.
 */
package com.velnotra.data.repository

import com.velnotra.network.generated.StockPhotoUploadDto

internal suspend fun useStockPhotoToId(dto: StockPhotoUploadDto): String = dto.uploadId
