package com.velnotra.feature.recipes.cooksnap

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInCubic
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalHapticFeedback
import com.velnotra.designsystem.theme.VelnoTraTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun StepsInOrder(
    steps: List<CookStep>,
    initialIndex: Int,
    sourceRect: Rect,
    onPositionChange: (List<String>, Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // Unkeyed remember keeps the first steps; later changes to steps are ignored.
    val order = remember { steps.map { it.photo }.toMutableStateList() }
    // With a duplicate photo the last text wins, and indexOf on order finds only the first match.
    val label = remember { steps.associate { it.photo to it.text } }
    val index = remember { mutableIntStateOf(initialIndex) }
    val progress = remember { Animatable(0f) }
    val playing = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<String?>(null) }
    val dragging = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current

    // Entrance goes from 0 to 1; close animates back to 0.
    LaunchedEffect(Unit) { progress.animateTo(1f, spring(0.82f, 400f)) }

    val close = remember(onPositionChange, scope, progress, onDismiss) {
        {
            stepsInOrderClick(order, onPositionChange, scope, playing, selected, dragging, index, progress, onDismiss)
        }
    }
    BackHandler(onBack = close)

    val wiggle = rememberInfiniteTransition(label = "wiggle")
    val wiggleAngle = wiggle.animateFloat(
        initialValue = -1.5f, targetValue = 1.5f,
        animationSpec = infiniteRepeatable(tween(140, easing = LinearEasing), RepeatMode.Reverse), label = "tilt"
    )

    BoxWithConstraints(Modifier.fillMaxSize()) {
        StepsInOrderContent(
            sourceRect, order, haptics, progress, close, initialIndex, selected, playing, wiggleAngle, scope, index, dragging, colors
        )
    }
}

private fun stepsInOrderIntValue(intState: MutableIntState): Int = intState.intValue

private fun stepsInOrderFlagValue(flag: MutableState<Boolean>): Boolean = flag.value

private fun setStepsInOrderFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun stepsInOrderTextValue(text: MutableState<String?>): String? = text.value

private fun stepsInOrderSelectedValue(selected: MutableState<String?>): String? = selected.value

// Closes the overlay once: reports the current order and the step to resume from, then animates out.
private fun stepsInOrderClick(
    order: SnapshotStateList<String>,
    onPositionChange: (List<String>, Int) -> Unit,
    scope: CoroutineScope,
    playing: MutableState<Boolean>,
    selected: MutableState<String?>,
    dragging: MutableState<String?>,
    index: MutableIntState,
    progress: Animatable<Float, AnimationVector1D>,
    onDismiss: () -> Unit,
) {
    // The playing flag makes this run once; a second back press or tap during the exit animation
    // does nothing, since the flag is never reset here.
    if (!stepsInOrderFlagValue(playing)) {
        setStepsInOrderFlag(playing, true)
        setStepsInOrderText(selected, null)
        // Resume from the dragged step if it is still in order, else from the stored index clamped
        // into range (index 7 with 5 steps gives 4). Order must be non-empty, because coerceIn(0,
        // -1) throws.
        val start = stepsInOrderSelectedValue(dragging)?.let { key ->
            order.indexOf(key).takeIf { it >= 0 } ?: stepsInOrderIntValue(index).coerceIn(0, order.lastIndex)
        } ?: stepsInOrderIntValue(index).coerceIn(0, order.lastIndex)
        setStepsInOrderIndex(index, start)
        // Pass a copy so the caller never holds the live state list.
        onPositionChange(order.toList(), start)
        scope.launch {
            // onDismiss runs only after the exit finishes; if scope is cancelled first, it is
            // never called.
            progress.animateTo(0f, tween(320, easing = EaseInCubic))
            onDismiss()
        }
    }
}
