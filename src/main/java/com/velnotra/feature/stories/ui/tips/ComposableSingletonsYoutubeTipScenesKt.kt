/*
 * Holds shared composable lambdas of two shapes: scene lambdas that receive a float provider t and
 * forward it to a scene composable, and parameterless ones that draw a single share icon or the
 * logo. Each is an object field, so it is built once and reused rather than recreated on every
 * call.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.stories.R
import com.velnotra.model.text.textResource

@Suppress("ComposableLambdaInline", "unused")
object `ComposableSingletons$YoutubeTipScenesKt` {
    internal val `lambda$_168830270`: @Composable (() -> Float) -> Unit = { t ->
        PickVelnoTraScene(t)
    }

    internal val `lambda$319422619`: @Composable () -> Unit = {
        ShareIcon(VelnoTraIcons.Copy)
    }

    internal val `lambda$_571327622`: @Composable (() -> Float) -> Unit = { t ->
        VideoScene(t)
    }

    internal val `lambda$1029904995`: @Composable (() -> Float) -> Unit = { t ->
        ShareScene(t)
    }

    internal val `lambda$_1152855974`: @Composable () -> Unit = {
        ShareIcon(VelnoTraIcons.Message)
    }

    /**
     * Resolves the channel name with stringResource inside composition, then hands it to
     * textResource together with the source string id; the read-video id is passed on unresolved.
     */
    internal val `lambda$_1367565535`: @Composable (() -> Float) -> Unit = { t ->
        CheckItOverScreen(
            t,
            textResource(
                R.string.tip_scene_youtube_source,
                stringResource(R.string.tip_scene_video_channel),
            ),
            R.string.tip_scene_read_video,
        )
    }

    /**
     * Draws the logo at a fixed 52.dp size with an empty Modifier.
     */
    internal val `lambda$_1472471069`: @Composable () -> Unit = {
        VelnoTraLogo(Modifier, 52.dp, false)
    }

    internal val `lambda$1791701212`: @Composable () -> Unit = {
        ShareIcon(VelnoTraIcons.DotsHorizontal)
    }

    internal val `lambda$1812949891`: @Composable (() -> Float) -> Unit = { t ->
        InMyRecipesScene(t)
    }
}
