/*
 * Holds composable lambdas that show every PanelTone as a titled VelnoTraPanel, followed by a
 * DividedList of three fixed strings. dividedListItemLambda is created once and passed as the
 * list's row renderer.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.theme.VelnoTraTheme

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsSurfacesKt {
    /**
     * Ignores the index argument and uses only the item, so rows differ only in their text.
     */
    val dividedListItemLambda: @Composable ((index: Int, item: String) -> Unit) = @Composable { _, it ->
        Text(
            text = it,
            modifier = Modifier.padding(VelnoTraTheme.spacing.lg),
            style = VelnoTraTheme.typography.body,
        )
    }

    /**
     * Walks PanelTone.entries in declaration order, so a new enum constant gets its own panel here
     * with no other change.
     */
    val panelToneLambda: @Composable ColumnScope.() -> Unit = {
        PanelTone.entries.forEach { tone ->
            VelnoTraPanel(
                tone = tone,
                contentPadding = PaddingValues(VelnoTraTheme.spacing.cardPadding),
            ) {
                Text(text = tone.name, style = VelnoTraTheme.typography.cardTitle)
            }
        }
        DividedList(items = listOf("Tomatoes", "Capsicum", "Cucumber"), row = dividedListItemLambda)
    }
}
