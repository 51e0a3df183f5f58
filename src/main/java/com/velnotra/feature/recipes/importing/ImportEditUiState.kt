package com.velnotra.feature.recipes.importing

/** Everything the edit screen shows: the draft plus presentation helpers. */
data class ImportEditUiState(
    val video: SourceVideo,
    val name: String,
    val description: String,
    val categories: List<String>,
    val selectedCategories: Set<String>,
    val prep: String,
    val cook: String,
    val serves: String,
    /** Serve count was guessed rather than read from the source. */
    val servesGuessed: Boolean,
    val groups: List<DraftIngredientGroup>,
    val steps: List<DraftStepEdit>,
    /** Index of the focused step, if any. */
    val focusedStep: Int?,
    val notes: String,
) {
    /** Number of ingredient lines that carry a flag. */
    val toCheck: Int get() = groups.sumOf { group -> group.items.count { it.flag != null } }
}
