/*
 * Keeps a single lambda instance for each plan tip scene inside an object, so every read of a
 * property returns the same function object.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the plan tip scenes; each one renders its scene
 * driven by the given progress provider.
 */
internal object ComposableSingletonsPlanTipScenes {
    /**
     * The provider is forwarded as a function without being called here, so only the scene reads
     * progress.
     */
    val openPlanSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        OpenPlanScene(
            prog = prog,
        )
    }

    val tapEmptySceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        TapEmptyScene(
            prog = prog,
        )
    }

    val findDishSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        FindDishScene(
            prog = prog,
        )
    }

    val suggestSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        SuggestScene(
            prog = prog,
        )
    }

    val everyoneSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        EveryoneScene(
            prog = prog,
        )
    }

    /**
     * Unlike the scene lambdas above, this one takes no progress provider.
     */
    val suggestionRowLambda: @Composable () -> Unit = {
        SuggestionRow()
    }
}
