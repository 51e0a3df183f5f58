package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

// Moves the dragged step to the row under the current drag offset and ticks the haptics when it changes place.
private fun moveDraggedStep(
    draggedStep: MutableState<String?>,
    originPx: Float,
    rowHeightPx: Float,
    steps: SnapshotStateList<String>,
    haptic: HapticFeedback,
    dragOffset: MutableFloatState,
): Unit? = draggedStep.value?.let { step ->
    val target = ((dragOffset.floatValue - originPx + rowHeightPx / 2f) / rowHeightPx).toInt()
        .coerceIn(0, steps.lastIndex)
    val current = steps.indexOf(step)
    if (target != current) {
        // After the removal, target is the step's final index, so one remove-and-insert is enough.
        // The haptic fires only when the step actually changes place, not on every drag event.
        steps.add(target, steps.removeAt(current))
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
    // Returns Unit while a step is being dragged and null when none is.
    Unit
}

// Applies a drag delta to the offset, kept between 0 and the given maximum.
private fun applyDragDelta(maxOffsetPx: Float, dragOffset: MutableFloatState, delta: Float) {
    // The delta is subtracted, and the result is clamped to 0..maxOffsetPx. An offset of 10 with a
    // delta of 30 ends at 0, not -20.
    dragOffset.floatValue = (dragOffset.floatValue - delta).coerceIn(0f, maxOffsetPx)
}

// Scales the row and wobbles it, alternating direction on odd and even rows.
private fun GraphicsLayerScope.applyRowWobble(
    isDragged: Boolean,
    index: Int,
    wobbleFactor: Float,
    scale: State<Float>,
    wobblePaused: MutableState<Boolean>,
    wobbleAngle: State<Float>,
) {
    // Scale applies even to the dragged row, which never wobbles.
    scaleX = scale.value
    scaleY = scale.value
    rotationZ = if (!isDragged && !wobblePaused.value) {
        val parity = index % 2
        val angle = wobbleAngle.value
        (if (parity != 0) -angle else angle) * wobbleFactor
    } else {
        0f
    }
}

@Composable
private fun AddStepPage(
    step: Int,
    onProgressPhotoClick: () -> Unit,
    onCameraPickClick: () -> Unit,
    onWriteClick: () -> Unit,
) {
    val colors = VelnoTraTheme.colors

    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(26.dp))
                .background(colors.surface.copy(alpha = 0.5f))
                .border(2.dp, colors.backgroundDeep, RoundedCornerShape(26.dp))
                .padding(VelnoTraTheme.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(colors.accentTint),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    imageVector = VelnoTraIcons.camera,
                    contentDescription = null,
                    tint = colors.accentText,
                    size = 32.dp,
                )
            }
            Text(
                text = stringResource(R.string.cook_step, step),
                style = VelnoTraTheme.typography.cardTitle,
                color = colors.textPrimary,
            )
            Text(
                text = stringResource(R.string.cook_add_body),
                style = VelnoTraTheme.typography.body,
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(VelnoTraTheme.spacing.sm))
            VelnoTraButton(
                text = stringResource(R.string.cook_progress_photo),
                onClick = onProgressPhotoClick,
                leadingIcon = VelnoTraIcons.camera,
                modifier = Modifier.fillMaxWidth(),
            )
            VelnoTraButton(
                text = stringResource(R.string.cook_camera_pick),
                onClick = onCameraPickClick,
                style = ButtonStyle.Soft,
                leadingIcon = VelnoTraIcons.image,
                modifier = Modifier.fillMaxWidth(),
            )
            Text(
                text = stringResource(R.string.cook_add_written),
                style = VelnoTraTheme.typography.label,
                color = colors.accentText,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .clickable(role = Role.Button, onClick = onWriteClick)
                    .padding(12.dp),
            )
        }
    }
}
