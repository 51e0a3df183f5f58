/*
 * Holds three lazy-list item lambdas for the share recipe sheet, each built once under a fixed key
 * and reused across compositions. One renders a Label with the recent heading string, and two
 * render Quiet with the loading or failed-to-load message. None of them uses its LazyItemScope
 * receiver.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import com.velnotra.feature.recipes.R

// Keyed composable list items of the share recipe sheet.
internal object `ComposableSingletons$ShareRecipeSheetKt` {
    internal val `lambda$-1695326987`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(-1695326987, false,
        @Composable { _: LazyItemScope ->
            Label(
                stringResource(R.string.recipes_send_recent))
        }) as @Composable LazyItemScope.() -> Unit

    internal val `lambda$1221555282`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(1221555282, false,
        @Composable { _: LazyItemScope ->
            Quiet(
                stringResource(R.string.recipes_send_loading))
        }) as @Composable LazyItemScope.() -> Unit

    /**
     * Shares the Quiet call with the loading item and differs only in the string resource it
     * reads.
     */
    internal val `lambda$-1088135813`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(-1088135813, false,
        @Composable { _: LazyItemScope ->
            Quiet(
                stringResource(R.string.recipes_send_failed_load))
        }) as @Composable LazyItemScope.() -> Unit
}
