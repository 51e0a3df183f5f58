package com.velnotra.model.meal

import com.velnotra.model.Difficulty

/**
 * What an import extracted, held for review. List fields default to empty and backend-reported
 * fields to null, so a sparse response still builds a proposal.
 */
data class ImportProposal(
    val name: String,
    val description: String?,
    val ingredients: List<IngredientInput>,
    /** The method, as raw text. */
    val instructions: String?,
    /** The method as itemized steps. */
    val stepParts: List<StepPart> = emptyList(),
    val prepMinutes: Int?,
    val cookMinutes: Int?,
    val servings: Int?,
    val difficulty: Difficulty?,
    /** What the source called itself. */
    val sourceTitle: String?,
    /** Field names that are best guesses ("name", "ingredients", …). */
    val lowConfidence: Set<String>,
    /** Per-amount warnings for the ingredients. */
    val ingredientNotes: List<IngredientNote?> = emptyList(),
    /** Indices of the steps flagged as uncertain. */
    val uncertainSteps: Set<Int> = emptySet(),
    /** Readable parts of the source that couldn't be ingested. */
    val unreadable: List<String> = emptyList(),
    /** The pipeline's ingredient accounting, if sent. */
    val page: PageReport? = null,
    /** Method verification as the backend reported it; null when omitted. */
    val methodStatus: String? = null,
    /** Where the steps were found, as the backend reported them. */
    val stepEvidence: List<String?> = emptyList(),
) {
    /**
     * Recomputed from instructions on every read and never consults stepParts, so the two lists
     * can differ in length.
     */
    val steps: List<String> get() = RecipeDetails.splitSteps(instructions)
}
