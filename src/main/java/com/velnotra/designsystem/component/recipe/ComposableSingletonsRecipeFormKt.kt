/*
 * Assembles the recipe form parts into preview content: recipeFormPreview stacks a header, photo
 * zone, label, week picker and button, and embeds ingredientEditPanel and slotPickPanel through
 * VelnoTraPanel, the first in the Soft tone. All callbacks are empty lambdas and all text is
 * fixed.
 */
package com.velnotra.designsystem.component.recipe

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.icon.VelnoTraIcons

/** Preview surface content for the recipe form parts. */
@Suppress("unused", "FunctionName")
internal val recipeFormPreview: @Composable ColumnScope.() -> Unit = @Composable {
    // closeLabel pairs the Discard text with onClose, and actionLabel pairs Save with onAction.
    FormScreenHeader(
        title = "New recipe",
        onClose = {},
        actionLabel = "Save",
        onAction = {},
        closeLabel = "Discard",
    )
    PhotoDropZone(
        label = "Add a photo",
        onClick = {},
    )
    FormLabel(
        text = "Categories",
        hint = "up to 10",
    )
    VelnoTraPanel(
        tone = PanelTone.Soft,
        content = ingredientEditPanel,
    )
    // The week range is a literal string and onPrevious and onNext do nothing, so the title never
    // changes in this preview.
    WeekPickerHeader(
        title = "14 – 20 September",
        onPrevious = {},
        onNext = {},
    )
    VelnoTraPanel(
        content = slotPickPanel,
    )
    // The button sits outside both panels, at the end of the column.
    VelnoTraButton(
        text = "Add ingredient",
        onClick = {},
        style = ButtonStyle.Tint,
        size = ButtonSize.Compact,
        leadingIcon = VelnoTraIcons.plus,
    )
}

/** Soft panel content with ingredient edit rows. */
@Suppress("unused", "FunctionName")
internal val ingredientEditPanel: @Composable ColumnScope.() -> Unit = @Composable {
    IngredientEditRow(
        quantity = "2",
        unit = "cups",
        name = "Wheat flour",
    )
    VelnoTraDivider()
    // This row passes the field labels as its values with placeholder set, next to the filled row
    // above.
    IngredientEditRow(
        quantity = "Qty",
        unit = "Unit",
        name = "Ingredient",
        placeholder = true,
    )
}

/** Panel content with meal slot pick rows. */
@Suppress("unused", "FunctionName")
internal val slotPickPanel: @Composable ColumnScope.() -> Unit = @Composable {
    // Only the Lunch row has selected set to true.
    SlotPickRow(
        slot = "Lunch",
        note = "Curd rice · adds alongside it",
        selected = true,
        onSelect = {},
    )
    VelnoTraDivider()
    // The Dinner row shows an unplanned slot. The Lunch row above shows a filled slot.
    SlotPickRow(
        slot = "Dinner",
        note = "Nothing planned yet",
        selected = false,
        onSelect = {},
    )
}
