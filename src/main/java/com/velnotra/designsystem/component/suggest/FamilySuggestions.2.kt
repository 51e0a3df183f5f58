package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlinx.coroutines.delay

// Pill with a stack of suggestion faces; when it starts open, its label
// collapses after a delay (instantly when reduced motion is on).
@Composable
fun SuggestionsPill(
    faces: List<SuggestionFace>,
    label: String,
    description: String,
    initiallyOpen: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val suggest = VelnoTraTheme.colors.suggest
    val reduceMotion = rememberReducedMotion()
    // Only the first value is used; later changes don't reopen the label.
    val startOpen = remember { initiallyOpen }
    // Progress from 1 (label shown) to 0 (faces only), scaling the end padding, gap, label width
    // and alpha together. At 0.5 the end padding is 6.5dp, the gap 3dp and the label at most 55dp.
    val open = remember { Animatable(if (startOpen) 1f else 0f) }
    // The effect's key never changes, so it runs once while the pill stays composed, and the
    // reduceMotion read below is the value from when it launched.
    LaunchedEffect(startOpen) {
        if (!startOpen) {
            return@LaunchedEffect
        }
        delay(2_600)
        if (!reduceMotion) {
            open.animateTo(0f, tween(450))
        } else {
            open.snapTo(0f)
        }
    }

    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .height(28.dp)
            .velnoTraSurface(
                background = suggest.pill,
                shape = VelnoTraTheme.shapes.pill,
                borderColor = suggest.pillLine,
            )
            .clickable(role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { this.contentDescription = description }
            .padding(start = 3.dp, end = 3.dp + 7.dp * open.value),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // At most three faces are shown.
        FaceStack(faces = faces.take(3), size = 22.dp)
        // At 0 the gap and label leave composition, so the collapsed pill is just the faces plus
        // 3dp padding each side.
        if (open.value > 0f) {
            Spacer(Modifier.width(6.dp * open.value))
            // The label is hidden from accessibility, so the description is read alone.
            Text(
                text = label,
                modifier = Modifier
                    .widthIn(max = 110.dp * open.value)
                    .graphicsLayer { alpha = open.value }
                    .clearAndSetSemantics { },
                color = VelnoTraTheme.colors.accentText,
                style = VelnoTraTheme.typography.captionStrong,
                maxLines = 1,
                overflow = TextOverflow.Clip,
            )
        }
    }
}
