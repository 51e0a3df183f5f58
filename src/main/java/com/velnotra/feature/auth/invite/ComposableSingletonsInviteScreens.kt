/*
 * Holds each composable block as a field of one object, so every block is built once and the same
 * instance is reused wherever it is referenced. The two LazyItemScope blocks draw list items for
 * the paste step: a heading and a note row with a phone icon. The three parameterless blocks each
 * draw a whole invite screen from a fixed InviteSamples state. No block takes input; each reads
 * only string resources and theme values.
 */
package com.velnotra.feature.auth.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R

@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$InviteScreensKt` {
  internal val `lambda$-435751750`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      -435751750,
      false,
      @Composable fun LazyItemScope.() {
    // The three strings are resolved first, so OnboardingHeading receives plain text values.
    val eyebrow = stringResource(R.string.paste_eyebrow)
    val title = stringResource(R.string.paste_title)
    val body = stringResource(R.string.paste_body)
    // Horizontal inset is the theme gutter plus 4.dp, so a 16.dp gutter would give 20.dp on each
    // side. Top padding of spacing.sm is added by a second padding call.
    OnboardingHeading(
      eyebrow = eyebrow,
      title = title,
      modifier = Modifier
          .padding(horizontal = VelnoTraTheme.spacing.gutter + 4.dp)
          .padding(top = VelnoTraTheme.spacing.sm),
      subtitle = body,
    )
  }) as @Composable LazyItemScope.() -> Unit

  internal val `lambda$-279509572`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
      -279509572,
      false,
      @Composable fun LazyItemScope.() {
    // The row is inset by gutter plus spacing.md, with 10.dp between the icon and the text.
    // Alignment.Top pins both to the row's top edge, so a note that wraps onto several lines grows
    // downward.
    Row(
      modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter + VelnoTraTheme.spacing.md),
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      verticalAlignment = Alignment.Top,
    )     {
      // A null contentDescription gives the icon no spoken label. The 1.dp top padding shifts it
      // slightly below the row's top edge, next to the text's first line.
      VelnoTraIcon(
        icon = VelnoTraIcons.phone,
        contentDescription = null,
        modifier = Modifier.padding(top = 1.dp),
        tint = VelnoTraTheme.colors.textTertiary,
        iconSize = VelnoTraTheme.iconSizes.row,
      )
      Text(
        text = stringResource(R.string.paste_phone_note),
        style = VelnoTraTheme.typography.caption,
        color = VelnoTraTheme.colors.textSecondary,
      )
    }
  }) as @Composable LazyItemScope.() -> Unit

  /**
   * The screen blocks below differ only in which screen and which sample state they pass.
   */
  internal val `lambda$-603247011`: @Composable () -> Unit = composableLambdaInstance(
      -603247011,
      false,
      @Composable fun() {
    InviteAcceptScreen(
      state = InviteSamples.Ready,
    )
  }) as @Composable () -> Unit

  internal val `lambda$-430421530`: @Composable () -> Unit = composableLambdaInstance(
      -430421530,
      false,
      @Composable fun() {
    InviteAcceptScreen(
      state = InviteSamples.AlreadyInFamily,
    )
  }) as @Composable () -> Unit

  internal val `lambda$1862434637`: @Composable () -> Unit = composableLambdaInstance(
      1862434637,
      false,
      @Composable fun() {
    InvitePasteScreen(
      state = InviteSamples.Paste,
    )
  }) as @Composable () -> Unit
}
