/*
 * Maps every item of a category list response to a Category, keeping order; empty input yields an
 * empty list.
 */
package com.velnotra.data.repository

import com.velnotra.data.mapper.toDomain
import com.velnotra.model.meal.Category
import com.velnotra.network.generated.CategoryListDto

internal class CategoriesMapper {
    suspend operator fun invoke(dto: CategoryListDto): List<Category> = dto.items.map { it.toDomain() }
}
