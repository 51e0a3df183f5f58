/*
 * Turns recipe sources (a link, a photo or pasted text) into server-side imports and manages them
 * afterwards. Each create method builds a string from the family id, a source label and the
 * trimmed content or its digest, passes it to submissions.submit, and sends the key it receives as
 * submissionId in CreateImportDto. Photos are uploaded first, and the resulting upload id is sent
 * instead. Reads, saves, updates and removals go straight to the API through request, whose second
 * lambda maps the response DTO to a domain type.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toRecipe
import com.velnotra.data.mapper.toSaveImportDto
import com.velnotra.model.meal.ImportChange
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.CreateImportDto
import com.velnotra.network.generated.PresignUploadPurposeDto
import com.velnotra.network.generated.RecipeImportApi
import com.velnotra.network.generated.UpdateImportDto

/** Recipe imports backed by the generated network client. Creating calls go through [submissions],
 *  keyed by family, source kind and source content. */
class NetworkRecipeImportRepository(
    private val network: VelnoTraNetwork,
    private val submissions: Submissions = Submissions(),
) : RecipeImportRepository {

    /**
     * A getter rather than a stored value, so network.recipeImport is read again on every access.
     */
    internal val api: RecipeImportApi get() = network.recipeImport

    override suspend fun fromLink(familyId: String, url: String): Outcome<RecipeImport> {
        // Trimming before building the key means links that differ only in surrounding whitespace
        // share one key and send the same sourceUrl.
        val trimmed = url.trim()
        return submissions.submit("$familyId link $trimmed") { key ->
            request({ api.importsCreate(familyId, CreateImportDto(sourceUrl = trimmed, autoSave = true, submissionId = key)) }) { it.toDomain() }
        }
    }

    override suspend fun fromPhoto(familyId: String, photo: ScanPhoto): Outcome<RecipeImport> {
        // The bytes are digested so the key stays a short string instead of holding the whole
        // image.
        val underlying = "$familyId photo ${Submissions.digest(photo.bytes)}"
        // The upload runs inside the submit block under the same key. An upload Failure is
        // returned unchanged and no import is created.
        return submissions.submit(underlying) { key ->
            when (val asset = uploadPhoto(network, PresignUploadPurposeDto.RECIPE_SCAN, familyId, photo)) {
                is Outcome.Failure -> asset
                is Outcome.Success ->
                    request({ api.importsCreate(familyId, CreateImportDto(uploadId = asset.value, autoSave = true, submissionId = key)) }) { it.toDomain() }
            }
        }
    }

    override suspend fun fromText(familyId: String, text: String): Outcome<RecipeImport> {
        val trimmed = text.trim()
        // The "text" label here and "draft" in draftFromText keep the keys apart, so the same text
        // can be both auto-saved and drafted.
        return submissions.submit("$familyId text ${Submissions.digest(trimmed.toByteArray())}") { key ->
            request({ api.importsCreate(familyId, CreateImportDto(text = trimmed, autoSave = true, submissionId = key)) }) { it.toDomain() }
        }
    }

    // The same text path with autoExtract=false.
    override suspend fun draftFromText(familyId: String, text: String): Outcome<RecipeImport> {
        val trimmed = text.trim()
        return submissions.submit("$familyId draft ${Submissions.digest(trimmed.toByteArray())}") { key ->
            request({ api.importsCreate(familyId, CreateImportDto(text = trimmed, autoSave = false, submissionId = key)) }) { it.toDomain() }
        }
    }

    override suspend fun get(familyId: String, importId: String): Outcome<RecipeImport> =
        request({ api.importsGet(familyId, importId) }) { it.toDomain() }

    /**
     * Requests a fixed page size of 20 and returns only that page's items.
     */
    override suspend fun recent(familyId: String): Outcome<List<RecipeImport>> =
        request({ api.importsList(familyId, 20) }) { page -> page.items.map { it.toDomain() } }

    override suspend fun save(familyId: String, importId: String, draft: RecipeDraft): Outcome<RecipeDetails> =
        request({ api.importsSave(familyId, importId, draft.toSaveImportDto()) }) { it.toRecipe() }

    /**
     * The arguments are positional, so their order must match the UpdateImportDto constructor:
     * prep, cook, servings.
     */
    override suspend fun update(familyId: String, importId: String, change: ImportChange): Outcome<RecipeImport> =
        request({ api.importsUpdate(familyId, importId, UpdateImportDto(change.prepMinutes, change.cookMinutes, change.servings)) }) { it.toDomain() }

    /**
     * The empty mapper makes a successful removal yield Unit.
     */
    override suspend fun discard(familyId: String, importId: String): Outcome<Unit> =
        request({ api.importsRemove(familyId, importId) }) {}
}
