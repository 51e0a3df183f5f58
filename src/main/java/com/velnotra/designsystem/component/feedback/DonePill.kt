package com.velnotra.designsystem.component.feedback

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlinx.coroutines.delay

/**
 * The tactical success echo: a brief pill reading what was done ("Blue removed", "6th rep
 * logged"), shown with motion and auto-dismissed after 3 s.
 *
 * By design this is special, non-generic behavior — a **controlled-with-self-dismissal**
 * component: the parent controls *when* a message is handed in (by passing it via [text]), while
 * the pill *hides itself* after ~3 s by clearing its internal visibility. [onGone] fires when
 * the dismissal completes, letting the parent drop any per-message state it keeps (e.g. a history
 * list) without the pill owning that state.
 *
 * Order of operations: on mount with non-null [text], set text → visible true → delay(3000) →
 * visible false → delay(250) for the exit animation → [onGone()].
 *
 * Reduced motion (via [rememberReducedMotion]) drops the enter/exit animation durations to zero.
 * Placement (e.g. floating above the bottom bar) belongs in the consumer's modifier —
 * this component is position-agnostic.
 */
@Composable
fun DonePill(
    text: String?,
    onGone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val reducedMotion = rememberReducedMotion()

    // Internal display state: the message currently on screen and whether it's visible. The
    // self-dismissal machine drives these; the parent only hands messages in via [text].
    var shown by remember { mutableStateOf<String?>(null) }
    var visible by remember { mutableStateOf(false) }
    // The effect isn't keyed on onGone, so a new lambda from recomposition doesn't restart the
    // timer, and the latest one is still called.
    val onGoneState = rememberUpdatedState(onGone)

    // Keyed on text only. A new message cancels the running timer, so its onGone never fires, and
    // the full 3 s starts again. An equal string does not restart it.
    LaunchedEffect(text) {
        if (text == null) return@LaunchedEffect
        shown = text
        visible = true
        // Timeline: visible at 0 ms, exit starts at 3000 ms, and onGone fires at 3250 ms, 50 ms
        // after the 200 ms fade ends.
        delay(3000)
        visible = false
        // Wait out the exit animation before telling the parent it's gone.
        delay(250)
        onGoneState.value()
    }

    val colors = VelnoTraTheme.colors
    // Under reduced motion all durations are zero, but the 250 ms wait before onGone still
    // applies.
    AnimatedVisibility(
        visible = visible && shown != null,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(durationMillis = if (reducedMotion) 0 else 180),
            initialAlpha = 0f,
        ) + scaleIn(
            animationSpec = tween(durationMillis = if (reducedMotion) 0 else 220),
            initialScale = 0.85f,
        ),
        exit = fadeOut(animationSpec = tween(durationMillis = if (reducedMotion) 0 else 200)),
    ) {
        // RoundedCornerShape(50) means 50 percent, so the ends are fully round. The polite live
        // region announces each message to screen readers; the icon has no description because the
        // text carries the meaning.
        Row(
            modifier = Modifier
                .velnoTraSurface(
                    colors.surface,
                    RoundedCornerShape(50),
                    VelnoTraTheme.elevation.lift,
                    colors.hairline,
                )
                .semantics { liveRegion = LiveRegionMode.Polite }
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            VelnoTraIcon(
                icon = VelnoTraIcons.circleCheck,
                contentDescription = null,
                tint = colors.success,
                size = 18.dp,
            )
            // shown is kept after visible turns false, so the fading pill keeps its message.
            Text(
                text = shown.orEmpty(),
                color = colors.textPrimary,
                maxLines = 1,
                style = VelnoTraTheme.typography.captionStrong,
            )
        }
    }
}

@VelnoTraPreviews
@Composable
private fun DonePillPreview() = PreviewSurface {
    DonePill(text = "Blue removed", onGone = {}, modifier = Modifier.padding(16.dp))
}
