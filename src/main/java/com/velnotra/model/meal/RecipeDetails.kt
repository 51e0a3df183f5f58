package com.velnotra.model.meal

import com.velnotra.model.Difficulty
import com.velnotra.model.plan.PersonRef
import java.time.Instant
import java.time.LocalDate

/**
 * A fully-loaded recipe: its preparation fields (description, steps, timings,
 * servings, difficulty, source), categories, ingredients and author references.
 */
data class RecipeDetails(
    val id: String,
    val name: String,
    val description: String?,
    val instructions: String?,
    val notes: String?,
    val prepMinutes: Int?,
    val cookMinutes: Int?,
    val servings: Int?,
    val difficulty: Difficulty?,
    val source: RecipeSource,
    val sourceUrl: String?,
    val categories: List<Category>,
    val ingredients: List<RecipeIngredient>,
    val archived: Boolean,
    val isPublic: Boolean,
    val isFavorite: Boolean,
    val lastCookedDate: LocalDate?,
    val plannedCount: Int,
    val createdBy: PersonRef,
    val updatedBy: PersonRef,
    val createdAt: Instant?,
    val updatedAt: Instant?,
    val imageUrl: String? = null,
    val photos: List<RecipePhoto> = emptyList(),
    val importedFrom: ImportKind? = null,
    val checks: RecipeChecks? = null,
    /** Structured preparation steps; empty by default. */
    val stepParts: List<StepPart> = emptyList(),
    val about: RecipeAbout? = null,
    val sourcePhotoUrl: String? = null,
) {
    /** [instructions] split into clean per-step text (numbering stripped). */
    val steps: List<String> get() = splitSteps(instructions)

    /** Whether the recipe carries any real preparation content to page through. */
    val hasDetails: Boolean
        get() = !description.isNullOrBlank() || steps.isNotEmpty() ||
            ingredients.isNotEmpty() || prepMinutes != null ||
            cookMinutes != null || servings != null || !notes.isNullOrBlank()

    /**
     * splitSteps and joinSteps round-trip: ["a", " ", "b "] joins to "1. a\n2. b", which splits
     * back to ["a", "b"]. A step containing a newline comes back as two steps.
     */
    companion object {
        /** Strip a leading "N." / "N)" / "N:" / "N-" / "Step N" marker off one step. */
        private val numbering = Regex("""^\s*(?:step\s*)?\d+\s*[.):-]\s*""", RegexOption.IGNORE_CASE)

        /** Split newline-joined [instructions] into clean per-step text. */
        fun splitSteps(instructions: String?): List<String> =
            (instructions ?: "").lines()
                .map { it.replace(numbering, "").trim() }
                .filter { it.isNotEmpty() }

        /** Re-join [steps] as newline-separated "N. text"; null when all blank. */
        fun joinSteps(steps: List<String>): String? {
            // Blank steps are dropped before numbering, so numbers stay consecutive. Input should
            // already be free of markers, as splitSteps returns it; "1. x" would become "1. 1. x".
            val cleaned = steps.map { it.trim() }.filter { it.isNotEmpty() }
            // An empty list gives null rather than "", so there are no instructions instead of
            // blank ones.
            if (cleaned.isEmpty()) return null
            return cleaned.mapIndexed { i, text -> "${i + 1}. $text" }.joinToString("\n")
        }
    }
}
