package com.velnotra.feature.recipes.ui

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.uiText

/**
 * Pure edit transformations of the recipe form: category selection and the
 * ingredient / step / amount editors.
 */
internal object RecipeFormEdits {

    fun toggleCategory(s: RecipeEditUiState, name: String): RecipeEditUiState = when {
        name in s.selectedCategories ->
            s.copy(selectedCategories = s.selectedCategories - name, errors = s.errors - "categories")
        // Deselecting is always allowed, but with MAX_CATEGORIES (10) already selected an eleventh
        // is refused and only the error is set.
        s.selectedCategories.size >= MAX_CATEGORIES ->
            s.copy(errors = s.errors + ("categories" to uiText(R.string.recipes_form_too_many_categories, MAX_CATEGORIES)))
        else -> s.copy(
            selectedCategories = s.selectedCategories + name,
            errors = s.errors - "categories",
        )
    }

    /** Opens the ingredient editor blank (new) or prefilled from [index]. */
    fun openIngredient(s: RecipeEditUiState, index: Int?): RecipeEditUiState {
        // An out-of-range index finds no row, so the editor opens blank with a null index and
        // saving appends rather than replacing.
        val existing = index?.let { s.ingredients.getOrNull(it) }
        return s.copy(
            editor = RecipeEditor.Ingredient(
                index = index?.takeIf { existing != null },
                quantity = existing?.quantity.orEmpty(),
                unit = existing?.unit.orEmpty(),
                name = existing?.name.orEmpty(),
            ),
        )
    }

    /** Opens the step editor blank (new) or prefilled from [index]. */
    fun openStep(s: RecipeEditUiState, index: Int?): RecipeEditUiState {
        val existing = index?.let { s.steps.getOrNull(it) }
        return s.copy(
            editor = RecipeEditor.Step(index = index?.takeIf { existing != null }, text = existing.orEmpty()),
        )
    }

    fun openNewCategory(s: RecipeEditUiState): RecipeEditUiState =
        s.copy(editor = RecipeEditor.NewCategory(name = ""))

    /** Sets the quantity and unit of the row at [index], leaving the name untouched. */
    fun setAmount(s: RecipeEditUiState, index: Int, quantity: String, unit: String): RecipeEditUiState =
        s.copy(
            ingredients = s.ingredients.mapIndexed { i, ing ->
                if (i == index) ing.copy(quantity = quantity, unit = unit) else ing
            },
        )

    /** Saves the open ingredient/step editor (appending, replacing, or removing when blank). */
    fun saveEditor(s: RecipeEditUiState): RecipeEditUiState = when (val ed = s.editor) {
        is RecipeEditor.Ingredient -> {
            // Blanking every field of an existing row removes it, while a blank new editor just
            // closes.
            val blank = ed.quantity.isBlank() && ed.unit.isBlank() && ed.name.isBlank()
            when {
                blank && ed.index == null -> s.copy(editor = null)
                blank -> remove(s)
                // A quantity or unit without a name is kept open with an error instead of saved.
                ed.name.isBlank() -> s.copy(editor = ed.copy(error = uiText(R.string.recipes_form_amount_needs_ingredient)))
                else -> {
                    // Stored values are trimmed, but the editor fields keep whatever whitespace
                    // was typed.
                    val item = EditIngredient(ed.quantity.trim(), ed.unit.trim(), ed.name.trim())
                    // The index only replaces while it still matches a row. A stale index past the
                    // end leaves the list unchanged and drops the edit.
                    val list = if (ed.index == null) s.ingredients + item
                        else s.ingredients.mapIndexed { i, e -> if (i == ed.index) item else e }
                    s.copy(ingredients = list, errors = s.errors - "ingredients", editor = null)
                }
            }
        }
        is RecipeEditor.Step -> when {
            // Steps follow the same rule: blank text removes an existing step and simply closes a
            // new one.
            ed.text.isBlank() && ed.index == null -> s.copy(editor = null)
            ed.text.isBlank() -> remove(s)
            else -> {
                val list = if (ed.index == null) s.steps + ed.text.trim()
                    else s.steps.mapIndexed { i, step -> if (i == ed.index) ed.text.trim() else step }
                s.copy(steps = list, errors = s.errors - "steps", editor = null)
            }
        }
        is RecipeEditor.NewCategory, null -> s
    }

    /** Removes the ingredient/step at the open editor's index, or just closes the editor. */
    fun remove(s: RecipeEditUiState): RecipeEditUiState = when (val ed = s.editor) {
        is RecipeEditor.Ingredient -> s.copy(
            ingredients = ed.index?.let { idx -> s.ingredients.filterIndexed { i, _ -> i != idx } } ?: s.ingredients,
            editor = null,
        )
        is RecipeEditor.Step -> s.copy(
            steps = ed.index?.let { idx -> s.steps.filterIndexed { i, _ -> i != idx } } ?: s.steps,
            editor = null,
        )
        is RecipeEditor.NewCategory, null -> s.copy(editor = null)
    }

    /** Adds a category to the library, selects it while below the limit, then closes the editor. */
    fun addCategory(s: RecipeEditUiState, name: String): RecipeEditUiState = s.copy(
        categories = (s.categories + name).distinct(),
        selectedCategories = if (s.selectedCategories.size < MAX_CATEGORIES)
            s.selectedCategories + name else s.selectedCategories,
        editor = null,
    )

    const val MAX_CATEGORIES = 10
}
