package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the recipe tip scenes; each one renders its scene
 * driven by the given progress provider.
 */
internal object ComposableSingletonsRecipeTipScenes {
    /**
     * Created once with the object, so callers always receive the same lambda instance. prog
     * passes through uncalled, leaving OpenRecipesScene as the only place the progress value is
     * read.
     */
    val openRecipesSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        OpenRecipesScene(
            prog = prog,
        )
    }

    val pasteLinkSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        PasteLinkScene(
            prog = prog,
        )
    }

    val scanSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        ScanScene(
            prog = prog,
        )
    }

    val writeItOutSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        WriteItOutScene(
            prog = prog,
        )
    }

    val inMyRecipesSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        InMyRecipesScene(
            prog = prog,
        )
    }
}
