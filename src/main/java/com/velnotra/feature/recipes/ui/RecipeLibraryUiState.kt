package com.velnotra.feature.recipes.ui

import com.velnotra.model.Recipe
import com.velnotra.model.text.UiText

/**
 * Everything the Recipe Library screen renders, as a single immutable value.
 *
 * Fields after [clipboard] have defaults, so a state can be built by naming only
 * the fields that matter and leaving the rest alone.
 */
data class RecipeLibraryUiState(
    val recipeCount: Int,
    val sortLabel: UiText,
    val filters: List<LibraryFilter>,
    val selectedFilter: String,
    val recipes: List<Recipe>,
    val archived: List<ArchivedRecipe>,
    val archiveNotice: UiText,
    val clipboard: ClipboardLink?,
    val status: LoadStatus = LoadStatus.Ready,
    val notice: RecipeNotice? = null,
    val saved: String? = null,
    val searching: Boolean = false,
    val search: String = "",
    val inProgress: List<RecipeInProgress> = emptyList(),
    /** The merged Recipes list, held in its rendered order — in-progress first. */
    val entries: List<LibraryEntry> = inProgress.map(LibraryEntry::Making) +
        recipes.map(LibraryEntry::Done),
    val pasteLink: PasteLinkUi? = null,
    val pasteText: PasteTextUi? = null,
    val whose: LibraryWhose = LibraryWhose.Mine,
    val people: List<LibraryPerson> = emptyList(),
    val person: String? = null,
    val countLabel: UiText? = null,
    val shelves: Map<LibraryWhose, ShelfUi> = emptyMap(),
    val received: List<ReceivedCard> = emptyList(),
) {
    /** True when the archived filter is the selected one. */
    val showsArchive: Boolean get() = selectedFilter == "ARCHIVED"
}
