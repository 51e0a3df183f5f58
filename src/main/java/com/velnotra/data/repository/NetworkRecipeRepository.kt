/*
 * Implements the recipe repository on top of the generated meal library, category and photo search
 * APIs. Each call goes through request, so failures come back as Outcome.Failure and successful
 * responses are mapped into domain models. Most meal changes return the server's meal response
 * through toRecipe, so callers get the updated recipe back. list is the only method that makes
 * several calls: it follows cursors page by page. Photos take two steps: uploadPhoto or
 * useStockPhoto yields an upload id, which addPhoto or setSteps then reference.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toCreateDto
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toDto
import com.velnotra.data.mapper.toRecipe
import com.velnotra.data.mapper.toUpdateDto
import com.velnotra.model.meal.Category
import com.velnotra.model.meal.CoverEdit
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.LibraryQuery
import com.velnotra.model.meal.LibraryShelf
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.meal.RecipeChecks
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.meal.StepEdit
import com.velnotra.model.meal.StockPhotoResults
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.AddMealPhotoDto
import com.velnotra.network.generated.CategoryNameDto
import com.velnotra.network.generated.MealCoverInputDto
import com.velnotra.network.generated.MealStepInputDto
import com.velnotra.network.generated.MealsListSortDto
import com.velnotra.network.generated.MealsListStatusDto
import com.velnotra.network.generated.PresignUploadPurposeDto
import com.velnotra.network.generated.ReorderMealPhotosDto
import com.velnotra.network.generated.SetMealStepsDto
import com.velnotra.network.generated.UpdateMealDto
import com.velnotra.network.generated.UpdateMealPhotoDto
import com.velnotra.network.generated.UseStockPhotoDto
import com.velnotra.network.serialization.Patch

/** [RecipeRepository] backed by the generated APIs of [VelnoTraNetwork]. */
class NetworkRecipeRepository(private val network: VelnoTraNetwork) : RecipeRepository {
    /**
     * A getter rather than a stored value, so each use reads mealLibrary from network at that
     * moment.
     */
    private val api get() = network.mealLibrary

    /**
     * The max check runs only after a whole page has been added, and the list is not trimmed. For
     * example, max 150 fetches two pages of up to 100 and may return 200 meals. A max of zero or
     * less still fetches one page.
     */
    override suspend fun list(familyId: String, query: LibraryQuery, max: Int): Outcome<List<MealSummary>> {
        val all = mutableListOf<MealSummary>()
        var cursor: String? = null
        // Pages through the library until there is no next page or enough meals are loaded.
        while (true) {
            // A blank or whitespace-only search is sent as null. favoritesOnly false is also sent
            // as null, so that filter is left out rather than asking for non-favourites. Any shelf
            // other than Archived maps to ACTIVE.
            val page = request({
                api.mealsList(
                    familyId = familyId,
                    limit = 100,
                    cursor = cursor,
                    q = query.search?.trim()?.takeIf { it.isNotEmpty() },
                    categoryId = query.categoryId,
                    favorite = query.favoritesOnly.takeIf { it },
                    status = if (query.shelf == LibraryShelf.Archived) MealsListStatusDto.ARCHIVED else MealsListStatusDto.ACTIVE,
                    sort = if (query.recentFirst) MealsListSortDto.UPDATED_AT else MealsListSortDto.NAME,
                )
            }) { it }
            when (page) {
                is Outcome.Success -> {
                    all += page.value.items.map { it.toDomain() }
                    // Paging stops when hasMore is false, even if a cursor is present. It also
                    // stops when hasMore is true but nextCursor is null, because the loop ends on
                    // a null cursor.
                    cursor = if (page.value.pageInfo.hasMore) page.value.pageInfo.nextCursor else null
                }
                is Outcome.Failure -> return page
            }
            // A failed page returns the failure at once, and the meals already loaded are dropped.
            if (cursor == null || all.size >= max) return Outcome.Success(all)
        }
    }

    override suspend fun get(familyId: String, mealId: String): Outcome<RecipeDetails> =
        request({ api.mealsGet(mealId, familyId) }) { it.toRecipe() }

    override suspend fun create(familyId: String, draft: RecipeDraft): Outcome<RecipeDetails> =
        request({ api.mealsCreate(familyId, draft.toCreateDto()) }) { it.toRecipe() }

    override suspend fun update(familyId: String, mealId: String, draft: RecipeDraft): Outcome<RecipeDetails> =
        request({ api.mealsUpdate(mealId, familyId, draft.toUpdateDto()) }) { it.toRecipe() }

    override suspend fun archive(familyId: String, mealId: String): Outcome<RecipeDetails> =
        request({ api.mealsArchive(mealId, familyId) }) { it.toRecipe() }

    override suspend fun fixChecks(
        familyId: String,
        mealId: String,
        checks: RecipeChecks?,
        ingredients: List<IngredientInput>?,
        instructions: String?,
    ): Outcome<RecipeDetails> =
        request({
            // checks is always sent as Patch.Set, so a null argument, or one whose orNull gives
            // null, sends an explicit null. A null instructions argument becomes Patch.Keep
            // instead, and null ingredients are passed as a plain null field.
            api.mealsUpdate(
                mealId,
                familyId,
                UpdateMealDto(
                    checks = Patch.Set(checks?.orNull()?.toDto()),
                    ingredients = ingredients?.map { it.toDto() },
                    instructions = if (instructions != null) Patch.Set(instructions) else Patch.Keep,
                ),
            )
        }) { it.toRecipe() }

    override suspend fun remove(familyId: String, mealId: String): Outcome<RecipeDetails> =
        request({ api.mealsRemove(mealId, familyId) }) { it.toRecipe() }

    override suspend fun restore(familyId: String, mealId: String): Outcome<RecipeDetails> =
        request({ api.mealsRestore(mealId, familyId) }) { it.toRecipe() }

    /**
     * The response is discarded, and only success or failure is reported as Outcome of Unit.
     */
    override suspend fun favorite(familyId: String, mealId: String, on: Boolean): Outcome<Unit> =
        if (on) request({ api.favoritesFavorite(mealId, familyId); Unit }) { it }
        else request({ api.favoritesUnfavorite(mealId, familyId); Unit }) { it }

    override suspend fun categories(familyId: String): Outcome<List<Category>> =
        request({ network.categories.categoriesList(familyId) }) { it.items.map { c -> c.toDomain() } }

    /**
     * The name is trimmed before it is sent.
     */
    override suspend fun createCategory(familyId: String, name: String): Outcome<Category> =
        request({ network.categories.categoriesCreate(familyId, CategoryNameDto(name.trim())) }) { it.toDomain() }

    /**
     * Calls the shared uploadPhoto helper that takes the network, tagged with the MEAL_IMAGE
     * purpose; its result is the upload id.
     */
    override suspend fun uploadPhoto(familyId: String, photo: ScanPhoto): Outcome<String> =
        uploadPhoto(network, PresignUploadPurposeDto.MEAL_IMAGE, familyId, photo)

    // Attaches an already uploaded photo to the meal.
    override suspend fun addPhoto(familyId: String, mealId: String, uploadId: String): Outcome<RecipeDetails> =
        request({
            // uploadId is the value returned by uploadPhoto or useStockPhoto.
            api.mealsAddPhoto(
                mealId,
                familyId,
                AddMealPhotoDto(uploadId),
            )
        }) { it.toRecipe() }

    override suspend fun removePhoto(familyId: String, mealId: String, photoId: String): Outcome<RecipeDetails> =
        request({ api.mealsRemovePhoto(mealId, photoId, familyId) }) { it.toRecipe() }

    override suspend fun reorderPhotos(familyId: String, mealId: String, photoIds: List<String>): Outcome<RecipeDetails> =
        request({ api.mealsReorderPhotos(mealId, familyId, ReorderMealPhotosDto(photoIds)) }) { it.toRecipe() }

    override suspend fun setSteps(
        familyId: String,
        mealId: String,
        steps: List<StepEdit>,
        cover: CoverEdit?,
    ): Outcome<RecipeDetails> =
        request({
            // The whole step list is sent in one call. Each step carries its text plus either an
            // existing photoId or a new uploadId. The cover can point at a step number, an
            // existing photo or an upload, and a null cover is sent as null.
            api.mealsSetSteps(
                mealId,
                familyId,
                SetMealStepsDto(
                    steps = steps.map { MealStepInputDto(text = it.text, photoId = it.photoId, uploadId = it.uploadId) },
                    cover = when (cover) {
                        null -> null
                        is CoverEdit.Step -> MealCoverInputDto(stepNumber = cover.number)
                        is CoverEdit.Photo -> MealCoverInputDto(photoId = cover.id)
                        is CoverEdit.Upload -> MealCoverInputDto(uploadId = cover.uploadId)
                    },
                ),
            )
        }) { it.toRecipe() }

    override suspend fun updatePhoto(familyId: String, mealId: String, photoId: String, caption: String?, step: Int?): Outcome<RecipeDetails> =
        request({
            // Both fields are sent as Patch.Set. A blank caption is trimmed to nothing and sent as
            // null, and a null step sends an explicit null step number rather than leaving it
            // unchanged.
            api.mealsUpdatePhoto(
                mealId,
                photoId,
                familyId,
                UpdateMealPhotoDto(
                    caption = Patch.Set(caption?.trim()?.takeIf { it.isNotEmpty() }),
                    stepNumber = Patch.Set(step),
                ),
            )
        }) { it.toRecipe() }

    /**
     * The query is trimmed and page is passed through unchanged. searchPhotosToResults maps the
     * response.
     */
    override suspend fun searchPhotos(familyId: String, query: String, page: Int): Outcome<StockPhotoResults> =
        request({ network.photoSearch.photoSearchSearch(familyId, query.trim(), page) }) { searchPhotosToResults(it) }

    // Imports a stock photo for the family.
    override suspend fun useStockPhoto(familyId: String, photoId: String): Outcome<String> =
        request({
            // Returns only the uploadId from the response, ready to pass to addPhoto or to use in
            // setSteps.
            network.photoSearch.photoSearchUse(
                familyId,
                UseStockPhotoDto(photoId),
            )
        }) { it.uploadId }
}
