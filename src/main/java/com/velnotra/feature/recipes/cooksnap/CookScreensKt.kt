package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$CookScreensKt` {
    /** Empty content for a modal sheet. */
    private val lambda998247274: @Composable ColumnScope.() -> Unit = {}

    /**
     * Returns the same stored empty lambda on every call, never a new instance.
     */
    fun `getLambda$998247274$recipes_release`(): @Composable ColumnScope.() -> Unit {
        return lambda998247274
    }
}
