/*
 * Renders the notification settings screen as a single scrolling column inside the app scaffold:
 * header, intro text, an optional system-blocked notice, the state's notice, a status gate, then
 * one section per preference group with a switch per preference. Everything shown comes from
 * NotificationsUiState, and every user action leaves through a callback, so the screen keeps no
 * state of its own beyond remembered lambdas. The previews render it with default state and with
 * systemBlocked set.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.form.SwitchRow
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve

@Composable
fun NotificationsScreen(
    state: NotificationsUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onToggle: (key: String, on: Boolean) -> Unit = { _, _ -> },
    onRetry: () -> Unit = {},
    onNoticeAction: () -> Unit = {},
    onTurnOn: () -> Unit = {},
) {
    // Read during composition here and passed into statusItems as plain text.
    val loadingLabel = stringResource(R.string.notifications_loading)
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(
            contentPadding = padding,
            itemSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
        ) {
            item {
                ScreenHeader(
                    title = stringResource(R.string.notifications_title),
                    eyebrow = stringResource(R.string.notifications_eyebrow),
                    onBack = onBack,
                )
            }
            item {
                Text(
                    text = stringResource(R.string.notifications_intro),
                    modifier = Modifier.gutter(),
                )
            }
            if (state.systemBlocked) {
                // The fixed key gives the notice a stable item identity as it appears or
                // disappears above the other items.
                item(key = "blocked") {
                    InlineNotice(
                        title = stringResource(R.string.notifications_blocked_title),
                        body = stringResource(R.string.notifications_blocked_body),
                        icon = VelnoTraIcons.alert,
                        action = NoticeAction.Button(
                            label = stringResource(R.string.notifications_blocked_turn_on),
                            onClick = onTurnOn,
                        ),
                        modifier = Modifier.gutter(),
                    )
                }
            }

            noticeItem(notice = state.notice, onDismiss = onNoticeAction)
            // Stops here while the status shows loading or an error.
            if (!statusItems(status = state.status, loadingLabel = loadingLabel, onRetry = onRetry)) {
                // Leaving the builder lambda early means neither the groups nor the trailing
                // spacer are added to the column.
                return@ScreenColumn
            }

            // Content.
            val content = state.groups
            // Group ids serve as lazy item keys, so they must be unique within the list.
            items(content, key = { it.id }) { group ->
                Section(title = group.title.resolve()) {
                    // The row index is ignored; each switch's callback is remembered on both
                    // onToggle and the pref, so a new lambda is created only when either of them
                    // changes, and it reports the pref's key together with the new checked value.
                    DividedList(group.prefs) { _, pref ->
                        SwitchRow(
                            title = pref.title.resolve(),
                            checked = pref.on,
                            onCheckedChange = remember(onToggle, pref) {
                                { v -> onToggle(pref.key, v) }
                            },
                            caption = pref.subtitle?.resolve(),
                            alwaysOn = pref.alwaysOn,
                        )
                    }
                }
            }
            // Bottom space after the last group; it is present only once the status check lets the
            // content through.
            item {
                Spacer(Modifier.height(VelnoTraTheme.spacing.xl))
            }
        }
    }
}

@VelnoTraScreenPreviews
@Composable
private fun NotificationsPreview() {
    VelnoTraTheme { NotificationsScreen(state = NotificationsUiState()) }
}

@VelnoTraScreenPreviews
@Composable
private fun NotificationsBlockedPreview() {
    VelnoTraTheme {
        // Shows the screen with the blocked notice present and every other field left at its
        // default.
        NotificationsScreen(state = NotificationsUiState(systemBlocked = true))
    }
}
