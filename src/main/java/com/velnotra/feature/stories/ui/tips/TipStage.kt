package com.velnotra.feature.stories.ui.tips

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.ui.StoryTip
import com.velnotra.feature.stories.ui.TipStepUi
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// The stage every scene is drawn inside. The whole scene is composed at
// [StageWidth] x [StageHeight] and scaled to fit its slot, so the illustration
// keeps one aspect ratio at any size. It is hidden from the accessibility tree
// because each tip has its own caption beside it.

/** Design size of the stage every scene is composed for. */
val StageWidth = 340.dp
val StageHeight = 700.dp

/**
 * Every tip as an animated scene. An exhaustive `when`, so a new [StoryTip]
 * entry cannot ship without an illustration here.
 */
fun tipScene(step: TipStepUi): TipScene = when (step.tip) {
    StoryTip.Welcome -> welcomeScene(step.index)
    StoryTip.Plan -> planScene(step.index)
    StoryTip.Recipe -> recipeScene(step.index)
    StoryTip.Youtube -> youtubeScene(step.index)
    StoryTip.Grocery -> groceryScene(step.index)
    StoryTip.Invite -> inviteScene(step.index)
    StoryTip.Stories -> storyScene(step.index)
}

@Composable
fun TipStage(
    step: TipStepUi,
    t: () -> Float,
    modifier: Modifier = Modifier,
) {
    // The scene - and the spotlight registry the scene's UI feeds - are built
    // once per step, so the overlay always highlights elements of this scene.
    val scene = remember(step) { tipScene(step) }
    val targets = remember(step) { TipTargets() }
    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
        // The smaller ratio keeps the whole stage inside the slot. A 170 x 700 dp slot gives
        // min(0.5, 1.0) = 0.5, leaving empty space above and below.
        val scale = minOf(maxWidth / StageWidth, maxHeight / StageHeight)
        // requiredSize ignores the slot's constraints, so the scene always lays out at design
        // size. The graphicsLayer scale only changes how it is drawn.
        Box(
            modifier =
                Modifier
                    .requiredSize(width = StageWidth, height = StageHeight)
                    .graphicsLayer {
                        // The layer scales around its centre by default, so the shrunk stage stays
                        // centred in the slot.
                        scaleX = scale
                        scaleY = scale
                    }
                    .velnoTraSurface(
                        color = VelnoTraTheme.colors.background,
                        shape = RoundedCornerShape(30.dp),
                        elevation = VelnoTraTheme.elevation.lift,
                    )
                    // Reports the stage's coordinates to the spotlight registry.
                    .onGloballyPositioned { targets.stage = it }
                    .clearAndSetSemantics {},
        ) {
            CompositionLocalProvider(LocalTipTargets provides targets) {
                scene.content(t)
            }
            // The overlay comes after the scene so it draws on top. It reads the same targets the
            // scene registered.
            TipOverlay(
                script = scene.script,
                t = t,
                targets = targets,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * The point on a scene's script where the illustration stops moving - the last
 * gesture done, everything revealed.
 */
fun stillOf(step: TipStepUi): Float = tipScene(step).script.still

/**
 * How long one scene takes at normal speed (the script's end on a 6.5 s cycle),
 * plus 800 ms to look at the finished picture.
 */
fun tipStepMillis(step: TipStepUi): Int = (tipScene(step).script.end * 6_500f).toInt() + 800

/**
 * The writing for a tip: the step position, the tip's title and its line,
 * rising in one after another.
 */
@Composable
internal fun TipCaption(
    step: TipStepUi,
    line: String,
    animate: Boolean,
    modifier: Modifier = Modifier,
) {
    // Without animation the caption is shown at once, just without the slide and fade.
    val enter = remember(step) { Animatable(if (animate) 0f else 1f) }
    // Keyed on step, so each new step restarts from the fresh Animatable that remember(step)
    // creates.
    LaunchedEffect(step) {
        if (animate) {
            // The caption is fully in 700 ms after the step changes: an 80 ms delay plus 620 ms.
            enter.animateTo(1f, tween(durationMillis = TIP_CAPTION_MS, delayMillis = 80, easing = LinearEasing))
        }
    }
    // Merging makes the three texts read as one announcement.
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 6.dp).semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The step position, upper-cased as an eyebrow.
        Text(
            text = textResource(R.string.stories_tip_step, step.index + 1, step.count).uppercase(),
            color = VelnoTraTheme.colors.story.onGroundMuted,
            style = VelnoTraTheme.typography.eyebrow,
            modifier = tipCaptionRise(enter, index = 0),
        )
        Text(
            text = step.title.resolve(),
            color = Color.White,
            style = VelnoTraTheme.typography.storyCaption,
            modifier = tipCaptionRise(enter, index = 1),
        )
        Text(
            text = line,
            color = VelnoTraTheme.colors.story.onGroundMuted,
            style = VelnoTraTheme.typography.body.ownDirection(),
            modifier = tipCaptionRise(enter, index = 2),
        )
    }
}

private fun tipCaptionRise(
    enter: Animatable<Float, *>,
    index: Int,
): Modifier =
    Modifier.graphicsLayer {
        // Reading enter.value inside the graphicsLayer block keeps the animation in the draw
        // phase, so each frame redraws the layer without recomposing the caption.
        val value = enter.value
        // Staggered slightly so the tip reads as arriving rather than appearing whole.
        val stagger = index * 0.12f
        val local = eased(value, stagger, 0.64f + stagger)
        alpha = local
        // At local 0 the text sits 14 dp low; at 0.5 it sits 7 dp low.
        translationY = (1f - local) * 14.dp.toPx()
    }

/** How long a caption takes to arrive. */
private const val TIP_CAPTION_MS = 620
