/*
 * Building blocks for the sign-in screen: an "or" divider and two full-width raised provider
 * buttons. Text comes from the auth module's string resources. The Google button passes its click
 * and enabled state through from the caller, while the Apple button never responds.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R

@Composable
fun OrRule(modifier: Modifier = Modifier) {
    // The "or" divider: hairline rules either side of an Eyebrow.
    val rule = VelnoTraTheme.colors.backgroundDeep
    // Outer padding keeps the rules off the screen edges, and the md gap keeps them off the label.
    Row(
        modifier.fillMaxWidth().padding(horizontal = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        // Both rules take weight 1f, so they split the width left after the label equally, which
        // keeps the label centred.
        Box(Modifier.weight(1f).height(1.dp).background(rule))
        Eyebrow(stringResource(R.string.signin_or), color = VelnoTraTheme.colors.textSecondary)
        Box(Modifier.weight(1f).height(1.dp).background(rule))
    }
}

@Composable
fun GoogleButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // fillMaxWidth is chained after the caller's modifier, so the button always spans the
    // available width.
    VelnoTraButton(
        text = stringResource(R.string.signin_google),
        onClick = onClick,
        variant = ButtonStyle.Raised,
        iconStart = VelnoTraIcons.googleMark,
        enabled = enabled,
        modifier = modifier.fillMaxWidth(),
    )
}

/**
 * Same variant and width as GoogleButton, so the two buttons look alike.
 */
@Composable
fun AppleSoonButton(modifier: Modifier = Modifier) {
    // Apple sign-in is not offered yet: the button does nothing and stays disabled.
    VelnoTraButton(
        text = stringResource(R.string.signin_apple),
        onClick = {},
        variant = ButtonStyle.Raised,
        iconStart = VelnoTraIcons.appleMark,
        enabled = false,
        modifier = modifier.fillMaxWidth(),
    )
}
