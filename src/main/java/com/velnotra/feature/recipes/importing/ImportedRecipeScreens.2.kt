package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.categoryText
import com.velnotra.model.text.resolve

@Composable
private fun FlowRowScope.categoryChips(
    state: ImportEditUiState,
    actions: ImportedRecipeActions,
    selected: MutableState<List<String>>,
) {
    state.categories.forEach { id ->
        val selectedCategory = id in selected.value
        // The click lambda is rekeyed on selectedCategory, so it never toggles from a stale
        // membership value. An id is added only when absent, so the selection never holds
        // duplicates.
        FilterChip(
            label = categoryText(id).resolve(),
            selected = selectedCategory,
            // Tapping a chip adds its category to the selection or removes it.
            onClick = remember(selected, selectedCategory, id) {
                { selected.value = if (selectedCategory) selected.value - id else selected.value + id }
            },
        )
    }
    // Always placed after the chips, so adding a new category stays possible even when
    // state.categories is empty.
    VelnoTraButton(text = stringResource(R.string.recipes_import_category_new), onClick = actions.onNewCategory, style = ButtonStyle.Tint, size = ButtonSize.Compact, icon = VelnoTraIcons.plus, contentDescription = stringResource(R.string.recipes_import_category_new_action))
}
