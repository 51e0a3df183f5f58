package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDetails
import com.velnotra.data.mapper.toDomain
import com.velnotra.model.meal.Category
import com.velnotra.model.meal.MealDetails
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.CategoryNameDto
import com.velnotra.network.generated.CreateMealDto
import com.velnotra.network.generated.UpdateMealDto

/** Meal-library management backed by [VelnoTraNetwork.mealLibrary] / [VelnoTraNetwork.categories]. */
class NetworkMealLibraryRepository(private val network: VelnoTraNetwork) : MealLibraryRepository {

    /**
     * A null or blank query is sent as null, and the third list argument is always null. For
     * example, query "  " becomes null while "soup" is passed as is.
     */
    override suspend fun search(familyId: String, query: String?, limit: Int): Outcome<List<MealSummary>> =
        request(
            call = { network.mealLibrary.mealsList(familyId, limit, null, query?.takeIf { it.isNotBlank() }) },
            map = { page -> page.items.map { it.toDomain() } },
        )

    /**
     * The name is trimmed and an empty category list is sent as null. The summary is built from
     * the returned id, name and imageUrl, with false flags, an empty list, null and 0 for the
     * rest.
     */
    override suspend fun create(familyId: String, name: String, categoryIds: List<String>): Outcome<MealSummary> =
        request(
            call = {
                network.mealLibrary.mealsCreate(
                    familyId,
                    CreateMealDto(name = name.trim(), categoryIds = categoryIds.ifEmpty { null }),
                )
            },
            map = { dto -> MealSummary(dto.id, dto.name, dto.imageUrl, false, false, emptyList(), null, 0) },
        )

    /**
     * mealsGet takes the meal id before the family id, unlike the list and create calls.
     */
    override suspend fun details(familyId: String, mealId: String): Outcome<MealDetails> =
        request(
            call = { network.mealLibrary.mealsGet(mealId, familyId) },
            map = { dto -> dto.toDetails() },
        )

    override suspend fun categories(familyId: String): Outcome<List<Category>> =
        request(
            call = { network.categories.categoriesList(familyId) },
            map = { page -> page.items.map { it.toDomain() } },
        )

    /**
     * The category name is trimmed before sending.
     */
    override suspend fun createCategory(familyId: String, name: String): Outcome<Category> =
        request(
            call = { network.categories.categoriesCreate(familyId, CategoryNameDto(name.trim())) },
            map = { dto -> dto.toDomain() },
        )

    /**
     * Only the trimmed name is put in the update body, and the response body is dropped.
     */
    override suspend fun rename(familyId: String, mealId: String, name: String): Outcome<Unit> =
        request(
            call = { network.mealLibrary.mealsUpdate(mealId, familyId, UpdateMealDto(name = name.trim())) },
            map = { },
        )

    /**
     * The archive response is mapped to Unit.
     */
    override suspend fun archive(familyId: String, mealId: String): Outcome<Unit> =
        request(
            call = { network.mealLibrary.mealsArchive(mealId, familyId) },
            map = { },
        )
}
