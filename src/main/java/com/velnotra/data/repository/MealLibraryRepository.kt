package com.velnotra.data.repository

import com.velnotra.model.meal.Category
import com.velnotra.model.meal.MealDetails
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.result.Outcome

/** Meal library — create/rename/archive meals, categories, search, details. */
interface MealLibraryRepository {
    /** Search meals matching [query]. */
    suspend fun search(familyId: String, query: String?, limit: Int = 30): Outcome<List<MealSummary>>
    /** A meal's detail. */
    suspend fun details(familyId: String, mealId: String): Outcome<MealDetails>
    /** The kitchen's categories. */
    suspend fun categories(familyId: String): Outcome<List<Category>>
    /** Create a meal, optionally assigned to the given category ids. */
    suspend fun create(familyId: String, name: String, categoryIds: List<String> = emptyList()): Outcome<MealSummary>
    /** Rename a meal. */
    suspend fun rename(familyId: String, mealId: String, name: String): Outcome<Unit>
    /** Archive a meal out of the active library. */
    suspend fun archive(familyId: String, mealId: String): Outcome<Unit>
    /** Create a custom category. */
    suspend fun createCategory(familyId: String, name: String): Outcome<Category>
}
