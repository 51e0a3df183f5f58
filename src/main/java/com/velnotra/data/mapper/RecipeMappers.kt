package com.velnotra.data.mapper

import com.velnotra.model.Difficulty
import com.velnotra.model.meal.Category
import com.velnotra.model.meal.CheckLine
import com.velnotra.model.meal.ChecksChange
import com.velnotra.model.meal.ImportKind
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.PhotoChange
import com.velnotra.model.meal.RecipeAbout
import com.velnotra.model.meal.RecipeChecks
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.RecipeIngredient
import com.velnotra.model.meal.RecipePhoto
import com.velnotra.model.meal.RecipeSource
import com.velnotra.model.meal.StepPart
import com.velnotra.model.meal.StepsCheck
import com.velnotra.model.meal.Units
import com.velnotra.model.plan.PersonRef
import com.velnotra.network.generated.CategoryDto
import com.velnotra.network.generated.CreateMealDto
import com.velnotra.network.generated.DifficultyDto
import com.velnotra.network.generated.IngredientInputDto
import com.velnotra.network.generated.MealCheckLineDto
import com.velnotra.network.generated.MealChecksDto
import com.velnotra.network.generated.MealDto
import com.velnotra.network.generated.MealSourceTypeDto
import com.velnotra.network.generated.MealStatusDto
import com.velnotra.network.generated.NewMealPhotoDto
import com.velnotra.network.generated.RecipeImportSourceDto
import com.velnotra.network.generated.SaveImportDto
import com.velnotra.network.generated.StepPartDto
import com.velnotra.network.generated.UpdateMealDto
import com.velnotra.network.generated.VisibilityDto
import com.velnotra.network.serialization.Patch
import java.time.Instant
import java.time.LocalDate

/**
 * Mappings between the generated meal DTOs and the domain types for recipes
 * and imports.
 */

// ── Enum mapping ─────────────────────────────────────────────────────────────

/** `null` for [DifficultyDto.UNKNOWN]. */
internal fun DifficultyDto.toDomain(): Difficulty? {
    // UNKNOWN becomes null, so a server value the client cannot place reads as no difficulty
    // rather than as one of the three levels.
    val difficulty = when (this) {
        DifficultyDto.EASY -> Difficulty.Easy
        DifficultyDto.MEDIUM -> Difficulty.Medium
        DifficultyDto.HARD -> Difficulty.Hard
        DifficultyDto.UNKNOWN -> null
    }
    return difficulty
}

/**
 * The when covers the three domain values exhaustively, so UNKNOWN is never written and a new
 * Difficulty case will not compile until it is mapped here.
 */
internal fun Difficulty.toDto(): DifficultyDto {
    val dto = when (this) {
        Difficulty.Easy -> DifficultyDto.EASY
        Difficulty.Medium -> DifficultyDto.MEDIUM
        Difficulty.Hard -> DifficultyDto.HARD
    }
    return dto
}

// ── Detail ───────────────────────────────────────────────────────────────────

internal fun CategoryDto.toDomain(): Category =
    Category(id = id, name = name, mealCount = activeMealCount)

/**
 * Most fields are copied straight across; only enums, dates, people, photos and nested lists are
 * transformed, and none of those steps throws on bad data.
 */
internal fun MealDto.toRecipe(): RecipeDetails {
    val difficulty = difficulty?.toDomain()
    // MANUAL and UNKNOWN both land on Manual, so a source type the client does not recognise shows
    // as hand-entered.
    val source = when (sourceType) {
        MealSourceTypeDto.VIDEO_LINK -> RecipeSource.VideoLink
        MealSourceTypeDto.IMAGE_SCAN -> RecipeSource.ImageScan
        MealSourceTypeDto.MANUAL,
        MealSourceTypeDto.UNKNOWN,
        -> RecipeSource.Manual
    }
    val viewCategories = categories.map { Category(id = it.id, name = it.name) }
    // Quantity and part are copied unchanged, while each unit is passed through Units.short before
    // display.
    val viewIngredients = ingredients.map {
        RecipeIngredient(
            name = it.name,
            quantity = it.quantity,
            unit = Units.short(it.unit),
            part = it.part,
        )
    }
    // A missing step part list becomes an empty list, so the domain never sees null step parts.
    val viewSteps = stepParts.orEmpty().map { StepPart(title = it.title, from = it.from) }
    val viewAbout = about?.let {
        RecipeAbout(
            creator = it.creator,
            creatorSlug = it.creatorSlug,
            diet = it.diet?.toDomain(),
            cuisine = it.cuisine,
        )
    }

    // Any status other than ARCHIVED, unknown ones included, reads as not archived; likewise only
    // PUBLIC counts as public.
    val isArchived = status == MealStatusDto.ARCHIVED
    val isPublic = visibility == VisibilityDto.PUBLIC
    // Text that LocalDate.parse rejects yields null instead of an exception, so one malformed date
    // cannot fail the whole mapping.
    val lastCooked = lastCookedDate?.let { raw -> runCatching { LocalDate.parse(raw) }.getOrNull() }
    val by = PersonRef(createdBy.id, createdBy.displayName)
    val editedBy = PersonRef(updatedBy.id, updatedBy.displayName)
    // createdAt and updatedAt are parsed as ISO-8601 instants; unparseable text leaves the
    // timestamp null.
    val addedAt = runCatching { Instant.parse(createdAt) }.getOrNull()
    val editedAt = runCatching { Instant.parse(updatedAt) }.getOrNull()
    val viewPhotos = photos.map {
        RecipePhoto(id = it.id, url = it.url, caption = it.caption, step = it.stepNumber)
    }
    // Both UNKNOWN and an absent source give null, meaning no known import; IMAGE_SCAN is shown as
    // PhotoScan.
    val importedVia: ImportKind? = when (importedFrom) {
        RecipeImportSourceDto.VIDEO_LINK -> ImportKind.VideoLink
        RecipeImportSourceDto.PASTED_TEXT -> ImportKind.PastedText
        RecipeImportSourceDto.WEB_PAGE -> ImportKind.WebPage
        RecipeImportSourceDto.IMAGE_SCAN -> ImportKind.PhotoScan
        RecipeImportSourceDto.UNKNOWN, null -> null
    }
    val viewChecks = checks?.toDomain()
    return RecipeDetails(
        id = id,
        name = name,
        description = description,
        instructions = instructions,
        notes = notes,
        prepMinutes = prepTimeMinutes,
        cookMinutes = cookTimeMinutes,
        servings = servings,
        difficulty = difficulty,
        source = source,
        sourceUrl = sourceUrl,
        categories = viewCategories,
        ingredients = viewIngredients,
        archived = isArchived,
        isPublic = isPublic,
        isFavorite = isFavorite,
        lastCookedDate = lastCooked,
        plannedCount = plannedCount,
        createdBy = by,
        updatedBy = editedBy,
        createdAt = addedAt,
        updatedAt = editedAt,
        imageUrl = imageUrl,
        photos = viewPhotos,
        importedFrom = importedVia,
        checks = viewChecks,
        stepParts = viewSteps,
        about = viewAbout,
        sourcePhotoUrl = sourcePhotoUrl,
    )
}

// ── Draft → write bodies ─────────────────────────────────────────────────────

internal fun IngredientInput.toDto(): IngredientInputDto =
    IngredientInputDto(
        name = name.trim(),
        quantity = quantity,
        unit = Units.short(unit)?.takeIf { it.isNotEmpty() },
        part = part?.trim()?.takeIf { it.isNotEmpty() },
    )

/**
 * Title and from are copied as they are, with no trimming, unlike ingredient names.
 */
internal fun StepPart.toDto(): StepPartDto = StepPartDto(title = title, from = from)

/** Full create body. */
internal fun RecipeDraft.toCreateDto(): CreateMealDto =
    CreateMealDto(
        name = name.trim(),
        description = description?.trim()?.takeIf { it.isNotEmpty() },
        instructions = instructions?.trim()?.takeIf { it.isNotEmpty() },
        notes = notes?.trim()?.takeIf { it.isNotEmpty() },
        // The single photo upload is sent only when there is no photo list.
        imageUploadId = if (photos.isEmpty()) (photo as? PhotoChange.Upload)?.uploadId else null,
        prepTimeMinutes = prepMinutes,
        cookTimeMinutes = cookMinutes,
        servings = servings,
        difficulty = difficulty?.toDto(),
        categoryIds = categoryIds.distinct(),
        ingredients = ingredients.map { it.toDto() },
        stepParts = stepParts?.map { it.toDto() },
        sourceUrl = sourceUrl,
        photos = photos
            .ifEmpty { null }
            ?.map { NewMealPhotoDto(uploadId = it.uploadId, stepNumber = it.step) },
    )

/** Partial update body: photo, steps and checks are kept unless changed. */
internal fun RecipeDraft.toUpdateDto(): UpdateMealDto =
    UpdateMealDto(
        name = name.trim(),
        description = Patch.Set(description?.trim()?.takeIf { it.isNotEmpty() }),
        instructions = Patch.Set(instructions?.trim()?.takeIf { it.isNotEmpty() }),
        notes = Patch.Set(notes?.trim()?.takeIf { it.isNotEmpty() }),
        prepTimeMinutes = Patch.Set(prepMinutes),
        cookTimeMinutes = Patch.Set(cookMinutes),
        servings = Patch.Set(servings),
        difficulty = Patch.Set(difficulty?.toDto()),
        categoryIds = categoryIds.distinct(),
        ingredients = ingredients.map { it.toDto() },
        stepParts = stepParts?.let { parts -> Patch.Set(parts.map { it.toDto() }) } ?: Patch.Keep,
        imageUploadId = when (val change = photo) {
            // Keep and Remove must stay distinct: Keep sends Patch.Keep so the current image is
            // left alone, while Remove sends Patch.Set(null) to clear it.
            PhotoChange.Keep -> Patch.Keep
            // An explicit null is sent here, as opposed to leaving the image field unchanged.
            PhotoChange.Remove -> Patch.Set(null)
            is PhotoChange.Upload -> Patch.Set(change.uploadId)
        },
        // Checks are sent only when the caller set them.
        checks = when (val caught = checks) {
            // When the caller set checks, a null inner value, or checks whose orNull gives null,
            // becomes Patch.Set(null), a clear rather than a keep.
            ChecksChange.Keep -> Patch.Keep
            is ChecksChange.Set ->
                Patch.Set(caught.checks?.orNull()?.toDto())
        },
    )

/** Save-a-draft submit body. */
internal fun RecipeDraft.toSaveImportDto(): SaveImportDto =
    SaveImportDto(
        name = name.trim(),
        description = description?.trim()?.takeIf { it.isNotEmpty() },
        instructions = instructions?.trim()?.takeIf { it.isNotEmpty() },
        notes = notes?.trim()?.takeIf { it.isNotEmpty() },
        imageUploadId = (photo as? PhotoChange.Upload)?.uploadId,
        prepTimeMinutes = prepMinutes,
        cookTimeMinutes = cookMinutes,
        servings = servings,
        difficulty = difficulty?.toDto(),
        categoryIds = categoryIds.distinct(),
        ingredients = ingredients.map { it.toDto() },
        stepParts = stepParts?.map { it.toDto() },
        writtenByYou = writtenByYou.takeIf { it },
    )

// ── Ingredient checks ────────────────────────────────────────────────────────

internal fun MealChecksDto.toDomain(): RecipeChecks? {
    // Ingredient lines are copied by index; any step code other than the two known strings,
    // including null, becomes a null step state.
    val domain = RecipeChecks(
        ingredients = ingredients.map { CheckLine(index = it.index, line = it.line) },
        steps = when (steps) {
            "unchecked" -> StepsCheck.Unchecked
            "incomplete" -> StepsCheck.Incomplete
            else -> null
        },
    )
    // The result passes through orNull, so this can return null even when the payload held a
    // checks object.
    return domain.orNull()
}

internal fun RecipeChecks.toDto(): MealChecksDto =
    MealChecksDto(
        ingredients = ingredients.map { MealCheckLineDto(index = it.index, line = it.line) },
        steps = when (steps) {
            // Same literal codes as the read side, which treats anything else as no step state.
            StepsCheck.Unchecked -> "unchecked"
            StepsCheck.Incomplete -> "incomplete"
            // A null step state is sent as a null code, which the read side also maps back to
            // null.
            null -> null
        },
    )
