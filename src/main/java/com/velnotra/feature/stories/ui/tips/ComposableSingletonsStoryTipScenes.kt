package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the story tip scenes; each one renders its scene
 * driven by the given progress provider.
 */
internal object ComposableSingletonsStoryTipScenes {
    /**
     * One instance per val for the object's lifetime. The provider is handed on unchanged and
     * never invoked here, so OpenStoryScene decides when progress is read.
     */
    val openStorySceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        OpenStoryScene(
            prog = prog,
        )
    }

    val shootSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        ShootScene(
            prog = prog,
        )
    }

    val whichDishSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        WhichDishScene(
            prog = prog,
        )
    }

    val whoSceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        WhoScene(
            prog = prog,
        )
    }

    val shareStorySceneLambda: @Composable (() -> Float) -> Unit = { prog ->
        ShareStoryScene(
            prog = prog,
        )
    }
}
