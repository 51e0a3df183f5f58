/*
 * Shows a row of tabs above a five-row scrolling wheel of options. Whichever option sits in the
 * highlight band at the middle of the wheel counts as the current one. When a fling settles, the
 * wheel gives a haptic tick and can report that option. RollerButton draws a pill that opens this
 * wheel in a popup placed so the wheel's centre lines up with the pill's centre. A tap on a row in
 * that popup closes it and reports both the tab and the option index. The shared size constants at
 * the end tie together the row height, the wheel's padding and the popup placement.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

import kotlinx.coroutines.flow.distinctUntilChanged

/** A tab row over a snapping scroll roller. */
@Composable
fun TabbedRoller(
    tabs: List<String>,
    selectedTab: Int,
    onTab: (Int) -> Unit,
    options: List<String>,
    selected: Int?,
    onPick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    pickOnSettle: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    val density = LocalDensity.current
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .velnoTraSurface(
                    color = colors.surface,
                    shape = RoundedCornerShape(22.dp),
                    elevation = VelnoTraTheme.elevation.lift,
                    border = colors.hairline,
                ),
    ) {
        // Each tab takes an equal share of the row's width; an empty tabs list leaves the row
        // blank.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(TabsHeight)
                    .background(colors.surfaceSoft)
                    .padding(6.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            tabs.forEachIndexed { i, label ->
                val on = i == selectedTab
                // The selected tab is owned by the caller: a click only reports the index through
                // onTab, and the highlight moves once selectedTab comes back changed.
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .clip(RoundedCornerShape(50))
                            .background(if (on) colors.accent else Color.Transparent)
                            .clickable(
                                onClickLabel = label,
                                role = Role.Tab,
                            ) { onTab(i) }
                            .semantics { this.selected = on },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = label,
                        style = VelnoTraTheme.typography.fine.copy(fontWeight = FontWeight.SemiBold),
                        color = if (on) colors.onAccent else colors.textSecondary,
                        maxLines = 1,
                    )
                }
            }
        }

        // Opens on the selected beam; reseed when the tab changes.
        key(selectedTab) {
            // The start index is clamped into the list, so null starts at 0 and an out-of-range
            // value like 250 with 200 options starts at 199; with no options the upper bound is
            // lifted to 0. The two-row content padding means that the first visible item is the
            // one sitting in the band.
            val listState =
                rememberLazyListState(initialFirstVisibleItemIndex = (selected ?: 0).coerceIn(0, (options.size - 1).coerceAtLeast(0)))
            val rowHeightPx = with(density) { RollerRowHeight.toPx() }
            // No remember keys are needed because key(selectedTab) rebuilds listState, and this
            // block with it, whenever the tab changes.
            val centre by androidx.compose.runtime.remember {
                derivedStateOf {
                    // The first visible row counts as centred until it has scrolled past half its
                    // height. For example, with 44dp rows at density 2 (88px), an offset of 50px
                    // is more than 44, so the next row is taken instead.
                    listState.firstVisibleItemIndex + if (listState.firstVisibleItemScrollOffset > rowHeightPx / 2) 1 else 0
                }
            }
            // The settled beam: a tick and (pick-mode) a save once the fling lands.
            val haptics = LocalHapticFeedback.current
            // The collector below outlives recompositions, so it reads onPick through this holder
            // to always call the latest callback.
            val onPickNow = androidx.compose.runtime.rememberUpdatedState(onPick)
            // Keyed on listState, so each tab switch cancels the old collector and starts a fresh
            // one for the new list.
            LaunchedEffect(listState) {
                // The first emission only reflects the starting position, so it is skipped;
                // opening the wheel or switching tabs then neither ticks nor picks.
                var seeded = false
                snapshotFlow { listState.isScrollInProgress to centre }
                    .distinctUntilChanged()
                    .collect { (scrolling, beam) ->
                        if (!seeded) {
                            seeded = true
                            return@collect
                        }
                        // Because of distinctUntilChanged, a tick fires once per change of the
                        // (scrolling, centre) pair while not scrolling, such as the moment a fling
                        // lands. A centre outside the options, as with an empty list, is ignored.
                        if (!scrolling && beam in options.indices) {
                            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            // With pickOnSettle false, settling only ticks, and choosing happens
                            // only by tapping a row.
                            if (pickOnSettle) onPickNow.value.invoke(beam)
                        }
                    }
            }

            // The highlight band is drawn first and the list on top of it, so the centred row's
            // text sits over the band.
            Box(
                modifier = Modifier.fillMaxWidth().height(WheelHeight),
                contentAlignment = Alignment.TopStart,
            ) {
                // The band's top padding equals two rows, which places it exactly over the row
                // that the content padding centres.
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp)
                            .padding(top = (WheelHeight - RollerRowHeight) / 2)
                            .height(RollerRowHeight)
                            .clip(RoundedCornerShape(14.dp))
                            .background(colors.accentTint),
                )
                // Snapping to SnapPosition.Center together with two rows of padding at each end
                // lets even the first and last options come to rest in the band.
                LazyColumn(
                    state = listState,
                    flingBehavior = rememberSnapFlingBehavior(listState, SnapPosition.Center),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(vertical = (WheelHeight - RollerRowHeight) / 2),
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                            .drawWithContent {
                                drawContent()
                                // DstIn keeps the drawn rows only where the gradient is opaque, so
                                // the top and bottom 30% fade out toward the wheel's edges.
                                drawRect(
                                    brush =
                                        Brush.verticalGradient(
                                            0f to Color.Transparent,
                                            0.30f to Color.Black,
                                            0.70f to Color.Black,
                                            1f to Color.Transparent,
                                        ),
                                    blendMode = BlendMode.DstIn,
                                )
                            },
                ) {
                    itemsIndexed(options) { i, option ->
                        Box(
                            modifier =
                                Modifier
                                    .fillParentMaxWidth()
                                    .height(RollerRowHeight)
                                    .clickable(
                                        interactionSource = null,
                                        indication = null,
                                        onClickLabel = option,
                                        role = Role.Button,
                                    ) {
                                        // A tap reports the index directly and does not scroll the
                                        // wheel to it.
                                        onPick(i)
                                    },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The live centre row is styled as on the beam; only when centre is
                            // not a valid index does the caller's selected value decide.
                            val onBeam = i == (if (centre in options.indices) centre else selected)
                            Text(
                                text = option,
                                style =
                                    if (onBeam) {
                                        VelnoTraTheme.typography.label
                                    } else {
                                        VelnoTraTheme.typography.body
                                    },
                                color = if (onBeam) colors.accentText else colors.textTertiary,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** A pill that opens a TabbedRoller popup lined up on it. */
@Composable
fun RollerButton(
    text: String,
    placeholder: String,
    tabs: List<String>,
    selected: Int,
    optionsOf: (Int) -> List<String>,
    selectedOf: (Int) -> Int?,
    onPick: (Int, Int) -> Unit,
    modifier: Modifier = Modifier,
    /** Spoken name for the click; defaults to the placeholder. */
    clickLabel: String = placeholder,
) {
    val colors = VelnoTraTheme.colors
    // The popup's open state is owned here; the pill toggles it and a pick or dismiss clears it.
    var open by androidx.compose.runtime.remember { mutableStateOf(false) }
    // Blank text counts as empty, so the placeholder shows in the tertiary colour.
    val empty = text.isBlank()
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Row(
            modifier =
                Modifier
                    .height(34.dp)
                    .clip(RoundedCornerShape(50))
                    .background(if (open) colors.accentTint else colors.surfaceSoft)
                    .border(1.dp, if (open) colors.accentMarker else colors.hairline, RoundedCornerShape(50))
                    .clickable(
                        onClickLabel = clickLabel,
                        role = Role.Button,
                    ) { open = !open }
                    .padding(start = 12.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = if (empty) placeholder else text,
                style = VelnoTraTheme.typography.captionStrong,
                color = if (empty) colors.textTertiary else colors.accentText,
                maxLines = 1,
            )
            VelnoTraIcon(
                icon = if (open) VelnoTraIcons.chevronUp else VelnoTraIcons.chevronDown,
                contentDescription = null,
                size = 12.dp,
                tint = colors.textTertiary,
            )
        }
        // The popup's content leaves composition whenever open turns false, so the state
        // remembered inside it is reset on every opening.
        if (open) {
            // Line the wheel's centre up with the pill's centre, clamped to the window.
            val density = LocalDensity.current
            // The provider is rebuilt only when density changes, because it turns dp sizes into
            // pixels.
            val position =
                androidx.compose.runtime.remember(density) {
                    object : androidx.compose.ui.window.PopupPositionProvider {
                        override fun calculatePosition(
                            anchorBounds: androidx.compose.ui.unit.IntRect,
                            windowSize: androidx.compose.ui.unit.IntSize,
                            layoutDirection: androidx.compose.ui.unit.LayoutDirection,
                            popupContentSize: androidx.compose.ui.unit.IntSize,
                        ): androidx.compose.ui.unit.IntOffset {
                            // This is the distance from the popup's top to the wheel's centre: the
                            // tab row plus half the wheel, 40 + 110 = 150dp.
                            val shift = with(density) { (TabsHeight + WheelHeight / 2).roundToPx() }
                            // The popup's left edge aligns with the pill's left edge, moved in so
                            // the popup fits the window; if the popup is wider than the window, it
                            // is pinned at 0.
                            val x = anchorBounds.left.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))
                            // For example, at density 1 a pill centred at y = 400px gives 400 -
                            // 150 = 250, which is then clamped so the popup stays inside the
                            // window height.
                            val y =
                                (anchorBounds.center.y - shift).coerceIn(
                                    0,
                                    (windowSize.height - popupContentSize.height).coerceAtLeast(0),
                                )
                            return androidx.compose.ui.unit.IntOffset(x, y)
                        }
                    }
                }
            // Being focusable, the popup receives the dismiss request, for example from a back
            // press or a touch outside it, which closes it.
            androidx.compose.ui.window.Popup(
                popupPositionProvider = position,
                onDismissRequest = { open = false },
                properties = androidx.compose.ui.window.PopupProperties(focusable = true),
            ) {
                // The tab shown starts from the button's selected tab each time the popup opens,
                // and switching tabs here does not change the caller's value.
                val tab = androidx.compose.runtime.remember { androidx.compose.runtime.mutableIntStateOf(selected) }
                // Options and the selected index are looked up again for the current tab on every
                // recomposition, and a tab change reseeds the wheel through its key.
                TabbedRoller(
                    tabs = tabs,
                    selectedTab = tab.intValue,
                    onTab = { tab.intValue = it },
                    options = optionsOf(tab.intValue),
                    selected = selectedOf(tab.intValue),
                    onPick = {
                        open = false
                        onPick(tab.intValue, it)
                    },
                    pickOnSettle = false,
                    modifier = Modifier.width(264.dp),
                )
            }
        }
    }
}

private val TabsHeight = 40.dp
/**
 * This row height also sets the threshold used to decide the centre row and the size of the
 * highlight band.
 */
internal val RollerRowHeight = 44.dp
/**
 * Five rows: the centre row plus two on each side, which is why the vertical padding is
 * (WheelHeight - RollerRowHeight) / 2, two rows.
 */
private val WheelHeight = RollerRowHeight * 5

/**
 * The preview shows 200 options from 130g to 329g, and selected index 70 opens the wheel on 200g.
 */
@VelnoTraPreviews
@Composable
private fun TabbedRollerPreview() {
    PreviewSurface {
        TabbedRoller(
            tabs = listOf("Protein", "Carbs", "Fat", "Calories"),
            selectedTab = 0,
            onTab = {},
            options = List(200) { "${130 + it}g" },
            selected = 70,
            onPick = {},
        )
    }
}
