/*
 * Builds one fixed sample layout of the suggestion components, filled with hard-coded text and
 * no-op callbacks. The layout is stored as a composable lambda with a ColumnScope receiver. Each
 * component is emitted in call order into the caller's column: a surfaced block with two dish
 * options and a divider between them, a note field, a suggestion header, a likes row, and a
 * surfaced block of two comments.
 */
package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

/**
 * As a Kotlin object, this is initialized once, so every reader of the lambda gets the same
 * instance.
 */
object ComposableSingletonsSuggestKt {
    /**
     * The ColumnScope receiver means this must be invoked inside a Column-like scope. Each
     * callback is an empty lambda, so selecting a dish, editing the note or toggling a like
     * changes nothing here.
     */
    internal val lambda_1294317967: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.velnoTraSurface(
                VelnoTraTheme.colors.surface,
                VelnoTraTheme.shapes.block
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                val currentRoutine: Function0<Unit> = {}
                SuggestDishOption(
                    "Vegetable pulao",
                    "Prepared 3 weeks ago · 45 min",
                    null,
                    true,
                    currentRoutine
                )
                VelnoTraDivider()
                val mandatory: Function0<Unit> = {}
                SuggestDishOption(
                    "Curd rice",
                    "Prepared 4 days ago · 15 min",
                    null,
                    false,
                    mandatory
                )
            }
        )
        val displayConfig: Function1<String, Unit> = {}
        SuggestNoteField(
            "Rajma takes an hour today — pulao is quicker?",
            displayConfig
        )
        SuggestionHeader(
            "Vegetable pulao",
            null,
            "Suggested by Arjun · 1 h ago",
            insteadOf = "Rajma chawal",
            statusLabel = "Waiting on an admin"
        )
        val execute: Function1<Boolean, Unit> = {}
        SuggestionLikes(2, "Meera and Ravi like this", false, execute)
        Column(
            modifier = Modifier
                .velnoTraSurface(
                    VelnoTraTheme.colors.surface,
                    VelnoTraTheme.shapes.block
                )
                .padding(top = VelnoTraTheme.spacing.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = { SuggestionComments(
                listOf(
                    SuggestionComment(
                        "Meera",
                        "40 min ago",
                        "Works for me, rajma can move to Thursday."
                    ),
                    SuggestionComment("Ravi", "20 min ago", "Do we have enough rice?")
                )
            ) }
        )
    }
}
