package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * If mine is not among the options, it is still put in front, and the tray gets one extra entry.
 */
fun trayOrder(mine: String?): List<String> {
    val all = SuggestionEmojiOptions.map { it.emoji }
    return if (mine == null) all else listOf(mine) + all.filter { it != mine }
}

/**
 * The sort is stable, so entries with equal mine keep their incoming order.
 */
fun List<SuggestionReactionTotal>.yoursFirst(): List<SuggestionReactionTotal> =
    sortedWith(compareByDescending { it.mine })

@Composable
private fun TrayEmoji(
    text: String,
    description: String,
    selected: Boolean,
    order: Int,
    reduced: Boolean,
    onClick: () -> Unit,
) {
    val suggest = VelnoTraTheme.colors.suggest
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed && !reduced) 0.86f else 1f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 600f),
        label = "press",
    )
    val bg by animateColorAsState(
        targetValue = if (selected) suggest.mine else Color.Transparent,
        animationSpec = tween(200),
        label = "mine",
    )
    // This layer's press scale multiplies with the entrance scale from popIn.
    Box(
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .popIn(order, reduced)
            .size(36.dp)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .velnoTraSurface(
                color = bg,
                shape = CircleShape,
                border = if (selected) suggest.mineLine else null,
                borderWidth = 1.5.dp,
            )
            .clip(CircleShape)
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                indication = null,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .semantics(mergeDescendants = false) { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, fontSize = 22.sp, lineHeight = 22.sp)
    }
}

// Staggered entrance: after a delay based on the position, the emoji fades in and springs to full size.
@Composable
private fun Modifier.popIn(order: Int, reduced: Boolean): Modifier {
    // Both start values are read only on first composition, because remember has no key, so a
    // later change to reduced does not reset them.
    val scale = remember { Animatable(if (reduced) 1f else 0.4f) }
    val alpha = remember { Animatable(if (!reduced) 0f else 1f) }
    // Keyed on Unit, the entrance runs once per tray item and does not restart on recomposition.
    LaunchedEffect(Unit) {
        if (reduced) return@LaunchedEffect
        // Each position adds 25 ms, so item 3 starts after 20 + 3 × 25 = 95 ms.
        delay(20L + order * 25L)
        // The fade runs in a child coroutine so it plays alongside the scale spring, which
        // suspends until it settles.
        launch { alpha.animateTo(1f, tween(120, easing = LinearEasing)) }
        scale.animateTo(
            1f,
            spring(dampingRatio = 0.55f, stiffness = 500f),
        )
    }
    // The values are read inside the layer block, so animation frames update the layer without
    // recomposing.
    return graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
        this.alpha = alpha.value
    }
}
