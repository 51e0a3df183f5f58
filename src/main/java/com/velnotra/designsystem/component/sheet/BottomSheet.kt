/*
 * Draws a modal bottom sheet inside the caller's BoxScope: a scrim plus a sheet that slides up,
 * built on the bare sheet surface that follows it. The modal layer owns the enter and exit
 * animations, back handling, scrim taps, optional drag-to-close and the height rule. It hands a
 * sized modifier and a drag modifier down to VelnoTraSheet. VelnoTraSheet stacks a grip and title
 * region, an optional pinned header, a scrolling body and a footer in one Column. Every dismiss
 * path only calls onDismiss; the sheet hides only once the caller sets visible to false.
 */
package com.velnotra.designsystem.component.sheet

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.dismiss
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlinx.coroutines.launch

/**
 * Fling threshold compared with the velocity that draggable reports on release, in pixels per
 * second along the vertical axis; downward is positive.
 */
private const val PULL_CLOSE_SPEED = 1800f
/**
 * Duration in milliseconds of the animation that returns a released sheet to offset 0 when it does
 * not close.
 */
private const val SPRING_BACK_MS = 220
/**
 * Drag distance past which a slow release still closes; it is converted to pixels with the current
 * density, so at density 3 it is 360 px.
 */
private val PULL_CLOSE_DISTANCE = 120.dp

/**
 * A modal bottom sheet: scrim + slide-up surface with grab handle.
 * Hoisted — controlled by [visible]; the caller owns the host layout.
 *
 * [dismissible] = false hides the sheet's close button. [dragToDismiss]
 * makes the sheet pullable: past the close distance — or fast enough —
 * it closes, otherwise it springs back. It is off by default.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BoxScope.VelnoTraModalSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    dismissible: Boolean = true,
    /** Fraction of the screen the sheet occupies (0..1). */
    fraction: Float = .9f,
    footer: (@Composable ColumnScope.() -> Unit)? = null,
    /** Size the sheet to its content, capped at [fraction] of the available height. */
    fullScreen: Boolean = false,
    leading: (@Composable () -> Unit)? = null,
    /** Expand the sheet to the full height while the keyboard is shown. */
    imeAware: Boolean = false,
    header: (@Composable ColumnScope.() -> Unit)? = null,
    /** Let the content fill the remaining height of the sheet. */
    fixedHeight: Boolean = false,
    lazyContent: (LazyListScope.() -> Unit)? = null,
    aboveTitle: (@Composable () -> Unit)? = null,
    dragToDismiss: Boolean = false,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // Reads the keyboard inset only when imeAware is set; otherwise the value stays false and the
    // full-height keyboard branch below can never be chosen.
    val imeVisible = if (imeAware) WindowInsets.isImeVisible else false
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()
    // Under reduced motion every tween here gets 0 ms, so the scrim fade and the sheet slide
    // complete at once.
    val sheetMs = if (reducedMotion) 0 else motion.sheet
    // The back handler is registered only while visible is true, so a hidden sheet never
    // intercepts back presses.
    if (visible) BackHandler(onBack = onDismiss)
    // One resolved string serves both as the scrim's click label and as its content description.
    val closeLabel = stringResource(R.string.control_close_sheet)

    // The scrim and the sheet use separate AnimatedVisibility blocks with the same flag and
    // duration, so the scrim fades while the sheet slides.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(sheetMs)),
        exit = fadeOut(tween(sheetMs)),
    ) {
        // A full-size scrim with no ripple; tapping anywhere outside the sheet calls onDismiss.
        Box(
            Modifier
                .fillMaxSize()
                .background(VelnoTraTheme.colors.scrim)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClickLabel = closeLabel,
                    onClick = onDismiss,
                )
                .semantics { contentDescription = closeLabel },
        )
    }
    // The sheet is pinned to the bottom and lifted by the keyboard inset; the slide lambda returns
    // the full height, so it enters from just below the box and leaves the same way.
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .imePadding(),
        enter = slideInVertically(tween(sheetMs, easing = motion.easeEnter)) { it },
        exit = slideOutVertically(tween(sheetMs, easing = motion.easeExit)) { it },
    ) {
        val density = LocalDensity.current
        // Kept inside the animated content, so once the exit finishes and the content leaves
        // composition, the next opening starts again at 0.
        val dragOffset = remember { Animatable(0f) }
        val scope = rememberCoroutineScope()
        val closeDistancePx = with(density) { PULL_CLOSE_DISTANCE.toPx() }
        val dragModifier = if (dragToDismiss) {
            // Each drag delta is applied with snapTo and clamped at 0, so the sheet can follow a
            // downward pull but never rises above its resting place.
            val dragState = rememberDraggableState { delta ->
                scope.launch { dragOffset.snapTo((dragOffset.value + delta).coerceAtLeast(0f)) }
            }
            // This modifier reaches VelnoTraSheet only as contentModifier, so drags register on
            // the grip and title region while the body keeps its own scrolling.
            Modifier.draggable(
                state = dragState,
                orientation = Orientation.Vertical,
                onDragStopped = { velocity ->
                    val closes = velocity > PULL_CLOSE_SPEED || dragOffset.value > closeDistancePx
                    if (closes) {
                        // Closes on either condition: at density 3, a 100 px pull released at 2000
                        // px/s closes; a 400 px slow pull closes; a 200 px slow pull springs back.
                        // An upward fling has negative velocity and never closes by speed. The
                        // offset is not reset, so the exit slide starts from where the finger left
                        // the sheet.
                        onDismiss()
                    } else {
                        // onDragStopped runs as a suspend block, so the spring-back animation can
                        // be awaited here directly.
                        dragOffset.animateTo(0f, tween(SPRING_BACK_MS))
                    }
                },
            )
        } else {
            Modifier
        }
        // The lambda form of offset reads the animated value during placement, so each drag step
        // moves the sheet without recomposing its content.
        val sheetModifier = modifier.offset { IntOffset(0, dragOffset.value.toInt()) }
        // Order sets priority: a visible keyboard (only when imeAware) wins over fullScreen, and
        // fullScreen wins over the fixed fraction.
        val heightModifier = when {
            // With the keyboard up, the sheet stretches to the top, stopping below the status bar
            // plus a small gap.
            imeVisible -> sheetModifier
                .statusBarsPadding()
                .padding(top = VelnoTraTheme.spacing.sm)
                .fillMaxHeight()

            // A custom measure that caps height without forcing it: with maxHeight 2000 and
            // fraction 0.9 the cap is 1800, so content asking for 900 gets 900 and content asking
            // for 2500 gets 1800.
            fullScreen -> sheetModifier.layout { m, constraints ->
                val h = (constraints.maxHeight * fraction).toInt()
                // minHeight is dropped to 0 so the child may be shorter than any incoming minimum
                // and wrap its content.
                val p = m.measure(constraints.copy(minHeight = 0, maxHeight = h))
                // The layout reports exactly the child's measured size and places it at the
                // origin.
                layout(p.width, p.height) { p.place(0, 0) }
            }

            else -> sheetModifier.fillMaxHeight(fraction)
        }
        // fill is true with the keyboard up or with fixedHeight, which makes the body box claim
        // all remaining height instead of wrapping.
        VelnoTraSheet(
            title = title,
            modifier = heightModifier
                .semantics {
                    paneTitle = title
                    // The semantics dismiss action is always present. dismissible = false removes
                    // only the close button; back, a scrim tap, a drag and this action still call
                    // onDismiss.
                    dismiss {
                        onDismiss()
                        // Returning true reports the accessibility dismiss action as handled.
                        true
                    }
                },
            subtitle = subtitle,
            onClose = if (dismissible) onDismiss else null,
            footer = footer,
            leading = leading,
            fill = imeVisible || fixedHeight,
            header = header,
            lazyContent = lazyContent,
            aboveTitle = aboveTitle,
            contentModifier = dragModifier,
            content = content,
        )
    }
}

/**
 * The bare sheet surface, with no scrim, back handling or drag; VelnoTraModalSheet adds those.
 */
@Composable
fun VelnoTraSheet(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onClose: (() -> Unit)? = null,
    footer: (@Composable ColumnScope.() -> Unit)? = null,
    leading: (@Composable () -> Unit)? = null,
    /** Let [content] fill the remaining height instead of sizing to its content. */
    fill: Boolean = false,
    /** Pinned supplementary content between the title row and the scrolling body — stays
     *  fixed while [content] scrolls. */
    header: (@Composable ColumnScope.() -> Unit)? = null,
    /** LazyColumn DSL for the scrolling body. */
    lazyContent: (LazyListScope.() -> Unit)? = null,
    /** Presented above the centered title. */
    aboveTitle: (@Composable () -> Unit)? = null,
    /** Extra modifier applied to the grip and title region (drag handling). */
    contentModifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    val shapes = VelnoTraTheme.shapes
    // The caller's modifier comes first, so the height rule and drag offset chosen above apply to
    // the whole shadowed surface.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraShadow(
                spec = VelnoTraTheme.elevation.sheet,
                shape = shapes.sheet,
            )
            .velnoTraSurface(
                color = colors.surface,
                shape = shapes.sheet,
            )
            // Consume taps on the sheet so they don't fall through to the
            // scrim; each inner scrollable keeps its own consumer.
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            ),
    ) {
        // Drag region: the grip and the title row travel together, so a
        // vertical drag anywhere up here reads as a sheet drag while the
        // body scrolls untouched.
        Column(modifier = contentModifier) {
        // The grip handle is drawn as a pill from the theme's handle size and a circle shape,
        // centered on top.
        Box(
            modifier = Modifier
                .padding(top = 10.dp)
                .align(Alignment.CenterHorizontally)
                .size(VelnoTraTheme.sizes.grabHandleWidth, VelnoTraTheme.sizes.grabHandleHeight)
                .background(colors.backgroundDeep, CircleShape),
        )

        // Two title layouts: with aboveTitle, the title and subtitle are centered under the slot,
        // and this branch renders neither leading nor the close button.
        if (aboveTitle != null) {
            // Above-title layout: slot, centered title, centered subtitle.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = spacing.gutter)
                    .padding(top = spacing.lg),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                aboveTitle()
                // Its 10 dp top padding adds to the column's 6 dp spacing, leaving a wider gap
                // below the slot.
                Text(
                    title,
                    style = VelnoTraTheme.typography.sheetTitle,
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .semantics { heading() },
                )
                // The centered subtitle uses the label style at normal weight; the row layout uses
                // the caption style instead.
                subtitle?.let {
                    Text(
                        it,
                        style = VelnoTraTheme.typography.label.copy(fontWeight = FontWeight.Normal),
                        color = colors.textSecondary,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        } else {
            // The row centers its children vertically only when a leading item exists; otherwise
            // they align to the top.
            Row(
                modifier = Modifier
                    .padding(
                        start = spacing.gutter,
                        top = spacing.md,
                        end = spacing.md,
                    ),
                verticalAlignment = if (leading != null) Alignment.CenterVertically else Alignment.Top,
            ) {
                // The leading item is followed by a fixed spacer of md plus xxs.
                leading?.let {
                    it()
                    Box(Modifier.width(spacing.md + spacing.xxs))
                }
                // The weight lets the title column take all leftover width, pushing the close
                // button to the end edge.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = spacing.xs),
                ) {
                    Text(
                        title,
                        style = VelnoTraTheme.typography.sheetTitle,
                        color = colors.textPrimary,
                        modifier = Modifier.semantics { heading() },
                    )
                    subtitle?.let {
                        Text(it, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
                    }
                }
                // The close button appears only with a non-null onClose; the modal passes null
                // when dismissible is false.
                onClose?.let {
                    RoundIconButton(
                        icon = VelnoTraIcons.Close,
                        contentDescription = stringResource(R.string.control_close),
                        onClick = it,
                        style = RoundButtonStyle.Soft,
                        size = 36.dp,
                    )
                }
            }
        }
        } // /drag region (grip + header)
        // The header sits outside the body box and the drag region, so it neither scrolls nor
        // starts a sheet drag.
        header?.let {
            // Pinned region between the title row and the body; it does not
            // scroll with the body.
            Column(
                modifier = Modifier.padding(vertical = spacing.md),
                verticalArrangement = Arrangement.spacedBy(spacing.md),
                horizontalAlignment = Alignment.Start,
            ) {
                header()
            }
        }
        // Both scroll states are remembered on every pass, whichever body is shown, so the shadow
        // check below can read the one in use.
        val scrollState = rememberScrollState()
        val listState = rememberLazyListState()
        // With fill false, the weight lets the body shrink to its content within the remaining
        // height; with fill true it always takes all of it.
        Box(modifier = Modifier.weight(1f, fill = fill)) {
            // A pinned header already carries its own spacing.md band, so
            // the body only adds top padding when there is no header.
            val bodyTopPadding = if (header != null) 0.dp else spacing.md
            // When lazyContent is given it replaces the plain body, and content is not composed.
            if (lazyContent != null) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(top = bodyTopPadding, bottom = spacing.lg),
                    content = lazyContent,
                )
            } else {
                // Padding comes after verticalScroll, so the top and bottom padding scroll along
                // with the content.
                Column(
                    modifier = Modifier
                        .verticalScroll(scrollState)
                        .padding(top = bodyTopPadding, bottom = spacing.lg),
                    verticalArrangement = Arrangement.spacedBy(spacing.md),
                    content = content,
                )
            }
            // Drawn after the body in the same Box, so the gradient overlays the body's top edge
            // rather than pushing it down.
            if (header != null) {
                // Fade in a shadow under the pinned header once the body is scrolled.
                val scrolled = if (lazyContent != null) listState.canScrollBackward else scrollState.value > 0
                // Fades in once the body leaves its top: canScrollBackward for the lazy list, a
                // non-zero offset for the plain column. The fade is instant under reduced motion.
                val shadowAlpha by animateFloatAsState(
                    targetValue = if (scrolled) 1f else 0f,
                    animationSpec = tween(if (rememberReducedMotion()) 0 else VelnoTraTheme.motion.quick),
                    label = "header shadow",
                )
                // A 10 dp gradient running from the theme shadow color at 14% alpha to
                // transparent.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(10.dp)
                        .graphicsLayer { alpha = shadowAlpha }
                        .background(
                            Brush.verticalGradient(
                                listOf(colors.shadow.copy(alpha = 0.14f), Color.Transparent),
                            ),
                        ),
                )
            }
        }
        // The footer sits below the body box and outside any scroll, so it stays anchored at the
        // sheet's bottom with room for the navigation bar.
        if (footer != null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = spacing.gutter)
                    .padding(bottom = spacing.lg)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(spacing.sm),
            ) {
                footer()
            }
        } else {
            // Without a footer, this empty box still reserves the navigation bar inset so the body
            // ends above it.
            Box(Modifier.navigationBarsPadding())
        }
    }
}

/**
 * The preview composes the theme wrapper with no sheet inside it.
 */
@VelnoTraScreenPreviews
@Composable
private fun SheetPreview() {
    VelnoTraTheme {
    }
}
