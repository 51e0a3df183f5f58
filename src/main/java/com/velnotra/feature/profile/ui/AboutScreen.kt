/*
 * Renders an about page as a scrolling column of items: a header with a back action, a centred
 * logo with tagline and optional version caption, an optional update-check row, and one panel
 * holding two legal-link rows. The screen keeps no state of its own. All data comes in as
 * parameters, and every user action goes out through the callback lambdas, which do nothing by
 * default. updateLine turns the update status into the subtitle of the update row. The two
 * previews render the screen without and with an update status.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.brand.VelnoTraLogoLockup
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.profile.ProfileRow
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.app.UpdateCheckStatus
import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/** Public legal pages. */
const val PRIVACY_URL = "https://app.example/privacy/"
const val TERMS_URL = "https://app.example/terms/"

/**
 * A null version drops the version caption, and a null updateCheck drops the whole update item, so
 * the column then has one item fewer.
 */
@Composable
fun AboutScreen(
    version: String?,
    updateCheck: UpdateCheckStatus?,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onCheckUpdates: () -> Unit = {},
    onOpenLink: (String) -> Unit = {},
) {
    VelnoTraScaffold(modifier = modifier) { contentPadding ->
        ScreenColumn(
            contentPadding = contentPadding,
            itemSpacing = VelnoTraTheme.spacing.lg,
        ) {
            item {
                ScreenHeader(
                    title = stringResource(R.string.about_title),
                    onBack = onBack,
                )
            }

            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .gutter()
                        .padding(vertical = VelnoTraTheme.spacing.md),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                ) {
                    VelnoTraLogoLockup(size = 72.dp)
                    Text(
                        text = stringResource(com.velnotra.designsystem.R.string.splash_tagline),
                        color = VelnoTraTheme.colors.textSecondary,
                        style = VelnoTraTheme.typography.body,
                        textAlign = TextAlign.Center,
                    )
                    // Only a non-null version adds this caption. versionLine builds the UiText,
                    // which is resolved to a string here during composition.
                    version?.let {
                        Text(
                            text = versionLine(it).resolve(),
                            color = VelnoTraTheme.colors.textTertiary,
                            style = VelnoTraTheme.typography.caption,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }

            // The update row is only shown when an update check status is available.
            updateCheck?.let { status ->
                item {
                    VelnoTraPanel(modifier = Modifier.gutter()) {
                        // The row has no chevron, and its onClick does not depend on the status,
                        // so a tap while Checking still calls onCheckUpdates. The subtitle is null
                        // for Idle, so the row then shows only its title.
                        ProfileRow(
                            icon = VelnoTraIcons.refresh,
                            title = stringResource(R.string.about_check),
                            onClick = onCheckUpdates,
                            subtitle = updateLine(status)?.resolve(),
                            showChevron = false,
                        )
                    }
                }
            }

            item {
                VelnoTraPanel(modifier = Modifier.gutter()) {
                    // Each legal row passes its own constant to onOpenLink, which leaves it to the
                    // caller to decide how the link opens. The divider separates the two rows
                    // inside one shared panel.
                    ProfileRow(
                        icon = VelnoTraIcons.lock,
                        title = stringResource(R.string.about_privacy),
                        onClick = { onOpenLink(PRIVACY_URL) },
                    )
                    VelnoTraDivider()
                    ProfileRow(
                        icon = VelnoTraIcons.fileText,
                        title = stringResource(R.string.about_terms),
                        onClick = { onOpenLink(TERMS_URL) },
                    )
                }
            }
        }
    }
}

/**
 * This when has no else branch, so it must list every status case, and a new case will not compile
 * until it is handled here. Idle returns null, which means no subtitle. Available fills the
 * string's argument with its version, so Available(version = "1.0.1") gives the about_available
 * text with "1.0.1" inserted.
 */
fun updateLine(status: UpdateCheckStatus): UiText? = when (status) {
    UpdateCheckStatus.Idle -> null
    UpdateCheckStatus.Checking -> uiText(R.string.about_checking)
    UpdateCheckStatus.UpToDate -> uiText(R.string.about_up_to_date)
    is UpdateCheckStatus.Available -> uiText(R.string.about_available, status.version)
    UpdateCheckStatus.Failed -> uiText(R.string.about_failed)
}

@VelnoTraScreenPreviews
@Composable
private fun AboutBetaPreview() {
    // Passing updateCheck = null shows the layout without the update row, and the version text
    // appears exactly as given, suffix included.
    VelnoTraTheme {
        AboutScreen(
            version = "1.0.0 (debug)",
            updateCheck = null,
            onBack = {},
            onCheckUpdates = {},
            onOpenLink = {},
        )
    }
}

@VelnoTraScreenPreviews
@Composable
private fun AboutPreview() {
    // Passing an Available status adds the update row, whose subtitle comes from the Available
    // branch of updateLine.
    VelnoTraTheme {
        AboutScreen(
            version = "1.0.0",
            updateCheck = UpdateCheckStatus.Available(version = "1.0.1"),
            onBack = {},
            onCheckUpdates = {},
            onOpenLink = {},
        )
    }
}
