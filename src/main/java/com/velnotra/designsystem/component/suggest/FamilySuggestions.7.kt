package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.model.text.pluralTextResource

@Composable
private fun ReactionChipOf(
    total: SuggestionReactionTotal,
    onToggle: (String) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    val suggest = colors.suggest
    val reducedMotion = rememberReducedMotion()
    val emojiName = emojiName(total.emoji)
    // The yours/others variant follows `total.mine`, so the announced text changes along with the
    // fill color.
    val label =
        pluralTextResource(
            if (total.mine) R.plurals.reaction_chip_yours else R.plurals.reaction_chip,
            total.count,
            emojiName,
            total.count,
        )
    // A zero-length tween snaps straight to the target color when reduced motion is on.
    val fill by animateColorAsState(
        targetValue = if (total.mine) suggest.mine else colors.surface,
        animationSpec = tween(if (reducedMotion) 0 else 220),
        label = "fill",
    )
    val line by animateColorAsState(
        targetValue = if (total.mine) suggest.mineLine else colors.hairline,
        animationSpec = tween(if (reducedMotion) 0 else 220),
        label = "line",
    )
    val shape = VelnoTraTheme.shapes.pill
    // The modifier order matters. `minimumInteractiveComponentSize` comes before `height`, so the
    // touch target can be larger than the 26dp pill. Clipping before `toggleable` keeps the ripple
    // inside the pill. Merging semantics makes screen readers announce `label` instead of the
    // emoji and number separately.
    Row(
        modifier =
            Modifier
                .minimumInteractiveComponentSize()
                .popIn(0, reducedMotion)
                .height(26.dp)
                .velnoTraSurface(fill = fill, shape = shape, border = line)
                .clip(shape)
                .toggleable(
                    value = total.mine,
                    role = Role.Checkbox,
                    onValueChange = { onToggle(total.emoji) },
                ).semantics(mergeDescendants = true) { contentDescription = label }
                .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(total.emoji, fontSize = 13.sp, lineHeight = 13.sp)
        AnimatedContent(
            targetState = total.count,
            transitionSpec = {
                if (reducedMotion) {
                    // With reduced motion the new count replaces the old one at once, without
                    // sliding or fading.
                    EnterTransition.None togetherWith ExitTransition.None
                } else {
                    // Rising counts slide in from below, falling counts from above.
                    val forward = targetState > initialState
                    // Forward counts start one row height below and exit upward, so the digits
                    // keep moving the same way. The exit negates `slide`, which makes the old
                    // number leave opposite to where the new one came from.
                    val slide = { height: Int -> if (forward) height else -height }
                    (slideInVertically(tween(220), slide) + fadeIn(tween(220))) togetherWith
                        (slideOutVertically(tween(180)) { height -> -slide(height) } + fadeOut(tween(180)))
                }
            },
            label = "count",
        ) { count ->
            Text(
                text = count.toString(),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.captionStrong,
            )
        }
    }
}
