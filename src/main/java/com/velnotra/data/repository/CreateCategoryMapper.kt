package com.velnotra.data.repository

import com.velnotra.data.mapper.toDomain
import com.velnotra.model.meal.Category
import com.velnotra.network.generated.CategoryDto

internal class CreateCategoryMapper {
    suspend operator fun invoke(dto: CategoryDto): Category = dto.toDomain()
}
