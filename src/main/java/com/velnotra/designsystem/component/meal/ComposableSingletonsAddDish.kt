package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Preview content for the add-dish parts: no-match message, create card and photo slot. */
internal val lambda1456134334: @Composable ColumnScope.() -> Unit =
    {
        NoMatchMessage(
            title = "No dish called “Ragi cookies”",
            body = "Nothing in your 42 recipes matches what you typed.",
        )
        CreateDishCard(
            title = "Create “Ragi cookies”",
            detail = "Saves it to your recipes and adds it here",
            onClick = remember{{}},
        )
        PhotoSlot(
            label = "Photo",
            hint = "A photo is optional. It becomes the picture for this meal in the planner.",
            onClick = remember{{}},
        )
    }
