package com.velnotra.designsystem.component.suggest

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion

/** Review sheet laid over the enclosing box: a dimming scrim that dismisses on tap, a card that slides
 *  in from the bottom, and a reaction burst drawn over the current item's anchor. With reduced motion
 *  the transitions run with zero duration. */
@Composable
fun BoxScope.SuggestionReviewSheet(
    visible: Boolean,
    items: List<SuggestionReviewUi>,
    index: Int,
    animated: Boolean,
    onKeep: (String) -> Unit,
    onAccept: (String) -> Unit,
    onReact: (String, String) -> Unit,
    onSeeAll: () -> Unit,
    onDismiss: () -> Unit,
    onBurstShown: (String) -> Unit,
    onDetails: ((String) -> Unit)? = null,
    selectedId: String? = null,
    onEdit: ((String, String) -> Unit)? = null
) {
    val colors = VelnoTraTheme.colors

    val reduced = rememberReducedMotion()
    // A zero duration makes every tween below jump to its end state. Fades and slides still run,
    // with no motion in between.
    val dur = if (reduced) 0 else VelnoTraTheme.motion.sheet

    // An empty list keeps the sheet, scrim and back handler hidden even when visible is true, so
    // the code below never shows a sheet with no item.
    val shown = visible && items.isNotEmpty()
    // The back handler is registered only while the sheet is shown, so back presses go elsewhere
    // once it hides.
    if (shown) BackHandler(onBack = onDismiss)

    val sheetBounds = remember { mutableStateOf<Rect?>(null) }
    // This stays null until the sheet content reports an anchor, and no burst is drawn before
    // that.
    val burstAnchor = remember { mutableStateOf<Rect?>(null) }

    // Tracks the bounds of the enclosing box for the card content.
    Box(Modifier.matchParentSize().onGloballyPositioned { sheetBounds.value = it.boundsInRoot() })

    // One string serves as both the click label and the content description of the scrim.
    val closeType = androidx.compose.ui.res.stringResource(R.string.suggest_review_close)

    AnimatedVisibility(visible = shown, enter = fadeIn(tween(dur)), exit = fadeOut(tween(dur))) {
        // Tapping the scrim dismisses the sheet, without a ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            Modifier.fillMaxSize().background(colors.scrim).clickable(
                interactionSource = interactionSource,
                indication = null,
                onClickLabel = closeType,
                onClick = onDismiss
            ).semantics {
                contentDescription = closeType
            }
        )
    }
    // The slide offset lambda returns the card's full height, so the card enters from just below
    // the bottom edge and leaves the same way.
    AnimatedVisibility(
        visible = shown,
        modifier = Modifier.align(Alignment.BottomCenter),
        enter = slideInVertically(tween(dur)) { it },
        exit = slideOutVertically(tween(dur)) { it }
    ) {
        renderSheetContent(
            index,
            items,
            colors,
            dur,
            selectedId,
            onSeeAll,
            onReact,
            onDetails,
            onEdit,
            sheetBounds,
            burstAnchor,
            onKeep,
            animated,
            onAccept,
            this
        )
    }

    // The burst plays over the anchor of the current item, once per item id.
    items.getOrNull(index.coerceIn(0, (items.size - 1).coerceAtLeast(0)))?.takeIf { shown }?.let { target ->
        val playBurst = remember(target.id) { target.playBurst && target.burst.isNotEmpty() }
        burstAnchor.value?.let { anchor ->
            if (playBurst) {
                val density = LocalDensity.current
                // The anchor is in pixels. The offset truncates each coordinate, so 12.7 becomes
                // 12. The width converts pixels to dp: a 300 px anchor at density 2 gives 150 dp.
                val withWidth = Modifier.offset { IntOffset(anchor.left.toInt(), anchor.top.toInt()) }
                    .width(with(density) { (anchor.right - anchor.left).toDp() })
                Box(modifier = withWidth, contentAlignment = Alignment.TopStart) {
                    ReactionBurst(target.burst, target.id, onFinished = { onBurstShown(target.id) })
                }
            }
        }
    }
}
