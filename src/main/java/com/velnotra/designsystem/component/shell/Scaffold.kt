/*
 * Builds a screen shell in Compose: a scaffold that layers page content, a bottom column and an
 * optional overlay, plus screen heads, a compact top bar, a bottom action bar and a scrolling list
 * column. VelnoTraScaffold measures its bottom bar and floating action into state and passes the
 * resulting top and bottom space to content as PaddingValues, which ScreenColumn applies to its
 * LazyColumn. The bottom bar's hide and show follows the scroll behavior's shown flag while the
 * keyboard is closed, and headerGone turns list scroll into the 0 to 1 value that CompactTopBar
 * reads. Sliding titles share the last shown title through LocalTitleRelay, which each
 * SlidingTitle writes after composing.
 */
package com.velnotra.designsystem.component.shell

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.rememberTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.LocalPageGround
import com.velnotra.designsystem.component.feedback.VelnoTraRefreshBox
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.feedback.ToastHost
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.designsystem.component.foundation.BesideOrUnder
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.rememberWholeWordsWidth
import com.velnotra.designsystem.component.foundation.slideAlong
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.designsystem.theme.rememberReducedMotion

/**
 * Defaults to null, so without a provider a SlidingTitle always starts from its own title and
 * records nothing for the next view.
 */
internal val LocalTitleRelay = staticCompositionLocalOf<TitleRelay?> { null }

private val keepTransparent = Color.Transparent

/**
 * Children of the outer Box are layered in order: content, then the bottom column (floating
 * action, toasts, bar), then the overlay. Their traversalIndex values 0, 1 and 2 make screen
 * readers visit them in that same order.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
public fun VelnoTraScaffold(
    modifier: Modifier = Modifier,
    ground: ScreenGround = ScreenGround.Canvas,
    bottomBar: @Composable (() -> Unit)? = null,
    floatingAction: @Composable (() -> Unit)? = null,
    toastHostState: ToastHostState = rememberToastHostState(),
    overlay: @Composable (BoxScope.() -> Unit)? = null,
    hideOnScroll: Boolean = false,
    content: @Composable (contentPadding: PaddingValues) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    val scrollBehavior = rememberHideOnScroll()
    val reduceMotion = rememberReducedMotion()
    val density = LocalDensity.current
    // Both heights start at 0dp and are filled by onSizeChanged after the first layout. Until then
    // the content padding lacks them, and each change recomposes with the new padding.
    var barHeight by remember { mutableStateOf(0.dp) }
    var fabHeight by remember { mutableStateOf(0.dp) }
    val statusInset = WindowInsets.statusBars.asPaddingValues()
    val navigationInset = WindowInsets.navigationBars.asPaddingValues()
    val floorColor = if (ground == ScreenGround.White) colors.surface else colors.background
    val imeBottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    // The keyboard counts as open only when the IME bottom inset is above zero.
    val keyboardOpen = imeBottom > 0.dp
    // Auto-hide is off while the keyboard is open, so the bar stays visible above the keyboard.
    val autoHide = hideOnScroll && !keyboardOpen
    val hidden = autoHide && !scrollBehavior.shown
    // 0 means the bar is fully shown and 1 fully hidden. Hiding takes 340 ms and showing takes 300
    // ms; with reduced motion the value snaps.
    val barProgress by animateFloatAsState(
        targetValue = if (hidden) 1f else 0f,
        animationSpec =
            if (reduceMotion) snap() else tween(if (hidden) 340 else 300, easing = FastOutSlowInEasing),
        label = "bottom bar",
    )
    // Space kept free for the keyboard under the content. Example: IME inset 300dp, bar 80dp
    // including a 24dp navigation inset gives 300 + (80 − 24) = 356dp. With no bar it is 300dp,
    // and 0dp while the keyboard is closed.
    val keyboardGap =
        when {
            !keyboardOpen -> 0.dp
            bottomBar == null -> imeBottom
            // The bar height already includes the navigation inset; only the rest
            // is added on top of the keyboard.
            else -> imeBottom + (barHeight - navigationInset.calculateBottomPadding()).coerceAtLeast(0.dp)
        }
    // Example with the keyboard closed: a bar measured at 80dp gives 80dp. With no bar, only the
    // navigation inset, say 24dp, is reserved.
    val barGap =
        when {
            // The bar docks to the keyboard instead, so the panel rests flush.
            keyboardOpen -> 0.dp
            bottomBar != null -> barHeight
            else -> navigationInset.calculateBottomPadding()
        }

    Box(modifier.fillMaxSize().background(floorColor)) {
        // The padding lifts content above the keyboard and bar. Consuming the same amount as
        // insets keeps a nested imePadding, such as ScreenColumn's, from adding the keyboard a
        // second time.
        Box(
            Modifier
                .padding(bottom = keyboardGap)
                .consumeWindowInsets(PaddingValues(bottom = keyboardGap))
                .then(
                    if (hideOnScroll && bottomBar != null) {
                        // The scroll connection is attached only when hiding is asked for and a
                        // bar exists to hide.
                        Modifier.nestedScroll(scrollBehavior.connection)
                    } else {
                        Modifier
                    },
                ).semantics {
                    isTraversalGroup = true
                    traversalIndex = 0f
                },
        ) {
            // Content receives the floor color as LocalPageGround. ScreenColumn's status band and
            // CompactTopBar paint with it, so they match the screen background.
            CompositionLocalProvider(LocalPageGround provides floorColor) {
                // Example with keyboard closed, an 80dp bar, a 68dp floating action height and
                // spacing.lg of 16dp: bottom is 80 + 68 + 16 = 164dp. The top always takes the
                // status bar inset.
                content(
                    PaddingValues(
                        top = statusInset.calculateTopPadding(),
                        bottom =
                            barGap +
                                when {
                                    // The floating action space is dropped when the keyboard is
                                    // open, matching the floating action being removed at that
                                    // time.
                                    keyboardOpen || floatingAction == null -> 0.dp
                                    else -> fabHeight
                                } + VelnoTraTheme.spacing.lg,
                    ),
                )
            }
        }

        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .semantics {
                    isTraversalGroup = true
                    traversalIndex = 1f
                },
        ) {
            // The floating action leaves composition while the IME is visible, so fabHeight keeps
            // its last measured value.
            if (floatingAction != null && !WindowInsets.isImeVisible) {
                Box(
                    Modifier
                        .align(Alignment.End)
                        .padding(
                            start = VelnoTraTheme.spacing.gutter,
                            end = VelnoTraTheme.spacing.gutter,
                            bottom = VelnoTraTheme.spacing.md,
                        )
                        .let { if (bottomBar == null) it.navigationBarsPadding() else it }
                        .onSizeChanged {
                            // onSizeChanged comes after the padding modifiers, so it reports the
                            // button's inner size; 12dp is added to that for the content's bottom
                            // padding.
                            fabHeight = with(density) { it.height.toDp() } + 12.dp
                        },
                ) { floatingAction() }
            }
            // Placed between the floating action and the bar, so toasts appear just above the bar.
            ToastHost(
                state = toastHostState,
                modifier =
                    Modifier.padding(
                        horizontal = VelnoTraTheme.spacing.gutter,
                        vertical = VelnoTraTheme.spacing.sm,
                    ),
            )
            if (bottomBar != null) {
                Box(
                    Modifier
                        .windowInsetsPadding(WindowInsets.ime.union(WindowInsets.navigationBars))
                        .onSizeChanged {
                            // The measured size is inside the inset padding, so the navigation
                            // inset is added back. barHeight therefore always includes that inset,
                            // which keyboardGap relies on, even while the keyboard pads the bar.
                            barHeight = with(density) { it.height.toDp() } + navigationInset.calculateBottomPadding()
                        }.graphicsLayer {
                            // At progress 1 the bar moves down by its height plus the navigation
                            // inset, which takes it fully below the screen edge, and its alpha
                            // drops to 0.6. Doing this in graphicsLayer avoids a new layout on
                            // every animation frame.
                            translationY = barProgress * (size.height + navigationInset.calculateBottomPadding().toPx())
                            alpha = 1f - barProgress * 0.4f
                        },
                ) { bottomBar() }
            }
        }

        // The overlay fills the whole scaffold and is composed last, so it is drawn above content
        // and the bottom column.
        if (overlay != null) {
            Box(
                Modifier.fillMaxSize().semantics {
                    isTraversalGroup = true
                    traversalIndex = 2f
                },
            ) { overlay() }
        }
    }
}

/**
 * The screen head: an optional eyebrow over the screen title and an optional subtitle.
 *
 * With [besideContent] the title and that content are laid out by [BesideOrUnder], using the
 * width of the title's whole words; without it the title stands alone. [titleIndex] turns on
 * the sliding title, with [titleView] telling which view the title belongs to.
 */
@Composable
public fun ScreenHeader(
    title: String,
    modifier: Modifier = Modifier,
    eyebrow: String? = null,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    backLabel: String = stringResource(R.string.control_back),
    actions: @Composable () -> Unit = {},
    besideContent: @Composable (() -> Unit)? = null,
    eyebrowColor: Color = VelnoTraTheme.colors.textTertiary,
    backIcon: VelnoTraIconSpec = VelnoTraIcons.chevronLeft,
    titleIndex: Long? = null,
    titleView: Int? = null,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = VelnoTraTheme.spacing.gutter)
            .padding(top = VelnoTraTheme.spacing.sm, bottom = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // The back button is shown only when onBack is given, and it uses backLabel as its content
        // description.
        if (onBack != null) {
            RoundIconButton(
                icon = backIcon,
                contentDescription = backLabel,
                onClick = onBack,
                modifier = Modifier.padding(end = VelnoTraTheme.spacing.sm),
                style = RoundButtonStyle.Floating,
            )
        }
        // The text column takes the remaining width, which leaves the actions at their natural
        // width. It is moved down 2dp only when a back button is shown.
        Column(Modifier.weight(1f).padding(top = if (onBack != null) 2.dp else 0.dp)) {
            if (eyebrow != null) {
                Eyebrow(
                    text = eyebrow,
                    modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
                    color = eyebrowColor,
                )
            }
            // Both layouts below reuse this same title lambda, so the heading semantics and the
            // sliding choice stay the same in each.
            val titleText: @Composable () -> Unit = {
                // Marked as a heading so screen readers can jump between screen heads.
                val titleModifier = Modifier.semantics { heading() }
                if (titleIndex == null) {
                    Text(
                        text = title,
                        modifier = titleModifier,
                        color = colors.textPrimary,
                        style = VelnoTraTheme.typography.screenTitle,
                    )
                } else {
                    // A null titleView still slides on index changes, but the title never starts
                    // from a relayed title.
                    SlidingTitle(title, titleIndex, titleView, titleModifier)
                }
            }
            if (besideContent == null) {
                titleText()
            } else {
                // The whole-words width of the title is passed to BesideOrUnder as textMin.
                val titleWidth = rememberWholeWordsWidth(title, VelnoTraTheme.typography.screenTitle)
                BesideOrUnder(
                    textMin = titleWidth,
                    after = besideContent,
                    gap = VelnoTraTheme.spacing.sm,
                    under = VelnoTraTheme.spacing.xs,
                    text = titleText,
                )
            }
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                    modifier = Modifier.padding(top = VelnoTraTheme.spacing.xs),
                )
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
            verticalAlignment = Alignment.Top,
        ) {
            actions()
        }
    }
}

/**
 * A compact top bar with the title, an optional back button and an action row. It fades and
 * slides in as [shown] rises from 0 to 1, and is not composed at all while [shown] stays at or
 * below 0.01. [shown] is read lazily so the bar follows it without recomposing.
 */
@Composable
public fun CompactTopBar(
    title: String,
    shown: () -> Float,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    backLabel: String = stringResource(R.string.control_back),
    actions: @Composable () -> Unit = {},
) {
    // derivedStateOf recomposes only when the threshold is crossed, not on every change of shown.
    // Below it the bar is not composed at all.
    val isShown by remember { derivedStateOf { shown() > 0.01f } }
    if (!isShown) return
    val colors = VelnoTraTheme.colors
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .graphicsLayer {
                    // Read inside the layer block, so changes redraw without recomposing. Example:
                    // 0.5 gives alpha 0.5 and a 3dp upward offset; 1 or more gives full opacity
                    // and no offset.
                    val progress = shown().coerceIn(0f, 1f)
                    alpha = progress
                    translationY = -6.dp.toPx() * (1f - progress)
                }.background(LocalPageGround.current)
                // Hairline along the bottom edge of the bar.
                .drawBehind {
                    // A 1dp line across the full width at the bar's bottom edge.
                    drawLine(
                        colors.hairline,
                        androidx.compose.ui.geometry.Offset(0f, size.height),
                        androidx.compose.ui.geometry.Offset(size.width, size.height),
                        strokeWidth = 1.dp.toPx(),
                    )
                }.padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            RoundIconButton(
                icon = VelnoTraIcons.chevronLeft,
                contentDescription = backLabel,
                onClick = onBack,
                style = RoundButtonStyle.Soft,
                size = VelnoTraTheme.sizes.controlCompact,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        }
        Text(
            text = title,
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.dayTitle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            actions()
        }
    }
}

/**
 * How far the list's leading header of [headerHeight] pixels has scrolled away, from 0 to 1,
 * for the [CompactTopBar] fade. The fade runs from 45% to 85% of the header height, and is
 * complete once the first visible item is past the header.
 */
internal fun LazyListState.headerGone(headerHeight: Int): Float {
    // Once the first visible item is past the header, the result is 1 whatever the offset.
    if (firstVisibleItemIndex > 0) return 1f
    // coerceAtLeast(1) keeps a zero or negative height from dividing by zero.
    val rise = firstVisibleItemScrollOffset.toFloat() / headerHeight.coerceAtLeast(1)
    // Example with headerHeight 200: offset 90 gives rise 0.45 and result 0, offset 130 gives
    // (0.65 − 0.45) / 0.4 = 0.5, and offset 170 or more gives 1.
    return ((rise - 0.45f) / 0.4f).coerceIn(0f, 1f)
}

/**
 * A bottom bar holding a column of actions on the surface color with a light shadow.
 * [filled] paints the surface color below the bar across the navigation bar inset so
 * content does not show through it.
 */
@Composable
public fun BottomActionBar(
    modifier: Modifier = Modifier,
    filled: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = VelnoTraTheme.colors
    val navigationInset = WindowInsets.navigationBars.asPaddingValues()
    // The sheet elevation shadow at 8% alpha.
    val shadow = VelnoTraTheme.elevation.sheet.copy(alpha = 0.08f)
    val base = modifier.fillMaxWidth().velnoTraShadow(shadow, RectangleShape)
    val paint =
        if (filled) {
            // Paints from the bar's bottom edge downward, outside its bounds, across the
            // navigation inset plus one pixel.
            base.drawBehind {
                val fillHeight = navigationInset.calculateBottomPadding().toPx() + 1f
                drawRect(
                    colors.surface,
                    topLeft = androidx.compose.ui.geometry.Offset(0f, size.height),
                    size = androidx.compose.ui.geometry.Size(size.width, fillHeight),
                )
            }
        } else {
            base
        }
    // The shadow and the optional fill come before the surface background in the chain, and the
    // padding applies inside that background.
    Column(
        modifier =
            paint
                .background(colors.surface)
                .padding(
                    horizontal = VelnoTraTheme.spacing.gutter,
                    vertical = VelnoTraTheme.spacing.md,
                ),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        content = content,
    )
}

/**
 * The title that slides to its new text whenever [index] changes; the slide direction follows
 * whether the index rose or fell. [LocalTitleRelay] carries the last shown title across views,
 * so the title of a newly shown view slides in from the previous one.
 */
@Composable
private fun SlidingTitle(
    title: String,
    index: Long,
    view: Int?,
    modifier: Modifier,
) {
    val motion = VelnoTraTheme.motion
    val reduceMotion = rememberReducedMotion()
    val relay = LocalTitleRelay.current
    // A title relayed from another view starts one step before or after this one, depending
    // on which view comes first.
    val transitionState =
        remember {
            val relayTitle = relay?.title
            val relayView = relay?.view
            MutableTransitionState(
                if (view != null && relayTitle != null && relayView != null && relayView != view && relayTitle != title) {
                    (if (view > relayView) index - 1L else index + 1L) to relayTitle
                } else {
                    index to title
                },
            )
        }
    // The target is set on every composition. Because contentKey uses only the index, a new title
    // with the same index updates in place with no slide.
    transitionState.targetState = index to title
    // Runs after a successful composition, so the relay holds this view's title and view for the
    // next SlidingTitle to start from.
    SideEffect {
        if (relay != null) {
            relay.title = title
            relay.view = view
        }
    }
    val transition = rememberTransition(transitionState, label = "title")
    transition.AnimatedContent(
        modifier = modifier,
        transitionSpec = { slideAlong(targetState.first > initialState.first, motion, reduceMotion) },
        contentAlignment = Alignment.TopStart,
        contentKey = { it.first },
    ) {
        Text(text = it.second, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.screenTitle)
    }
}

/**
 * A full-size lazy column inside the pull-to-refresh box. Once the list is scrolled, a band in
 * [LocalPageGround] covers the status bar area; unless [fullStatusBand] is set, that band is no
 * taller than the top of [contentPadding].
 */
@Composable
public fun ScreenColumn(
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    horizontalPadding: Dp = VelnoTraTheme.spacing.gutter,
    itemSpacing: Dp = VelnoTraTheme.spacing.section,
    refreshState: RefreshState = RefreshState(),
    onRefresh: (() -> Unit)? = null,
    refreshLabel: String? = null,
    fullStatusBand: Boolean = false,
    content: LazyListScope.() -> Unit,
) {
    VelnoTraRefreshBox(refreshState, onRefresh, modifier.fillMaxSize(), refreshLabel) {
        // Only the top and bottom of contentPadding are applied. imePadding adds only the part of
        // the keyboard inset that the scaffold has not already consumed.
        LazyColumn(
            modifier = Modifier.fillMaxSize().imePadding(),
            state = state,
            contentPadding =
                PaddingValues(
                    top = contentPadding.calculateTopPadding(),
                    bottom = contentPadding.calculateBottomPadding(),
                ),
            verticalArrangement = Arrangement.spacedBy(itemSpacing),
            content = content,
        )
        // Example: a 24dp status bar with contentPadding top 24dp gives a 24dp band, while a top
        // of 0dp gives no band unless fullStatusBand is set.
        var statusBand = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        if (!fullStatusBand) {
            statusBand = minOf(contentPadding.calculateTopPadding(), statusBand)
        }
        // Keyed on state so a new list state gets a new derived value. The value is true as soon
        // as the list leaves its very top.
        val scrolled by remember(state) {
            derivedStateOf { state.firstVisibleItemIndex > 0 || state.firstVisibleItemScrollOffset > 0 }
        }
        if (scrolled && statusBand > 0.dp) {
            // Composed after the list and filled with the page ground color, only while scrolled
            // and while the band has height.
            Box(Modifier.fillMaxWidth().height(statusBand).background(LocalPageGround.current))
        }
    }
}

/** Horizontal padding of the screen gutter. */
@Composable
public fun Modifier.gutter(): Modifier = padding(horizontal = VelnoTraTheme.spacing.gutter)

/**
 * Preview of the default scaffold holding a ScreenColumn whose single item is a ScreenHeader with
 * an eyebrow and a subtitle.
 */
@VelnoTraScreenPreviews
@Composable
private fun ScaffoldPreview() {
    VelnoTraTheme {
        VelnoTraScaffold { contentPadding ->
            ScreenColumn(contentPadding) {
                item {
                    ScreenHeader(title = "Preview title", eyebrow = "Eyebrow", subtitle = "Caption")
                }
            }
        }
    }
}
