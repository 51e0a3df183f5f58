package com.velnotra.data.mapper

import com.velnotra.model.Difficulty
import com.velnotra.model.meal.ImportKind
import com.velnotra.model.meal.ImportProposal
import com.velnotra.model.meal.ImportStatus
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.IngredientNote
import com.velnotra.model.meal.PageReport
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.meal.StepPart
import com.velnotra.model.meal.Units
import com.velnotra.network.generated.RecipeImportDto
import com.velnotra.network.generated.RecipeImportSourceDto
import com.velnotra.network.generated.RecipeImportStatusDto

import java.time.Instant

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

// ---------------------------------------------------------------------------
// Lenient readers — a missing or wrongly typed field reads as null instead of
// failing the whole proposal.
// ---------------------------------------------------------------------------
private fun JsonObject.str(key: String): String? =
    (this[key] as? JsonPrimitive)
        ?.takeIf { it !is JsonNull && it.isString }
        ?.content?.trim()?.takeIf { it.isNotEmpty() }

/**
 * Unlike str, this does not require a non-string primitive, so a quoted "4" reads as 4, while a
 * fraction such as 4.5 or a value outside the Int range reads as null.
 */
private fun JsonObject.int(key: String): Int? =
    (this[key] as? JsonPrimitive)?.intOrNull

/**
 * Spread a server proposal payload into the editable form.  `null` when the
 * payload has no name.
 */
fun JsonObject.toProposal(): ImportProposal? {
    // str trims and drops empty text, so a whitespace-only name also rejects the whole proposal.
    val name = str("name") ?: return null
    // Per-row uncertainty, index-aligned with `ingredients`; a missing array
    // means no marks.
    val ningrs = (this["ingredientNotes"] as? JsonArray) ?: emptyList()
    // The raw index i picks the note, so notes line up with the raw ingredients array. Each row
    // yields an (input, note) pair, so dropping a row also drops its note. Example: rows [ok,
    // nameless, ok] with notes [a, b, c] give two ingredients and notes [a, c].
    val ingredients = ((this["ingredients"] as? JsonArray) ?: emptyList()).mapIndexedNotNull { i, any ->
        val m = any as? JsonObject ?: return@mapIndexedNotNull null
        // A row without a usable name is skipped entirely, together with its note.
        val ingName = m.str("name") ?: return@mapIndexedNotNull null
        // The paired note is null when the notes array is shorter than the ingredients or the
        // entry is not an object; an uncertain flag that is missing or not a boolean reads as
        // false.
        IngredientInput(
            name = ingName,
            quantity = (m["quantity"] as? JsonPrimitive)?.doubleOrNull,
            unit = Units.short(m.str("unit")),
            part = m.str("part"),
        ) to (ningrs.getOrNull(i) as? JsonObject)?.let { n ->
            IngredientNote(
                uncertain = (n["uncertain"] as? JsonPrimitive)?.booleanOrNull == true,
                readAs = n.str("readAs"),
            )
        }
    }
    // Splitting the pairs keeps ingredientNotes exactly as long as ingredients, in the same order.
    val ingredientNotes = ingredients.map { it.second }
    return ImportProposal(
        name = name,
        description = str("description"),
        ingredients = ingredients.map { it.first },
        instructions = str("instructions"),
        stepParts = ((this["stepParts"] as? JsonArray) ?: emptyList()).mapNotNull { any ->
            val m = any as? JsonObject ?: return@mapNotNull null
            // A step part needs both an integer start position and a title; if either is missing,
            // the part is dropped. For example, {"title":"Sauce"} alone yields nothing.
            val at = (m["from"] as? JsonPrimitive)?.intOrNull ?: return@mapNotNull null
            val title = m.str("title") ?: return@mapNotNull null
            StepPart(title = title, from = at)
        },
        prepMinutes = int("prepTimeMinutes"),
        cookMinutes = int("cookTimeMinutes"),
        servings = int("servings"),
        difficulty = when (str("difficulty")) {
            "EASY" -> Difficulty.Easy
            "MEDIUM" -> Difficulty.Medium
            "HARD" -> Difficulty.Hard
            else -> null
        },
        sourceTitle = str("sourceTitle"),
        lowConfidence = ((this["lowConfidenceFields"] as? JsonArray) ?: emptyList())
            .mapNotNull { (it as? JsonPrimitive)?.content }.toSet(),
        ingredientNotes = ingredientNotes,
        uncertainSteps = ((this["uncertainSteps"] as? JsonArray) ?: emptyList())
            .mapNotNull { (it as? JsonPrimitive)?.intOrNull }.toSet(),
        unreadable = ((this["unreadable"] as? JsonArray) ?: emptyList())
            .mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf(String::isNotEmpty) },
        page = (this["page"] as? JsonObject)?.let { p ->
            p.str("language")?.let {
                // A page report exists only when a language is given; handwritten defaults to
                // false when it is absent or not a boolean.
                PageReport(
                    language = it,
                    handwritten = (p["handwritten"] as? JsonPrimitive)?.booleanOrNull == true,
                )
            }
        },
        methodStatus = str("methodStatus"),
        // Blank or non-string entries are kept as nulls so positions stay
        // aligned.
        stepEvidence = ((this["stepEvidence"] as? JsonArray) ?: emptyList())
            .map {
                (it as? JsonPrimitive)
                    ?.takeIf { p -> p !is JsonNull && p.isString }
                    ?.content?.trim()?.takeIf(String::isNotEmpty)
            },
    )
}

/**
 * Map the generated transport model to the domain [RecipeImport].  The only
 * interesting step is opening the `proposal` JSON via [toProposal].
 */
fun RecipeImportDto.toDomain(): RecipeImport = RecipeImport(
    id = id,
    kind = when (source) {
        // This when has no else branch, so any new source constant must get a case here before the
        // code compiles.
        RecipeImportSourceDto.WEB_PAGE -> ImportKind.WebPage
        RecipeImportSourceDto.IMAGE_SCAN -> ImportKind.PhotoScan
        RecipeImportSourceDto.PASTED_TEXT -> ImportKind.PastedText
        // VIDEO_LINK and the UNKNOWN fallback both read as a video job.
        RecipeImportSourceDto.VIDEO_LINK, RecipeImportSourceDto.UNKNOWN -> ImportKind.VideoLink
    },
    sourceUrl = sourceUrl,
    status = when (status) {
        // This when is also exhaustive without an else, so any new status constant must be mapped
        // here before the code compiles.
        RecipeImportStatusDto.QUEUED -> ImportStatus.Queued
        RecipeImportStatusDto.READING -> ImportStatus.Reading
        RecipeImportStatusDto.READY -> ImportStatus.Ready
        RecipeImportStatusDto.SAVED -> ImportStatus.Saved
        // FAILED and the UNKNOWN fallback are both terminal failures.
        RecipeImportStatusDto.FAILED, RecipeImportStatusDto.UNKNOWN -> ImportStatus.Failed
    },
    proposal = proposal?.toProposal(),
    // Prefer the richer `failureDetail` over the short `failureReason` label.
    failureReason = failureDetail ?: failureReason,
    mealId = mealId,
    createdAt = runCatching { Instant.parse(createdAt) }.getOrNull(),
    imageUrl = imageUrl,
    dishPhotoPending = dishPhotoPending,
    sourcePhotoUrl = sourcePhotoUrl,
    // A blank preview name counts as none.
    previewName = previewName?.ifBlank { null },
    savedAsVideo = savedAsVideo,
)
