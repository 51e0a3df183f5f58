package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion

/**
 * A 30 dp circular icon button on a [containerColor] surface; [color], when set, is passed on to that
 * surface. The button does not react to taps while [disabled].
 */
@Composable
private fun StripButton(
  spec: VelnoTraIconSpec,
  contentDescription: String,
  onClick: () -> Unit,
  disabled: Boolean,
  containerColor: Color,
  iconTint: Color,
  color: Color? = null,
) {
  // One shape for the surface and the clip keeps the ripple inside the drawn circle.
  val shape = CircleShape
  // The minimum interactive size comes before size(30.dp), so the touch target is enlarged while
  // the visible circle stays 30 dp. The Box carries the description and the icon passes null, so
  // it is announced once.
  Box(
    Modifier
      .minimumInteractiveComponentSize()
      .size(30.dp)
      .velnoTraSurface(containerColor, shape, borderColor = color)
      .clip(shape)
      .clickable(
        enabled = !disabled,
        onClickLabel = contentDescription,
        role = Role.Button,
        onClick = onClick,
      )
      .semantics { this.contentDescription = contentDescription },
    contentAlignment = Alignment.Center,
  ) { VelnoTraIcon(spec, contentDescription = null, tint = iconTint, size = 13.dp, strokeWidth = 2.5f) }
}

/**
 * Row of reaction chips, yours first ([yoursFirst]). Tapping a chip fires [onReact] with that chip's
 * emoji. A trailing "+" opens and closes a [ReactionTray], which also gets [onReact] and [onAdd].
 */
@Composable
public fun SuggestionReactionsRow(
  totals: List<SuggestionReactionTotal>,
  onReact: (String) -> Unit,
  modifier: Modifier = Modifier,
  onAdd: (() -> Unit)? = null,
) {
  val suggest = VelnoTraTheme.colors.suggest
  // Plain remember, so the tray closes again after a configuration change.
  var trayOpen by remember { mutableStateOf(false) }
  val reduceMotion = rememberReducedMotion()
  val rowMotion =
    if (reduceMotion) modifier
    else modifier.animateContentSize(
      animationSpec = spring(dampingRatio = 0.85f, stiffness = 380f),
    )
  // The "+" follows the last chip.
  Row(
    modifier = rowMotion,
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Keying by emoji keeps each chip's state when yoursFirst reorders them, so emojis are treated
    // as unique.
    for (reaction in totals.yoursFirst()) key(reaction.emoji) { ReactionChipOf(reaction, onReact) }
    Box(contentAlignment = Alignment.TopStart) {
      AddReactionButton(onClick = { trayOpen = !trayOpen }, size = 26.dp)
      if (trayOpen) {
        // activeEmoji is read from the unsorted totals and is null when nothing is mine. The
        // tray's onAdd only closes it; the row's onAdd is passed as onRemove.
        ReactionTray(
          activeEmoji = totals.firstOrNull { it.mine }?.emoji,
          onReact = onReact,
          onAdd = { trayOpen = false },
          onRemove = onAdd,
        )
      }
    }
  }
}
