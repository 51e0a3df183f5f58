package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * Small inline help row: optional icon + title/caption copy + optional trailing control.
 *
 * The surface is drawn by `VelnoTraPanel` with a [PanelTone] derived from [tone].
 * When [onDismiss] is set, a `RoundIconButton` is rendered at the trailing edge with a
 * localized a11y label (`control_dismiss`).
 *
 * Optional [icon] renders a small `IconBadge` before the copy; its tone follows [tone].
 *
 * The [action] slot draws various trailing controls:
 * - `NoticeAction.Arrow` — round arrow-right button; the whole row is clickable too.
 * - `NoticeAction.Chevron` — chevron icon tinted with the secondary text color; the whole row is clickable.
 * - `NoticeAction.Button` — a compact primary button.
 * - `NoticeAction.Choice` — a two-button row below the copy (primary + ghost "later").
 */
@Composable
@Suppress("LongMethod")
fun InlineNotice(
  title: String,
  modifier: Modifier = Modifier,
  body: String? = null,
  icon: VelnoTraIconSpec? = null,
  /** Surface tone. Defaults to [NoticeTone.Accent]. */
  tone: NoticeTone = NoticeTone.Accent,
  /** Optional trailing affordance. Null = no trailing control. */
  action: NoticeAction? = null,
  /** Dismiss callback. Null hides the dismiss button. */
  onDismiss: (() -> Unit)? = null,
) {
  val colors = VelnoTraTheme.colors
  // Surface tones map to PanelTone for the background.
  val panelTone = when (tone) {
    // The when has no else, so adding a NoticeTone fails to compile here and in the badge mapping
    // below until both are mapped.
    NoticeTone.Accent -> PanelTone.Notice
    NoticeTone.Neutral -> PanelTone.Raised
    NoticeTone.Proposal -> PanelTone.ProposalNotice
  }
  // Derive a tappable click lambda from the whole-row affordance variants so the row
  // stays clickable for those cases.
  val rowClick: (() -> Unit)? = when (action) {
    is NoticeAction.Arrow -> action.onClick
    is NoticeAction.Chevron -> action.onClick
    else -> null
  }

  val panelShape = VelnoTraTheme.shapes.block
  VelnoTraPanel(
    modifier = modifier,
    tone = panelTone,
    shape = panelShape,
  ) {
    // When [rowClick] is set, the whole row is a clickable Role.Button and its
    // descendants' semantics are merged into it.
    val rowModifier = Modifier.fillMaxWidth().let { m ->
      if (rowClick != null) m.clickable(role = Role.Button, onClick = rowClick) else m
    }
    // Choice makes the copy column taller than the badge and trailing icons, so the row aligns to
    // the top. Centering would float the badge and dismiss button against the button row instead
    // of the title.
    val isChoice = action is NoticeAction.Choice
    Row(
      modifier = rowModifier
        .semantics(mergeDescendants = rowClick != null) { }
        .padding(
          horizontal = VelnoTraTheme.spacing.lg,
          vertical = VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs,
        ),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = if (isChoice) Alignment.Top else Alignment.CenterVertically,
    ) {
      if (icon != null) {
        // Badge tone tracks the panel tone. White on Accent, Soft on Neutral and Proposal on
        // Proposal keep the badge distinct from each background.
        val badgeTone = when (tone) {
          NoticeTone.Accent -> IconBadgeTone.White
          NoticeTone.Neutral -> IconBadgeTone.Soft
          NoticeTone.Proposal -> IconBadgeTone.Proposal
        }
        IconBadge(
          icon = icon,
          tone = badgeTone,
        )
        // Same width as the vertical padding (md + xxs), so the badge gap matches the row's inset.
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
      }
      // Text column takes the remaining width; the trailing controls follow it as siblings.
      Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
        Text(
          text = title,
          style = VelnoTraTheme.typography.cardTitle,
          color = colors.textPrimary,
        )
        // Only null skips the caption; an empty string still adds an empty Text line.
        if (body != null) {
          Text(
            text = body,
            style = VelnoTraTheme.typography.caption,
            color = colors.textSecondary,
          )
        }
        // Choice — render the CTA + "Later" row inside the copy column, below the title/caption.
        if (action is NoticeAction.Choice) {
          // The buttons sit inside the weight(1f) column, so they share its width and line up
          // under the copy rather than taking a trailing slot.
          Row(
            modifier = Modifier.padding(top = VelnoTraTheme.spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            VelnoTraButton(
              text = action.label,
              onClick = action.onClick,
              style = ButtonStyle.Primary,
              size = ButtonSize.Compact,
            )
            VelnoTraButton(
              text = action.laterLabel,
              onClick = action.onLater,
              style = ButtonStyle.Ghost,
              size = ButtonSize.Compact,
            )
          }
        }
      }
      // Trailing action / dismiss slots sit outside the weight(1f) Column as siblings.
      when (action) {
        is NoticeAction.Arrow -> {
          // Each trailing control brings its own leading gap, so a notice with no action leaves no
          // stray space after the copy.
          Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
          // Runs the same onClick as the whole row; the button gives a visible target while the
          // rest of the row stays tappable.
          RoundIconButton(
            icon = VelnoTraIcons.arrowRight,
            contentDescription = action.label,
            onClick = action.onClick,
            style = RoundButtonStyle.Accent,
          )
        }
        is NoticeAction.Chevron -> {
          Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
          // Not clickable on its own; taps reach the clickable row, and this label is merged into
          // the row's semantics.
          VelnoTraIcon(
            icon = VelnoTraIcons.chevron,
            contentDescription = action.label,
            tint = colors.textSecondary,
          )
        }
        is NoticeAction.Button -> {
          Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
          // Unlike Arrow and Chevron, only this button is clickable; the row itself takes no taps.
          VelnoTraButton(
            text = action.label,
            onClick = action.onClick,
            style = ButtonStyle.Primary,
            size = ButtonSize.Compact,
          )
        }
        is NoticeAction.Choice,
        null,
        -> { /* Choice renders inside the copy column above; null = no trailing slot */ }
      }
      // Dismiss trailing icon — distinct from the Arrow action; shown when onDismiss set.
      if (onDismiss != null) {
        // A narrower gap than the action controls, since it always follows either the copy or a
        // trailing control.
        Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
        // Fixed at 36.dp, independent of the default size of the Arrow button.
        RoundIconButton(
          icon = VelnoTraIcons.close,
          contentDescription = stringResource(R.string.control_dismiss),
          onClick = onDismiss,
          style = RoundButtonStyle.Bare,
          size = 36.dp,
        )
      }
    }
  }
}

@Composable
@VelnoTraPreviews
private fun NoticePreview() {
  PreviewSurface {
    Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
      // Default Accent tone with no action, next to a Neutral notice that shows only the dismiss
      // control.
      InlineNotice(
        title = "Notice title",
        body = "Supporting caption",
      )
      InlineNotice(
        title = "Neutral notice",
        tone = NoticeTone.Neutral,
        onDismiss = {},
      )
    }
  }
}
