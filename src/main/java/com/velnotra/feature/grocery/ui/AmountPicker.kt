/*
 * Shows an item's amount as a small pill and lets the user pick a new one from a popup wheel.
 * AmountButton keeps two pieces of state: whether the popup is open and a short-lived saved flag.
 * When it opens, it turns the item's current and usual amounts into normalized Measure values and
 * passes them to AmountWheel. AmountWheel places a focusable popup over the pill, with one tab per
 * Measures.Kind and a snapping list of that kind's options. Only the row under the centre band can
 * be tapped. A pick closes the popup, shows a brief check and then forwards the Measure to the
 * caller.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.feature.grocery.R
import com.velnotra.model.GroceryItem
import com.velnotra.model.text.resolve
import kotlinx.coroutines.delay

/**
 * The amount cell. The button shows the amount with a small caret. Tapping it opens a popup with a snapping
 * wheel of amounts, grouped into unit tabs.
 */
private val TABS_HEIGHT = 40.dp
/**
 * Height of one wheel row. The wheel uses it for the row boxes, the highlight band and the
 * half-row threshold that decides which row counts as centred.
 */
internal val ROW_HEIGHT = 44.dp
/**
 * Total wheel height. Half of what is left after one row, (220 − 44) / 2 = 88dp, becomes the top
 * and bottom content padding, so the first and last options can still scroll into the centre band.
 */
private val WHEEL_HEIGHT = 220.dp

/**
 * When readOnly is set, the pill has no click handler and no caret, and its end padding becomes
 * 10dp so both sides match. onPick only runs from inside the wheel, after the popup has been
 * closed.
 */
@Composable
fun AmountButton(
    item: GroceryItem,
    readOnly: Boolean,
    onPick: (Measure) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    var open by remember { mutableStateOf(false) }
    // Shows a check briefly after a pick.
    var justSaved by remember { mutableStateOf(false) }
    // Keyed on justSaved, so the effect restarts each time the flag changes. Only the true case
    // waits 1400 ms and clears it. Clearing it relaunches the effect with false, which does
    // nothing.
    LaunchedEffect(justSaved) {
        if (justSaved) {
            delay(1_400)
            justSaved = false
        }
    }
    // Whether an amount counts as picked depends on the raw quantity string, not on amountValue.
    // So a non-blank quantity with no amountValue still shows as picked, displaying that raw text.
    val picked = item.quantity.isNotBlank()
    val modifyAmount = stringResource(R.string.grocery_change_amount)
    val noAmount = stringResource(R.string.grocery_amount_unset)

    val shape = RoundedCornerShape(50)

    // The popup is composed inside this box, so the box is the anchor whose bounds the position
    // provider receives.
    Box(contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier
                .height(28.dp)
                .clip(shape)
                .background(if (open) colors.accentTint else colors.surfaceSoft)
                .border(1.dp, if (open) colors.accentMarker else colors.hairline, shape)
                .then(
                    if (readOnly) Modifier
                    else Modifier.clickable(
                        onClickLabel = modifyAmount,
                        role = Role.Button,
                        onClick = { open = !open },
                    ),
                )
                .padding(start = 10.dp, end = if (readOnly) 10.dp else 7.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The check is decorative, so it has no content description. It only appears during
            // the justSaved window that follows a pick.
            if (justSaved) VelnoTraIcon(icon = VelnoTraIcons.check, contentDescription = null, tint = colors.refreshDone, size = 12.dp)
            // If amountValue is set, it is formatted with amountUnit. If not, the raw quantity is
            // shown, and an unpicked cell shows the none label, which is read aloud as the unset
            // description.
            Text(
                text = if (picked) item.amountValue?.let { Measures.text(it, item.amountUnit).resolve() } ?: item.quantity
                else stringResource(R.string.grocery_amount_none),
                color = if (picked) colors.accentText else colors.textTertiary,
                style = if (picked) VelnoTraTheme.typography.captionStrong.ownDirection()
                else VelnoTraTheme.typography.captionStrong,
                modifier = if (picked) Modifier else Modifier.semantics { contentDescription = noAmount },
            )
            // The caret points up while the popup is open and down while it is closed.
            if (!readOnly) VelnoTraIcon(
                icon = if (open) VelnoTraIcons.chevronUp else VelnoTraIcons.chevronDown,
                contentDescription = null,
                tint = colors.textTertiary,
                size = 10.dp,
            )
        }

        // The wheel exists only while open is true. Closing it drops its tab and scroll state, so
        // every opening starts again from the current amount.
        if (open) {
            // The current and usual amounts as measures, if set.
            val current = item.amountValue?.let { Measure(it, Measures.normalize(item.amountUnit)) }
            val usual = item.usualValue?.let { Measure(it, Measures.normalize(item.usualUnit)) }

            // The order of steps matters: the popup closes first, then the check is armed, then
            // the caller receives the Measure.
            AmountWheel(
                current = current,
                usual = usual,
                onPick = {
                    open = false
                    justSaved = true
                    onPick(it)
                },
                onDismiss = { open = false },
            )
        }
    }
}

@Composable
private fun AmountWheel(current: Measure?, usual: Measure?, onPick: (Measure) -> Unit, onDismiss: () -> Unit) {
    val colors = VelnoTraTheme.colors
    val density = LocalDensity.current
    // Right-aligns the popup to the button and centres the wheel on it, kept inside the window.
    val hover = remember(density) {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize,
            ): IntOffset {
                // up = 40dp + 110dp = 150dp, the distance from the popup's top to the middle of
                // the wheel. Subtracting it from the anchor's centre puts the wheel's centre band
                // level with the pill. For example, at density 2 with an anchor centre y of 600px,
                // y = 600 − 300 = 300.
                val up = with(density) { (TABS_HEIGHT + (WHEEL_HEIGHT / 2)).roundToPx() }
                // The popup's right edge lines up with the pill's right edge. The upper bound is
                // floored at 0 so coerceIn keeps a valid range when the popup is wider than the
                // window. For example, a 1080px window and a 416px popup allow x from 0 to 664.
                val x = (anchorBounds.right - popupContentSize.width)
                    .coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))
                val y = (anchorBounds.center.y - up)
                    .coerceIn(0, (windowSize.height - popupContentSize.height).coerceAtLeast(0))
                return IntOffset(x, y)
            }
        }
    }

    // Because the popup is focusable, it takes input focus, and dismiss requests such as an
    // outside tap or back go to onDismiss.
    Popup(
        popupPositionProvider = hover,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true),
    ) {
        // Starts on the tab of the current amount's unit.
        var kind by remember { mutableStateOf(Measures.kindOf(current?.unit)) }

        Column(
            modifier = Modifier
                .width(208.dp)
                .velnoTraSurface(
                    color = colors.surface,
                    shape = RoundedCornerShape(22.dp),
                    elevation = VelnoTraTheme.elevation.lift,
                    border = colors.hairline,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(TABS_HEIGHT)
                    .background(colors.surfaceSoft)
                    .padding(6.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Every Kind gets an equal-width tab. Tapping one replaces kind, which rebuilds
                // the wheel below.
                Measures.Kind.entries.forEach { k ->
                    val selected = k == kind
                    // The resolved label serves as both the visible text and the accessibility
                    // click label.
                    val key = stringResource(k.label)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .clip(RoundedCornerShape(50))
                            .background(if (selected) colors.accent else Color.Transparent)
                            .clickable(role = Role.Tab, onClickLabel = key) { kind = k }
                            .semantics { this.selected = selected },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = key,
                            color = if (selected) colors.onAccent else colors.textSecondary,
                            style = VelnoTraTheme.typography.fine.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                }
            }

            // Snapping wheel of the selected kind's amounts, starting at the current amount.
            key(kind) {
                // key(kind) throws away the list state and remembered values whenever the tab
                // changes, so the new kind's list starts fresh at its own start index.
                val options = remember(kind) { Measures.options(kind, current, usual) }
                // If current is not in this kind's options, for example because it is null or
                // belongs to another tab, the wheel starts a third of the way down. With 9
                // options, that is index 3.
                val start = options.indexOf(current).takeIf { it >= 0 } ?: (options.size / 3)
                // The initial index only applies when the state is first created, which happens
                // each time key(kind) starts over.
                val state = rememberLazyListState(start)
                val itemPx = with(density) { ROW_HEIGHT.toPx() }
                // The row sitting under the center of the wheel.
                val centeredIdx by remember {
                    derivedStateOf {
                        // With the vertical content padding, the item at scroll index i with
                        // offset 0 fills the centre band. Once that item has moved more than half
                        // a row up, the next one counts instead. For example, at density 2 a row
                        // is 88px, so an offset of 50 is above 44 and adds 1.
                        state.firstVisibleItemIndex + if (state.firstVisibleItemScrollOffset > itemPx / 2) 1 else 0
                    }
                }
                // Snapping to the centre means every scroll ends with one row inside the highlight
                // band, in line with centeredIdx.
                val flingBehavior = rememberSnapFlingBehavior(lazyListState = state, snapPosition = SnapPosition.Center)

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(WHEEL_HEIGHT),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The highlight band is drawn behind the list. It is pushed down by the same
                    // 88dp as the content padding, so it sits exactly under the centred row.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp)
                            .padding(
                                top = (WHEEL_HEIGHT - ROW_HEIGHT) / 2,
                            )
                            .height(ROW_HEIGHT)
                            .clip(RoundedCornerShape(14.dp))
                            .background(colors.accentTint),
                    )

                    // Offscreen compositing keeps the DstIn mask limited to the list's own pixels.
                    // Without it, the blend would also cut into the popup surface underneath.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                            .drawWithContent {
                                drawContent()
                                // DstIn keeps the list's pixels scaled by the gradient's alpha.
                                // The top and bottom 30% (66dp each) fade out, and the middle 88dp
                                // stays fully opaque.
                                drawRect(
                                    brush = Brush.verticalGradient(
                                        0f to Color.Transparent,
                                        0.3f to Color.Black,
                                        0.7f to Color.Black,
                                        1f to Color.Transparent,
                                    ),
                                    blendMode = BlendMode.DstIn,
                                )
                            },
                        state = state,
                        contentPadding = PaddingValues(vertical = (WHEEL_HEIGHT - ROW_HEIGHT) / 2),
                        flingBehavior = flingBehavior,
                    ) {
                        // Options can include null entries. These are shown with the none label
                        // and cannot be picked.
                        itemsIndexed(options) { i, m ->
                            val centered = i == centeredIdx
                            val noAmount = stringResource(R.string.grocery_amount_unset)
                            // Only the centred row can be clicked, so scrolling alone never picks
                            // a value and a tap on any other row does nothing. Tapping a centred
                            // null row returns early without calling onPick.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(ROW_HEIGHT)
                                    .then(if (centered) Modifier.clickable { onPick(m ?: return@clickable) } else Modifier),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = m?.let { Measures.text(it.value, it.unit).resolve() }
                                        ?: stringResource(R.string.grocery_amount_none),
                                    color = when {
                                        // Centred styling takes priority, so a null option at the
                                        // centre uses the accent colour instead of the muted one.
                                        centered -> colors.accentText
                                        m == null -> colors.textTertiary
                                        else -> colors.textPrimary
                                    },
                                    style = (if (centered) VelnoTraTheme.typography.label else VelnoTraTheme.typography.body)
                                        .ownDirection(),
                                    fontWeight = if (centered) FontWeight.Bold else FontWeight.Medium,
                                    modifier = if (m == null) {
                                        // A null row shows the none label but is read aloud with
                                        // the unset description, the same as the unpicked pill.
                                        Modifier.semantics {
                                            contentDescription = noAmount
                                        }
                                    } else {
                                        Modifier
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
