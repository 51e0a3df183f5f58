/*
 * Each property is a composable lambda that renders one fixed sample from StorySamples through its
 * matching demo composable. The catalog can then refer to a prepared lambda for each sample state.
 */
package com.velnotra.feature.stories

import androidx.compose.runtime.Composable
import com.velnotra.feature.stories.ui.StorySamples

/** Composable content for each sample state shown in the stories catalog. */
internal object ComposableSingletonsStoriesCatalogKt {
    /**
     * This lambda and the next both render through ViewerDemo and differ only in the sample passed
     * in.
     */
    internal val viewerStory: @Composable () -> Unit = {
        ViewerDemo(StorySamples.viewer)
    }

    internal val viewerEndStory: @Composable () -> Unit = {
        ViewerDemo(StorySamples.viewerEnd)
    }

    /**
     * The three create variants all render through CreateDemo.
     */
    internal val createStory: @Composable () -> Unit = {
        CreateDemo(StorySamples.create)
    }

    internal val createSharedStory: @Composable () -> Unit = {
        CreateDemo(StorySamples.createShared)
    }

    internal val createNothingPlannedStory: @Composable () -> Unit = {
        CreateDemo(StorySamples.createNothingPlanned)
    }

    /**
     * Both activity variants render through ActivityDemo.
     */
    internal val activityStory: @Composable () -> Unit = {
        ActivityDemo(StorySamples.activity)
    }

    internal val activityDeleteConfirmStory: @Composable () -> Unit = {
        ActivityDemo(StorySamples.activityDeleteConfirm)
    }
}
