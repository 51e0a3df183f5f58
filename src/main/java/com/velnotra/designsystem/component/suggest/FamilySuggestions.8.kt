package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion

/** Room left around the tray inside its popup, e.g. for its shadow. */
private val TRAY_SHADOW_ROOM = 24.dp

/**
 * The "add reaction" trigger button.
 */
@Composable
fun AddReactionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 26.dp,
) {
    val colors = VelnoTraTheme.colors
    // Resolved here because stringResource cannot be called inside the semantics block.
    val addReaction = stringResource(R.string.suggest_add_reaction)
    Box(
        modifier =
            modifier
                .minimumInteractiveComponentSize()
                .size(size)
                .velnoTraSurface(colors.surface, CircleShape, border = colors.hairline)
                .clip(CircleShape)
                .clickable(role = Role.Button, onClick = onClick)
                .semantics { contentDescription = addReaction },
        contentAlignment = Alignment.Center,
    ) {
        // The label comes from the button's semantics, so the icon has none.
        VelnoTraIcon(
            icon = VelnoTraIcons.SmilePlus,
            contentDescription = null,
            tint = colors.accentText,
            size = 14.dp,
            strokeWidth = 2f,
        )
    }
}

/**
 * The reaction picker, shown in a popup anchored at the bottom start of its parent.
 * Dismissing plays the exit animation before [onDismiss] is called.
 */
@Composable
fun ReactionTray(
    mine: String?,
    onReact: (String) -> Unit,
    onDismiss: () -> Unit,
    onAfter: (() -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    val reduced = rememberReducedMotion()
    // With reduced motion the tray starts fully shown, so no enter animation plays; otherwise it
    // starts hidden and is animated in below.
    val shown = remember { MutableTransitionState(initialState = reduced) }
    // Keyed on nothing, so the order is fixed from the first value of mine; later changes to mine
    // do not reorder it.
    val choices = remember { trayOrder(mine) }
    // Action to run once the exit animation has finished; non-null while the tray is closing.
    val after = remember { mutableStateOf<(() -> Unit)?>(null) }
    LaunchedEffect(Unit) { shown.targetState = true }
    // Runs only once the exit has finished: still targeted at exit and no longer animating.
    LaunchedEffect(shown.currentState, shown.isIdle) {
        // On first composition the state is idle and not targeted, so the null check is what keeps
        // this from dismissing before any close.
        if (after.value != null && !shown.targetState && shown.isIdle) {
            // The close action runs before onDismiss, while the tray is still in composition.
            after.value?.invoke()
            onDismiss()
        }
    }
    fun close(afterClose: () -> Unit = {}) {
        if (after.value != null) return // already closing; the first close's action owns the exit
        after.value = afterClose
        shown.targetState = false
    }
    val density = LocalDensity.current
    // Shifts the popup to compensate for the shadow room padded around the tray.
    val offset =
        with(density) {
            // At density 2, x is -48 px and y is -68 + 48 = -20 px.
            IntOffset(
                x = -TRAY_SHADOW_ROOM.roundToPx(),
                y = (-34).dp.roundToPx() + TRAY_SHADOW_ROOM.roundToPx(),
            )
        }
    // Outside taps and back go through close(), so the exit animation plays before dismissal.
    Popup(
        alignment = Alignment.BottomStart,
        offset = offset,
        onDismissRequest = { close() },
        properties = PopupProperties(focusable = true),
    ) {
        reactionTrayContent(
            shown = shown,
            reduced = reduced,
            colors = colors,
            choices = choices,
            onAfter = onAfter,
            mine = mine,
            onReact = onReact,
            after = after,
        )
    }
}
