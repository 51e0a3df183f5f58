package com.velnotra.feature.discover.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.discover.R
import com.velnotra.model.text.textResource

private val COMPACT_IDEA_HEIGHT: Dp = 36.dp

/** A search suggestion: a tappable pill with a leading icon. */
@Composable
private fun IdeaChip(
  label: String,
  compact: Boolean = false,
  icon: VelnoTraIconSpec = VelnoTraIcons.Search,
  onClick: () -> Unit,
) {
  val role = stringResource(R.string.search_idea_action)
  val spoken = textResource(R.string.search_idea_spoken, label)
  // Only compact chips use the fixed height; the others use the theme's touch-target minimum.
  // Either way it is a minimum, so larger text can make the chip taller.
  val height = if (compact) COMPACT_IDEA_HEIGHT else VelnoTraTheme.sizes.minTouchTarget
  // Order matters: clickable sits after the surface and before padding, so the whole pill, padding
  // included, is the touch area. Merging descendants makes the pill one accessibility node
  // described by the spoken text.
  Row(
    Modifier.defaultMinSize(minHeight = height)
      .velnoTraSurface(
        color = VelnoTraTheme.colors.surface,
        shape = VelnoTraTheme.shapes.pill,
        elevation = VelnoTraTheme.elevation.soft,
      )
      .clickable(role = Role.Button, onClickLabel = role, onClick = onClick)
      .semantics(mergeDescendants = true) { contentDescription = spoken }
      .padding(horizontal = if (compact) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.lg),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // No content description because the icon is decorative; the merged node already speaks the
    // label.
    VelnoTraIcon(icon, null, tint = VelnoTraTheme.colors.accentText, size = 16.dp)
    Spacer(Modifier.width(if (compact) VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs else VelnoTraTheme.spacing.sm))
    Text(label, style = VelnoTraTheme.typography.label, color = VelnoTraTheme.colors.textPrimary)
  }
}

/**
 * The resting "tap to search" affordance. It is not an editable field: tapping it invokes
 * [onClick].
 */
@Composable
fun SearchPill(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val role = stringResource(R.string.search_pill_action)
  val spoken = stringResource(R.string.search_pill_spoken)
  // Padding comes after clickable, so taps on the inset space around the icon and text still
  // trigger onClick.
  Row(
    modifier
      .gutter()
      .fillMaxWidth()
      .heightIn(min = 56.dp)
      .velnoTraSurface(
        color = VelnoTraTheme.colors.surface,
        shape = VelnoTraTheme.shapes.pill,
        elevation = VelnoTraTheme.elevation.soft,
      )
      .clickable(role = Role.Button, onClickLabel = role, onClick = onClick)
      .semantics(mergeDescendants = true) { contentDescription = spoken }
      .padding(horizontal = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    VelnoTraIcon(
      VelnoTraIcons.Search,
      null,
      tint = VelnoTraTheme.colors.textSecondary,
      size = VelnoTraTheme.iconSizes.row,
    )
    Spacer(Modifier.width(VelnoTraTheme.spacing.md))
    // This is display-only placeholder text; the pill takes no input and screen readers hear the
    // spoken description instead.
    Text(stringResource(R.string.search_placeholder), style = VelnoTraTheme.typography.body, color = VelnoTraTheme.colors.textPlaceholder)
  }
}
