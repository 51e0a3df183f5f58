/*
 * Returns the meal page response as given, so callers work with the network DTO itself.
 */
package com.velnotra.data.repository

import com.velnotra.network.generated.MealPageDto

internal class MealPagePassThrough {
    suspend operator fun invoke(dto: MealPageDto): MealPageDto = dto
}
