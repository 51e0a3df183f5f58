/*
 * Declares the family recipe-import flow: create an import from a link, text or photo, read one or
 * list recent ones, change it, then save its draft as a recipe or discard it.
 */
package com.velnotra.data.repository

import com.velnotra.model.meal.ImportChange
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome

/** The household recipe-import inbox. */
interface RecipeImportRepository {
    suspend fun fromLink(familyId: String, url: String): Outcome<RecipeImport>
    /**
     * Unless this is overridden, text import fails with a Rejected error coded TEXT_UNSUPPORTED
     * and makes no request, and draftFromText inherits that failure too.
     */
    suspend fun fromText(familyId: String, text: String): Outcome<RecipeImport> = Outcome.Failure(DataError.Rejected("TEXT_UNSUPPORTED", ""))
    suspend fun fromPhoto(familyId: String, photo: ScanPhoto): Outcome<RecipeImport>
    suspend fun get(familyId: String, importId: String): Outcome<RecipeImport>
    suspend fun recent(familyId: String): Outcome<List<RecipeImport>>
    /**
     * Changes use the same default pattern with the code UPDATE_UNSUPPORTED, so implementations
     * opt in by overriding.
     */
    suspend fun update(familyId: String, importId: String, change: ImportChange): Outcome<RecipeImport> = Outcome.Failure(DataError.Rejected("UPDATE_UNSUPPORTED", ""))

    /**
     * Turns text into an import draft. Defaults to [fromText]; implementations
     * with a dedicated draft endpoint override it.
     */
    suspend fun draftFromText(familyId: String, text: String): Outcome<RecipeImport> = fromText(familyId, text)

    suspend fun save(familyId: String, importId: String, draft: RecipeDraft): Outcome<RecipeDetails>
    suspend fun discard(familyId: String, importId: String): Outcome<Unit>
}
