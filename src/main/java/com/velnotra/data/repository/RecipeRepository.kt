package com.velnotra.data.repository

import com.velnotra.model.meal.Category
import com.velnotra.model.meal.CoverEdit
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.LibraryQuery
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.meal.RecipeChecks
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.meal.StepEdit
import com.velnotra.model.meal.StockPhotoResults
import com.velnotra.model.result.Outcome

/**
 * The recipe library contract. Everything is scoped to a family.
 *
 * Photos travel in two moves: [uploadPhoto] turns a device image into an
 * upload id, which [addPhoto] then seats on a recipe; [updatePhoto] /
 * [removePhoto] / [reorderPhotos] manage the seated set; [useStockPhoto]
 * files a stock selection found with [searchPhotos].
 */
interface RecipeRepository {

    /**
     * Callers that pass no max get 500; the bound is applied by the implementation.
     */
    suspend fun list(familyId: String, query: LibraryQuery, max: Int = 500): Outcome<List<MealSummary>>

    /**
     * Without an override, fixChecks falls back to this call, so it must return current details on
     * its own.
     */
    suspend fun get(familyId: String, mealId: String): Outcome<RecipeDetails>

    suspend fun create(familyId: String, draft: RecipeDraft): Outcome<RecipeDetails>

    suspend fun update(familyId: String, mealId: String, draft: RecipeDraft): Outcome<RecipeDetails>

    // The default just re-reads the recipe.
    suspend fun fixChecks(
        familyId: String,
        mealId: String,
        checks: RecipeChecks?,
        ingredients: List<IngredientInput>? = null,
        instructions: String? = null,
    ): Outcome<RecipeDetails> = get(familyId, mealId)

    /**
     * Without an override, remove forwards here, so changing archive also changes what remove
     * does.
     */
    suspend fun archive(familyId: String, mealId: String): Outcome<RecipeDetails>

    // A recipe is never erased — removing one archives it.
    suspend fun remove(familyId: String, mealId: String): Outcome<RecipeDetails> = archive(familyId, mealId)

    suspend fun restore(familyId: String, mealId: String): Outcome<RecipeDetails>

    suspend fun categories(familyId: String): Outcome<List<Category>>

    suspend fun createCategory(familyId: String, name: String): Outcome<Category>

    suspend fun uploadPhoto(familyId: String, photo: ScanPhoto): Outcome<String>

    /**
     * The uploadId is the string uploadPhoto returned, not a device path or photo id.
     */
    suspend fun addPhoto(familyId: String, mealId: String, uploadId: String): Outcome<RecipeDetails>

    /** Uploads and attaches each of [photos] in turn; the first failure ends the batch. */
    suspend fun addPhotos(familyId: String, mealId: String, photos: List<ScanPhoto>): Outcome<RecipeDetails> {
        var added: Outcome<RecipeDetails>? = null
        for (photo in photos) {
            val uploaded = uploadPhoto(familyId, photo)
            if (uploaded !is Outcome.Success) return uploaded as Outcome.Failure
            added = addPhoto(familyId, mealId, uploaded.value)
            if (added is Outcome.Failure) return added
        }
        return added ?: get(familyId, mealId)
    }

    suspend fun updatePhoto(
        familyId: String,
        mealId: String,
        photoId: String,
        caption: String?,
        step: Int?,
    ): Outcome<RecipeDetails>

    suspend fun removePhoto(familyId: String, mealId: String, photoId: String): Outcome<RecipeDetails>

    suspend fun reorderPhotos(familyId: String, mealId: String, photoIds: List<String>): Outcome<RecipeDetails>

    /**
     * The default asks for page 1, so callers count pages from 1.
     */
    suspend fun searchPhotos(familyId: String, query: String, page: Int = 1): Outcome<StockPhotoResults>

    suspend fun useStockPhoto(familyId: String, photoId: String): Outcome<String>

    /**
     * Steps and cover go in one call, so a cover change always travels with a full step list.
     */
    suspend fun setSteps(familyId: String, mealId: String, steps: List<StepEdit>, cover: CoverEdit?): Outcome<RecipeDetails>

    /**
     * Unlike the other recipe edits, this returns no RecipeDetails, so a held copy must be
     * refreshed separately.
     */
    suspend fun favorite(familyId: String, mealId: String, on: Boolean): Outcome<Unit>
}
