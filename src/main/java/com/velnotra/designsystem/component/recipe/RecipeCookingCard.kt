/*
 * Draws a clickable card for a recipe in progress: an image tile on top, then a caption line and a
 * status line. RecipeCookingCard holds a stage counter that a timed effect advances only while the
 * state is Cooking. It passes that counter to CookingPlate, which picks the matching icon from
 * Stages, while the status text is built from the state, the stage and whether a painter was
 * supplied. AddingBar appears only when a painter is present and the state is still Starting or
 * Cooking. The panel carries one spoken description and a click label, while the animated plate
 * and the bar clear their own semantics.
 */
package com.velnotra.designsystem.component.recipe

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.textResource
import kotlinx.coroutines.delay
import kotlin.math.abs
import kotlin.math.floor

/**
 * Ordered cooking stages, each an icon paired with its status string. RecipeCookingCard indexes
 * this list with its stage counter for the status text, and CookingPlate indexes it for the icon,
 * so the counter must stay within 0 until size.
 */
private val Stages = listOf(
    VelnoTraIcons.basket to R.string.recipe_cooking_gathering,
    VelnoTraIcons.carrot to R.string.recipe_cooking_chopping,
    VelnoTraIcons.salt to R.string.recipe_cooking_seasoning,
    VelnoTraIcons.flame to R.string.recipe_cooking_cooking,
    VelnoTraIcons.bowl to R.string.recipe_cooking_plating,
)

/**
 * Time each cooking stage is shown before the counter moves on, so the five stages take 8 seconds
 * to cycle.
 */
private const val STAGE_MILLIS = 1_600L

/**
 * Length of one bounce sweep; RepeatMode.Reverse makes a full grow-and-shrink cycle 1,200 ms.
 */
private const val BOUNCE_MILLIS = 600

/**
 * Period of one full plate rotation, also used for one AddingBar sweep.
 */
private const val TURN_MILLIS = 1_400

@Composable
fun RecipeCookingCard(
    source: String,
    state: RecipeCookingState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    caption: String = stringResource(R.string.recipe_cooking_new),
    // 실제 결과의 그림. 들어오면 접시 대신 그것을 그린다.
    painter: Painter? = null,
) {
    // The counter is not reset when the state changes, so returning to Cooking resumes at the last
    // stage shown.
    var stage by remember { mutableIntStateOf(0) }
    // Keyed on state, so each state change cancels the running loop and starts a new one. Only
    // Cooking keeps the loop alive.
    LaunchedEffect(state) {
        if (state != RecipeCookingState.Cooking) return@LaunchedEffect
        while (true) {
            delay(STAGE_MILLIS)
            if (state != RecipeCookingState.Cooking) return@LaunchedEffect
            // Wraps with modulo, e.g. stage 4 becomes (4 + 1) % 5 = 0, so Stages is never indexed
            // out of range.
            stage = (stage + 1) % Stages.size
        }
    }

    // True only when a result picture already exists but work is still in progress. The adding
    // status and AddingBar then replace the stage text.
    val adding = painter != null &&
        (state == RecipeCookingState.Starting || state == RecipeCookingState.Cooking)
    val status = when {
        adding -> stringResource(R.string.recipe_cooking_adding)
        else -> when (state) {
            RecipeCookingState.Starting -> stringResource(R.string.recipe_cooking_starting)
            RecipeCookingState.Cooking -> stringResource(Stages[stage].second)
            RecipeCookingState.ReadyToCheck -> stringResource(R.string.recipe_cooking_ready)
            RecipeCookingState.Failed -> stringResource(R.string.recipe_cooking_failed)
        }
    }
    // One sentence built from caption, source and status becomes the panel's content description,
    // so it changes whenever status does, including on each stage step.
    val spoken = textResource(R.string.recipe_cooking_spoken, caption, source, status)
    val colors = VelnoTraTheme.colors

    // While work is in progress the click is announced with the see label. Ready and failed cards
    // use the open label instead.
    val actionLabel = when (state) {
        RecipeCookingState.Starting, RecipeCookingState.Cooking -> stringResource(R.string.recipe_cooking_see_action)
        else -> stringResource(R.string.recipe_cooking_open_action)
    }
    VelnoTraPanel(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = false) { contentDescription = spoken },
        shape = RoundedCornerShape(CardRadius),
        onClick = onClick,
        onClickLabel = actionLabel,
    ) {
        Column(modifier = Modifier.padding(TileInset)) {
            // The tile height follows its width, e.g. a 280 dp wide tile is 280 / 1.2727273 = 220
            // dp tall.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.2727273f)
                    .clip(RoundedCornerShape(TileRadius))
                    .background(colors.surfaceSoft),
                contentAlignment = Alignment.Center,
            ) {
                // A supplied painter fills and crops to the whole tile. Otherwise the animated
                // plate is drawn as a square whose side is 90% of the tile height.
                if (painter != null) {
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    CookingPlate(
                        state = state,
                        stage = stage,
                        modifier = Modifier.fillMaxHeight(0.9f).aspectRatio(1f),
                    )
                }
            }

            Column(
                modifier = Modifier.padding(start = 6.dp, top = 10.dp, end = 6.dp, bottom = 4.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = caption,
                    style = VelnoTraTheme.typography.dishName,
                    color = colors.textPrimary,
                    maxLines = 1,
                )
                Text(
                    text = status,
                    style = VelnoTraTheme.typography.captionStrong,
                    color = if (state == RecipeCookingState.Failed) colors.textSecondary else colors.accentText,
                    maxLines = 1,
                )
                if (adding) AddingBar(modifier = Modifier.padding(top = 6.dp))
            }
        }
    }
}

/**
 * Draws the empty plate image with a state-specific overlay. One infinite transition drives both a
 * bounce scale (0.90 to 1.08 and back) and a linear turn angle (0 to 360, then restarting). Its
 * semantics are cleared, so screen readers rely only on the card's spoken description.
 */
@Composable
private fun CookingPlate(state: RecipeCookingState, stage: Int, modifier: Modifier) {
    val colors = VelnoTraTheme.colors
    val transition = rememberInfiniteTransition(label = "cooking")
    val bounce by transition.animateFloat(
        initialValue = 0.90f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(tween(BOUNCE_MILLIS), RepeatMode.Reverse),
        label = "bounce",
    )
    val turn by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(TURN_MILLIS, easing = LinearEasing)),
        label = "turn",
    )

    Box(
        modifier = modifier.clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.plate_empty),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
        when (state) {
            RecipeCookingState.Starting -> {
                // startAngle is turn × 2, so this 110° arc goes around twice per TURN_MILLIS,
                // faster than the Cooking arc.
                Canvas(Modifier.fillMaxSize().padding(6.dp)) {
                    drawArc(
                        color = colors.accent,
                        startAngle = turn * 2,
                        sweepAngle = 110f,
                        useCenter = false,
                        style = Stroke(
                            width = 3.dp.toPx(),
                            cap = StrokeCap.Round,
                        ),
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    repeat(3) { index ->
                        val phase = turn / 120f - index
                        // local is phase reduced modulo 3 into 0 until 3, with floor keeping it
                        // positive for negative phases. The swell is a triangle that peaks at 1
                        // when local is 0.5 and is 0 outside the range 0 to 1. Example at turn 60:
                        // dot 0 has phase 0.5 and swell 1, dot 1 has phase -0.5, local 2.5 and
                        // swell 0, dot 2 has local 1.5 and swell 0.
                        val swell = (phase - floor(phase / 3f) * 3f).let { local ->
                            if (local < 1f) 1f - abs(local - 0.5f) * 2f else 0f
                        }
                        Box(
                            modifier = Modifier
                                .size(9.dp)
                                .graphicsLayer {
                                    // With swell from 0 to 1, each dot scales between 0.7 and 1.2
                                    // and its alpha runs between 0.45 and 1.0.
                                    scaleX = 0.7f + swell * 0.5f
                                    scaleY = 0.7f + swell * 0.5f
                                    alpha = 0.45f + swell * 0.55f
                                }
                                .background(colors.accent, CircleShape),
                        )
                    }
                }
            }
            RecipeCookingState.Cooking -> {
                // This 70° arc makes exactly one revolution per TURN_MILLIS.
                Canvas(Modifier.fillMaxSize().padding(6.dp)) {
                    drawArc(
                        color = colors.accent,
                        startAngle = turn,
                        sweepAngle = 70f,
                        useCenter = false,
                        style = Stroke(
                            width = 3.dp.toPx(),
                            cap = StrokeCap.Round,
                        ),
                    )
                }
                // Keyed on stage, so each step of the card's counter swaps the icon. The new icon
                // fades in while growing from 0.6, and the old one fades out while growing to 1.3.
                AnimatedContent(
                    targetState = stage,
                    transitionSpec = {
                        (fadeIn() + scaleIn(initialScale = 0.6f)) togetherWith
                            (fadeOut() + scaleOut(targetScale = 1.3f))
                    },
                    label = "stage",
                ) { current ->
                    VelnoTraIcon(
                        icon = Stages[current].first,
                        contentDescription = null,
                        modifier = Modifier.graphicsLayer {
                            // The bounce scale applies on top of the AnimatedContent scale, so the
                            // icon keeps pulsing between stage changes.
                            scaleX = bounce
                            scaleY = bounce
                        },
                        tint = colors.accentText,
                        size = 38.dp,
                        strokeWidth = 1.6f,
                    )
                }
            }
            RecipeCookingState.ReadyToCheck -> VelnoTraIcon(
                icon = VelnoTraIcons.sparkles,
                contentDescription = null,
                tint = colors.accentText,
                size = 34.dp,
                strokeWidth = 1.6f,
            )
            RecipeCookingState.Failed -> VelnoTraIcon(
                icon = VelnoTraIcons.alert,
                contentDescription = null,
                tint = colors.textSecondary,
                size = 34.dp,
                strokeWidth = 1.6f,
            )
        }
    }
}

/**
 * Indeterminate progress bar: a segment 0.4 of the track wide slides from fully off the left edge
 * to fully off the right edge every TURN_MILLIS.
 */
@Composable
private fun AddingBar(modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    val transition = rememberInfiniteTransition(label = "adding")
    val slide by transition.animateFloat(
        initialValue = -0.4f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(TURN_MILLIS, easing = LinearEasing)),
        label = "slide",
    )
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(3.dp)
            .clearAndSetSemantics { },
    ) {
        // A corner radius of half the height gives both the track and the segment round ends.
        val radius = CornerRadius(size.height / 2)
        drawRoundRect(color = colors.surfaceSoft, cornerRadius = radius)
        // Both ends are clamped to the track, e.g. with a 200 px width, slide -0.2 gives 0 to 40
        // and slide 0.8 gives 160 to 200.
        val start = (slide * size.width).coerceAtLeast(0f)
        val end = ((slide + 0.4f) * size.width).coerceAtMost(size.width)
        // At slide -0.4 the end is 0, and at slide 1 the start equals the width. In both cases the
        // segment has no width and is not drawn.
        if (end > start) {
            drawRoundRect(
                color = colors.accent,
                topLeft = Offset(start, 0f),
                size = Size(end - start, size.height),
                cornerRadius = radius,
            )
        }
    }
}

/**
 * Shows the Starting, Cooking and ReadyToCheck states side by side. None of them passes a painter,
 * so all three cards draw the animated plate and none shows AddingBar.
 */
@VelnoTraPreviews
@Composable
private fun RecipeCookingCardPreview() {
    PreviewSurface {
        Column(
            modifier = Modifier.padding(VelnoTraTheme.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            RecipeCookingCard(
                source = "릴스 요청",
                state = RecipeCookingState.Starting,
                onClick = {},
            )
            RecipeCookingCard(
                source = "직접 메모",
                state = RecipeCookingState.Cooking,
                onClick = {},
            )
            RecipeCookingCard(
                source = "직접 메모",
                state = RecipeCookingState.ReadyToCheck,
                onClick = {},
            )
        }
    }
}
