/*
 * Loads an import by id and turns its proposal into an editable recipe form. The source photo URL
 * is handed back through a mutable reference as a second output.
 */
package com.velnotra.app

import com.velnotra.domain.recipe.RecipeForm
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.model.meal.ImportProposal
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import kotlin.jvm.internal.Ref

// Opens a waiting import as a RecipeForm from its proposal, storing the source photo URL in photo.
internal suspend fun importDraftFetch(
    importer: RecipeImporter,
    importId: String,
    photo: Ref.ObjectRef<String?>,
): Outcome<RecipeForm> =
    when (val opened: Outcome<RecipeImport> = importer.get(importId)) {
        is Outcome.Success -> {
            // A successful load can still have no proposal, and that case is reported as not
            // found.
            val page: ImportProposal? = opened.value.proposal

            if (page != null) {
                // The photo reference is written only on this path, so on any failure it keeps its
                // earlier value.
                photo.element = opened.value.sourcePhotoUrl
                Outcome.Success(RecipeForms.fromProposal(page, opened.value.sourceUrl))
            }
            else {
                Outcome.Failure(
                    DataError.NotFound("IMPORT_NOT_FOUND", ""),
                )
            }
        }
        is Outcome.Failure -> opened
    }
