/*
 * Holds one column-content lambda that composes a DonePill whose onGone callback does nothing.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object ComposableSingletons_DonePillKt {
    internal val `lambda-1` : @Composable ColumnScope.() -> Unit = {
        DonePill(
            text = "",
            onGone = {
            },
        )
    }
}
