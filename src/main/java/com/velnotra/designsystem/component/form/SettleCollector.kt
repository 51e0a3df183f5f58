/*
 * Turns each (isScrolling, centre) pair into a haptic tick while the list scrolls, or into a pick
 * of the centre option once scrolling stops. A stop can only pick after a scrolling value has set
 * the shared settledOnce flag.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Collects `Pair(isScrolling, centre)`: fires a haptic while scrolling and, once scrolling stops with [pickOnSettle] set, picks the centre index. */
internal class SettleCollector<T>(
    private val settledOnce: Ref.BooleanRef,
    private val haptics: HapticFeedback,
    private val pickOnSettle: Boolean,
    private val options: List<String>,
    private val pickDelegate: State<(Int) -> Unit>,
) : FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        val (isScrolling, centre) = value
        if (isScrolling) {
            settledOnce.element = true
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        } else if (settledOnce.element && pickOnSettle) {
            // Clamps the centre into the option range, so centre 7 with 5 options picks 4. Options
            // must be non-empty, since coerceIn(0, -1) throws. The callback is read from
            // pickDelegate at each stop, so the latest one runs.
            pickDelegate.value.invoke(centre.coerceIn(0, options.size - 1))
        }
    }
}
