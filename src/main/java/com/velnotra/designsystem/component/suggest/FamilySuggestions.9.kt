package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

// Room around the tray so its shadow is not clipped by the popup bounds.
private val TRAY_SHADOW_ROOM = 24.dp

@Composable
internal fun ReactionTray(
    emojis: List<String>,
    current: String?,
    reduceMotion: Boolean,
    onPick: (String) -> Unit,
    onMore: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // Current state starts false with target true, so the tray animates in on first composition
    // instead of appearing already shown.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    val afterClose: MutableState<() -> Unit> = remember { mutableStateOf({}) }

    // Starts the exit animation; [after] runs once the tray has fully left.
    fun close(after: () -> Unit = {}) {
        // A later close call replaces the stored callback, so only the last one passed runs.
        afterClose.value = after
        visibleState.targetState = false
    }

    // Fires only once the exit has settled hidden. At open, current is false but target is true,
    // so isIdle is false and onDismiss does not run early.
    LaunchedEffect(visibleState.isIdle, visibleState.currentState) {
        if (visibleState.isIdle && !visibleState.currentState) {
            // onDismiss runs before the callback stored by close, and both wait for the exit
            // animation to finish.
            onDismiss()
            afterClose.value()
        }
    }

    // Outside taps and back presses also go through close, so dismissal always plays the exit
    // animation.
    Popup(onDismissRequest = { close() }) {
        Box(Modifier.padding(TRAY_SHADOW_ROOM)) {
            AnimatedVisibility(
                visibleState = visibleState,
                enter = if (reduceMotion) {
                    // With no animation, the state still settles hidden on close, so onDismiss
                    // still fires.
                    EnterTransition.None
                } else {
                    // The tray grows from near its bottom-left corner and rises one fifth of its
                    // height. A 40 px tall row starts 8 px low.
                    fadeIn(tween(160)) +
                        scaleIn(
                            spring(dampingRatio = 0.72f, stiffness = 420f),
                            initialScale = 0.82f,
                            transformOrigin = TransformOrigin(0.1f, 1f),
                        ) +
                        slideInVertically(spring(dampingRatio = 0.8f, stiffness = 420f)) { it / 5 }
                },
                exit = if (reduceMotion) {
                    ExitTransition.None
                } else {
                    fadeOut(tween(140)) +
                        scaleOut(
                            tween(160),
                            targetScale = 0.9f,
                            transformOrigin = TransformOrigin(0.1f, 1f),
                        )
                },
            ) {
                Row(
                    modifier = Modifier
                        .velnoTraSurface(
                            colors.surface,
                            VelnoTraTheme.shapes.pill,
                            VelnoTraTheme.elevation.float,
                            colors.hairline,
                        )
                        .padding(horizontal = 6.dp, vertical = 4.dp)
                        .selectableGroup(),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    emojis.forEachIndexed { index, emoji ->
                        TrayEmoji(
                            emoji,
                            emojiName(emoji),
                            emoji == current,
                            index,
                            reduceMotion,
                        ) {
                            // The pick is reported at once, and the tray then animates out with no
                            // follow-up callback.
                            onPick(emoji)
                            close()
                        }
                    }
                    if (onMore != null) {
                        val moreLabel = stringResource(R.string.suggest_more_emoji)
                        // Unlike an emoji pick, onMore is passed to close, so it runs only after
                        // the tray has fully left.
                        Box(
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .popIn(emojis.size, reduceMotion)
                                .size(30.dp)
                                .velnoTraSurface(colors.surfaceSoft, CircleShape)
                                .clip(CircleShape)
                                .clickable(role = Role.Button) { close(onMore) }
                                .semantics { contentDescription = moreLabel },
                            contentAlignment = Alignment.Center,
                        ) {
                            VelnoTraIcon(
                                VelnoTraIcons.Plus,
                                contentDescription = null,
                                tint = colors.textTertiary,
                                size = 15.dp,
                            )
                        }
                    }
                }
            }
        }
    }
}
