/*
 * Renders two full-width feedback states: a centered loading spinner with a caption, and an error
 * message that reuses EmptyState with an optional retry button. LoadingState marks its column as a
 * polite live region, so screen readers announce label changes without interrupting current
 * speech. ErrorState builds its EmptyState content once and places it either in a VelnoTraPanel or
 * in a plain Box, depending on inPanel. The private preview stacks both states.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme

/** Loading: accent spinner + caption, announced politely to accessibility services. */
@Composable
public fun LoadingState(
  label: String,
  modifier: Modifier = Modifier,
) {
  // The semantics modifier is applied to the whole column, so the spinner and caption form one
  // live region.
  Column(
    modifier =
      modifier
        .fillMaxWidth()
        .padding(vertical = VelnoTraTheme.spacing.xxxl)
        .semantics { liveRegion = LiveRegionMode.Polite },
    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The spinner is always 32 dp; the caller's modifier does not change its size.
    Spinner(size = 32.dp, color = VelnoTraTheme.colors.accent)
    // Centered text keeps multi-line labels aligned under the spinner.
    Text(
      text = label,
      style = VelnoTraTheme.typography.caption,
      color = VelnoTraTheme.colors.textSecondary,
      textAlign = TextAlign.Center,
    )
  }
}

/** Error: an [EmptyState], optionally inside a panel, with an optional retry action. */
@Composable
public fun ErrorState(
  title: String,
  body: String,
  modifier: Modifier = Modifier,
  spec: VelnoTraIconSpec = VelnoTraIcons.wifiOff,
  actionLabel: String = stringResource(R.string.control_try_again),
  onRetry: (() -> Unit)? = null,
  inPanel: Boolean = true,
) {
  // Built once so both wrappers below show the same content. With a null onRetry no retry button
  // appears and actionLabel goes unused.
  val content: @Composable () -> Unit = {
    EmptyState(
      icon = spec,
      title = title,
      body = body,
      primaryAction =
        onRetry?.let { EmptyAction(label = actionLabel, onClick = it, icon = VelnoTraIcons.refresh) },
    )
  }
  // inPanel defaults to true, so the panel is used unless a caller opts out.
  if (inPanel) {
    VelnoTraPanel(modifier = modifier) { content() }
  } else {
    // Without a panel, the content sits at the top-left of the space the modifier gives.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) { content() }
  }
}

@VelnoTraPreviews
@Composable
private fun StatusPreview() {
  PreviewSurface {
    Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
      LoadingState(label = "Loading recipes…")
      // Passing a non-null onRetry makes the preview show the retry button with the default
      // try-again label.
      ErrorState(
        title = "Couldn't load recipes",
        body = "Check your connection and try again.",
        onRetry = {},
      )
    }
  }
}
