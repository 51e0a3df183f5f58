/*
 * Holds one composable lambda, created once under a fixed key, that emits a skeleton hero followed
 * by three 36 dp skeleton rows inside the caller's column.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.feedback.SkeletonHero
import com.velnotra.designsystem.component.feedback.SkeletonRows

// Keyed composable lambda for the recipe status loading skeleton.
internal object `ComposableSingletons$RecipeStatusScreenKt` {
    internal val `lambda$2093320511`: @Composable ColumnScope.() -> Unit = composableLambdaInstance(2093320511, false,
        @Composable { _: ColumnScope ->
            SkeletonHero()
            // Emitted after the hero, so it sits below it in the column. Three rows of 36 dp give
            // 108 dp of row height, not counting any spacing SkeletonRows adds.
            SkeletonRows(rows = 3, rowHeight = 36.dp)
        }) as @Composable ColumnScope.() -> Unit
}
