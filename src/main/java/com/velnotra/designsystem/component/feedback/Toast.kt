/*
 * Shows one transient toast at a time: ToastHost reads the current message from a ToastHostState,
 * animates it in and out, and after a timed delay calls dismiss on that state, while VelnoTraToast
 * draws a single message row. The timer is tied to the message id, so a new id restarts it and the
 * same id leaves it running. When the row has an action, tapping it runs the caller's callback and
 * then the dismiss that the host passes down. The host and the row share the state only through
 * current and dismiss.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalAccessibilityManager
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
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
 * Keeps one ToastHostState across recompositions of the caller.
 */
@Composable
// ACCESSIBILITY: Toast uses a polite live region merging text, detail, and action for atomic announcements; dismiss timing follows the platform's recommended timeout.
fun rememberToastHostState(): ToastHostState = remember { ToastHostState() }

@Composable
fun ToastHost(
    state: ToastHostState,
    modifier: Modifier = Modifier,
) {
    val current = state.current
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()
    val accessibilityManager = LocalAccessibilityManager.current

    // Keyed on the id, not the whole message: a message with a new id cancels the pending delay
    // and starts a fresh one, and when current turns null the effect restarts and does nothing.
    LaunchedEffect(current?.id) {
        current?.let { message ->
            val baseDuration = if (message.actionLabel != null) motion.toastVisible * 2 else motion.toastVisible
            // The platform may lengthen the timeout when icons, text or controls are present; with
            // no accessibility manager the base duration is used unchanged.
            val duration = accessibilityManager?.calculateRecommendedTimeoutMillis(
                originalTimeoutMillis = baseDuration,
                containsIcons = message.icon != null,
                containsText = true,
                containsControls = message.actionLabel != null,
            ) ?: baseDuration
            // If current changes during this delay, the coroutine is cancelled, so dismiss is not
            // called for the message that was replaced.
            delay(duration)
            state.dismiss()
        }
    }

    // Reduced motion sets every duration to 0, so the toast appears and disappears at once;
    // otherwise it fades while sliding from half its own height below.
    AnimatedVisibility(
        visible = current != null,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(durationMillis = if (reducedMotion) 0 else motion.standard)) +
            slideInVertically(animationSpec = tween(durationMillis = if (reducedMotion) 0 else motion.standard)) { it / 2 },
        exit = fadeOut(animationSpec = tween(durationMillis = if (reducedMotion) 0 else motion.quick)) +
            slideOutVertically(animationSpec = tween(durationMillis = if (reducedMotion) 0 else motion.quick)) { it / 2 },
    ) {
        // Keep the last message while the exit animation runs.
        val lastMessage = remember { mutableStateOf(current) }
        // Updated during composition so lastMessage follows each new message; when current is
        // null, the old value stays so the exit animation still has content to draw.
        if (current != null) lastMessage.value = current
        lastMessage.value?.let { visible ->
            VelnoTraToast(
                message = visible,
                onDismiss = state::dismiss,
            )
        }
    }
}

@Composable
fun VelnoTraToast(
    message: ToastMessage,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {},
) {
    val colors = VelnoTraTheme.colors
    val shape = VelnoTraTheme.shapes.block

    // The row is at least 52 dp tall and merges all of its children into one semantics node, so
    // the live region reads them together.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 52.dp)
            .velnoTraSurface(
                color = colors.toast,
                shape = shape,
                elevation = VelnoTraTheme.elevation.lift,
            )
            .semantics(mergeDescendants = true) {
                liveRegion = LiveRegionMode.Polite
            }
            .padding(start = VelnoTraTheme.spacing.lg, end = VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no description, so it adds nothing to the merged announcement; the spacer
        // after it appears only when an icon exists.
        message.icon?.let { icon ->
            VelnoTraIcon(
                icon = icon,
                contentDescription = null,
                tint = colors.accentSoft,
                size = VelnoTraTheme.iconSizes.row,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        }
        // Without detail, the text uses body style; with detail, the text becomes a label above a
        // caption dimmed to 68% alpha.
        if (message.detail == null) {
            Text(
                text = message.text,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = VelnoTraTheme.spacing.md),
                color = colors.onToast,
                style = VelnoTraTheme.typography.body,
            )
        } else {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = VelnoTraTheme.spacing.md),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = message.text,
                    color = colors.onToast,
                    style = VelnoTraTheme.typography.label,
                )
                Text(
                    text = message.detail,
                    color = colors.onToast.copy(alpha = 0.68f),
                    style = VelnoTraTheme.typography.caption,
                )
            }
        }
        // The action appears only when both the label and the callback are set; otherwise a spacer
        // keeps the text away from the end edge.
        if (message.actionLabel != null && message.onAction != null) {
            Text(
                text = message.actionLabel,
                modifier = Modifier
                    .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget)
                    .clickable(role = Role.Button) {
                        // The caller's action runs first, then onDismiss; with the default
                        // onDismiss, only the action runs.
                        message.onAction.invoke()
                        onDismiss()
                    }
                    .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.md + 2.dp),
                color = colors.accentSoft,
                style = VelnoTraTheme.typography.label,
            )
        } else {
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        }
    }
}

@VelnoTraPreviews
@Composable
private fun ToastPreview() {
    PreviewSurface {
        // The preview message has no action, so it renders the trailing spacer branch.
        VelnoTraToast(
            message = ToastMessage(
                id = 1L,
                text = "Saved — 4 days until reminder",
                icon = VelnoTraIcons.Check,
            ),
        )
    }
}
