/*
 * Shows a list of strings in a box five rows tall that snaps each scroll so one row settles under
 * the centre. A centred index, derived from the list's scroll position, drives the haptic ticks,
 * the selection callback, the accessibility state text and each row's fade and text style. The
 * incoming selectedIndex only sets where the list starts when its state is first remembered; later
 * picks reach the caller through onSelected.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme

import kotlin.math.abs

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Drum-roll picker. [onSelected] receives the centred index once scrolling
 * has stopped. A highlight band behind the centre row is drawn when
 * [highlight] is set.
 */
@Composable
fun WheelPicker(
    values: List<String>,
    selectedIndex: Int,
    onSelected: (Int) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    align: TextAlign = TextAlign.Center,
    highlight: Boolean = true,
) {
    // For an empty list the upper bound becomes 0 rather than -1, so coerceIn gets a valid range
    // and the result is 0.
    val clamped = selectedIndex.coerceIn(0, (values.size - 1).coerceAtLeast(0))
    // The two-row content padding means the item at the top at offset 0 sits in the centre row, so
    // starting at clamped puts it under the band.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = clamped)
    val scope = rememberCoroutineScope()
    // For example, 48dp at density 2 gives 96px, making the half-row threshold below 48px.
    val rowPx = with(LocalDensity.current) { RowHeight.toPx() }

    // Index of the row under the centre band: the first visible row, or the
    // next one once it has scrolled more than half a row out of view.
    val centered by remember {
        derivedStateOf {
            val firstIndex = listState.firstVisibleItemIndex
            val offset = listState.firstVisibleItemScrollOffset
            // With rowPx 96, index 3 scrolled by 50px gives 50 > 48, so row 4 counts as centred.
            firstIndex + if (offset > rowPx / 2) 1 else 0
        }
    }

    val haptic = LocalHapticFeedback.current
    // These hold the newest callback and list, so the effects below, keyed only on listState, use
    // current values without restarting.
    val latestOnSelected by rememberUpdatedState(onSelected)
    val latestValues by rememberUpdatedState(values)

    // Haptic tick each time a new row reaches the centre.
    LaunchedEffect(listState) {
        // Dropping the first value skips the index present at launch, so only later row changes
        // tick.
        snapshotFlow { centered }
            .distinctUntilChanged()
            .drop(1)
            .collect { haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove) }
    }

    // Commit selection once scrolling has stopped.
    LaunchedEffect(listState) {
        // Pairing the scroll flag with the index reports a row when a scroll ends. The first
        // value, taken while idle, reports the starting row at once, so selectedIndex 1 calls
        // onSelected(1) when the picker appears.
        snapshotFlow { listState.isScrollInProgress to centered }
            .distinctUntilChanged()
            .collect { (inProgress, index) ->
                if (!inProgress && latestValues.isNotEmpty()) latestOnSelected(index.coerceIn(0, latestValues.size - 1))
            }
    }

    // The height is 48dp × 5 = 240dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(RowHeight * VisibleItems)
            .semantics(mergeDescendants = false) {
                contentDescription = label
                // Falls back to an empty state text when the centred index is outside the list.
                stateDescription = values.getOrNull(centered) ?: ""
            },
        contentAlignment = Alignment.Center,
    ) {
        // Centered highlight band.
        if (highlight) {
            // Declared before the list, so it is drawn behind the rows, and the outer box centres
            // it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RowHeight)
                    .background(VelnoTraTheme.colors.surfaceSoft, VelnoTraTheme.shapes.block),
            )
        }
        // VisibleItems / 2 is 2 by integer division, so 96dp of padding above and below lets the
        // first and last rows reach the centre.
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(vertical = RowHeight * (VisibleItems / 2)),
            flingBehavior = rememberSnapFlingBehavior(lazyListState = listState),
        ) {
            itemsIndexed(values) { index, value ->
                val distance = abs(index - centered)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(RowHeight)
                        .clickable {
                            // Scrolling the tapped row to the top of the content area brings it to
                            // the centre, and the selection is reported once the animation stops.
                            scope.launch {
                                listState.animateScrollToItem(index)
                            }
                        }
                        .graphicsLayer {
                            // Distance 2 or more fades to 0.25.
                            alpha = when (distance) {
                                0 -> 1f
                                1 -> 0.55f
                                else -> 0.25f
                            }
                        },
                    contentAlignment = when (align) {
                        // Justify and other alignments fall through to centring the box.
                        TextAlign.End -> Alignment.CenterEnd
                        TextAlign.Start -> Alignment.CenterStart
                        else -> Alignment.Center
                    },
                ) {
                    Text(
                        text = value,
                        color = VelnoTraTheme.colors.textPrimary,
                        textAlign = align,
                        style = if (distance == 0) {
                            // Only the centred row uses the larger style.
                            VelnoTraTheme.typography.dishName
                        } else {
                            VelnoTraTheme.typography.body
                        },
                    )
                }
            }
        }
    }
}

/**
 * An odd count leaves one centre row with two rows above it and two below.
 */
private const val VisibleItems = 5
private val RowHeight = 48.dp

@VelnoTraPreviews
@Composable
private fun WheelPickerPreview() = PreviewSurface {
    // Feeding onSelected back into index mirrors how a caller keeps the selection.
    var index by remember { mutableIntStateOf(1) }
    WheelPicker(
        values = listOf("1", "2", "3", "4", "5"),
        selectedIndex = index,
        onSelected = { index = it },
        label = "Servings",
    )
}
