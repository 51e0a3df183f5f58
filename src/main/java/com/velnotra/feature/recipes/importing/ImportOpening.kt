/*
 * Shows the opening frame of the recipe import flow: a floating close button, then a centred icon,
 * headline and body message, placed in the app scaffold. The screen keeps no state of its own. Its
 * only output is the caller's onClose, so the caller decides what closing does. Spacing, accent
 * colour and text styles are read from VelnoTraTheme.
 */
package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

/**
 * The import flow's opening frame: a close button above the opening message.
 */
@Composable
fun ImportOpeningScreen(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes only on the scaffold, and the scaffold's content padding is
    // handed on to ScreenColumn.
    VelnoTraScaffold(
        modifier = modifier,
    ) { padding ->
        ScreenColumn(padding) {
            // Each section is a separate item in ScreenColumn, and the close button comes first so
            // it sits above the message.
            item {
                // The button passes onClose straight through, and its top padding of spacing.sm
                // keeps it from touching the top of the content area.
                RoundIconButton(
                    icon = VelnoTraIcons.Close,
                    contentDescription = stringResource(R.string.import_opening_close),
                    onClick = onClose,
                    style = RoundButtonStyle.Floating,
                    modifier = Modifier
                        .gutter()
                        .padding(top = VelnoTraTheme.spacing.sm),
                )
            }
            item {
                // fillMaxWidth is needed so CenterHorizontally centres the icon and texts across
                // the whole width rather than within the column's own content width.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .gutter()
                        .padding(
                            horizontal = VelnoTraTheme.spacing.sm,
                            vertical = VelnoTraTheme.spacing.xl,
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                ) {
                    // The icon has a null contentDescription because the headline below carries
                    // the meaning, so screen readers skip it.
                    VelnoTraIcon(
                        icon = VelnoTraIcons.Cook,
                        contentDescription = null,
                        tint = VelnoTraTheme.colors.accent,
                        modifier = Modifier.size(28.dp),
                    )
                    // The headline is drawn in plain white at full opacity, unlike the dimmed body
                    // below.
                    Text(
                        text = stringResource(R.string.import_opening_headline),
                        style = VelnoTraTheme.typography.screenTitle,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                    // An alpha of 0.52 dims the body so it reads as secondary to the headline.
                    Text(
                        text = stringResource(R.string.import_opening_body),
                        style = VelnoTraTheme.typography.caption,
                        color = Color.White.copy(alpha = 0.52f),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Previews
// ---------------------------------------------------------------------------

@VelnoTraScreenPreviews
@Composable
private fun ImportOpeningPreview() {
    // The screen reads spacing, colours and type from VelnoTraTheme, so the preview must wrap it in
    // the theme.
    VelnoTraTheme {
        // onClose is an empty lambda here, so tapping close in the preview does nothing.
        ImportOpeningScreen(onClose = {})
    }
}
