/*
 * Shows a full-screen app update page driven by an UpdateState stream. The public UpdateScreen
 * collects that state from AppUpdates and passes it, along with the update and later callbacks, to
 * a private overload. The overload fades the page in and out and remembers the last non-None
 * state, so the fade-out still has content to draw. UpdatePage turns each state into a title, a
 * version caption, a body specific to that state and an optional pair of buttons. The primary
 * button always calls the same update callback, so AppUpdates decides what it means in each state.
 * The previews push fixed states through PreviewUpdates and the public entry point.
 */
package com.velnotra.app.update

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.velnotra.app.R
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.feedback.Spinner
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.model.text.textResource

// The app update pages. This composable only renders whichever UpdateState it
// is handed, so it previews against fixed states.
@Composable
fun UpdateScreen(updates: AppUpdates) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // page does not recompose from updates that arrive while it is in the background.
    val state by updates.state.collectAsStateWithLifecycle()
    // The private overload receives only a plain state and two callbacks, so its rendering does
    // not depend on AppUpdates itself.
    UpdateScreen(state, updates::update, updates::later)
}

/**
 * When state turns None, visible becomes false while shown.state still holds the earlier state.
 * For example, going from Installing to None fades out the installing page instead of an empty
 * one.
 */
@Composable
private fun UpdateScreen(state: UpdateState, onUpdate: () -> Unit, onLater: () -> Unit) {
    // Keep the last non-None state so the page stays put for the instant it
    // takes AnimatedVisibility to run its exit fade.
    val shown = remember { LastShown() }
    // shown is remembered, so this value survives recompositions and is only overwritten by states
    // that are not None.
    if (state != UpdateState.None) shown.state = state

    // Swallow the back key; outside a download or install, back maps to "Later".
    val inProgress =
        shown.state is UpdateState.Downloading || shown.state is UpdateState.Installing
    // The handler is registered only while a state is showing, so once the page hides, back
    // reaches whatever lies behind it again.
    if (state != UpdateState.None) BackHandler { if (!inProgress) onLater() }

    // With reduced motion, a zero-length tween makes both fades instant; otherwise they use the
    // theme's sheet duration.
    val motionDuration =
        if (rememberReducedMotion()) 0
        else VelnoTraTheme.motion.sheet
    AnimatedVisibility(
        visible = state != UpdateState.None,
        enter = fadeIn(tween(motionDuration)),
        exit = fadeOut(tween(motionDuration)),
    ) {
        // This passes shown.state rather than state, because during the exit fade state is already
        // None.
        UpdatePage(state = shown.state, onUpdate = onUpdate, onLater = onLater)
    }
}

@Composable
private fun UpdatePage(state: UpdateState, onUpdate: () -> Unit, onLater: () -> Unit) {
    val colors = VelnoTraTheme.colors
    // This when is used as a value and has no else branch, so it must cover every UpdateState
    // case, and a new case will not compile until it gets a branch here.
    val version = when (state) {
        is UpdateState.Ready -> state.version
        is UpdateState.NeedsPermission -> state.version
        is UpdateState.Downloading -> state.version
        is UpdateState.Downloaded -> state.version
        is UpdateState.Installing -> state.version
        is UpdateState.Failed -> state.version
        UpdateState.None -> ""
    }
    // Ready, and any other state not listed, falls through to the general update title.
    val title = stringResource(
        when {
            state is UpdateState.NeedsPermission -> R.string.update_permission_title
            state is UpdateState.Downloading -> R.string.update_downloading_title
            state is UpdateState.Downloaded -> R.string.update_downloaded_title
            state is UpdateState.Installing -> R.string.update_installing_title
            state is UpdateState.Failed -> R.string.update_failed_title
            else -> R.string.update_title
        }
    )
    // No action buttons while the update downloads or installs.
    val actionLabel = when {
        // A null label hides both buttons, including Later. This matches the back key doing
        // nothing while a download or install is in progress.
        state is UpdateState.Downloading || state is UpdateState.Installing -> null
        state is UpdateState.NeedsPermission -> R.string.update_allow
        state is UpdateState.Downloaded -> R.string.update_install
        state is UpdateState.Failed -> R.string.update_try_again
        else -> R.string.update_now
    }
    // Swallow taps so the content behind the page cannot be reached.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .pointerInput(Unit) { detectTapGestures { /* swallow */ } }
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // BoxWithConstraints supplies maxHeight. A minimum height of one screen lets SpaceBetween
        // push the buttons to the bottom when there is spare room, and verticalScroll still lets
        // taller content scroll.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .heightIn(min = maxHeight)
                .padding(horizontal = VelnoTraTheme.spacing.gutter),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // This is the first child under SpaceBetween, so it keeps the logo block at least this
            // far from the top edge.
            Spacer(Modifier.height(VelnoTraTheme.spacing.xl))
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                VelnoTraLogo(size = 88.dp)
                Spacer(Modifier.height(28.dp))
                // heading semantics marks the title as a heading, so screen readers can navigate
                // straight to it.
                Text(
                    text = title,
                    style = VelnoTraTheme.typography.screenTitle,
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.semantics { heading() },
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = textResource(R.string.update_version, version),
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textTertiary,
                )
                Spacer(Modifier.height(20.dp))
                // Downloaded has no branch of its own and reaches else, so it shows only the
                // title, version and buttons.
                when (state) {
                    is UpdateState.Downloading -> {
                        // A null percent draws a spinner, as the size is unknown. For example, 42
                        // gives progress 0.42 and the same 42 in the label and its spoken description.
                        val percent = state.percent
                        if (percent == null) {
                            Spinner()
                        } else {
                            // Dividing by 100f makes this float division; integer division would
                            // turn 42 into 0.
                            LinearProgress(
                                progress = percent / 100f,
                                contentDescription = stringResource(
                                    R.string.update_progress, percent
                                ),
                                modifier = Modifier.fillMaxWidth(),
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = stringResource(R.string.update_percent, percent),
                                style = VelnoTraTheme.typography.caption,
                                color = colors.textTertiary,
                            )
                        }
                    }
                    is UpdateState.NeedsPermission -> {
                        // The permission body is a fixed string and does not change with the
                        // version.
                        Line(stringResource(R.string.update_permission_body))
                    }
                    is UpdateState.Installing -> {
                        // Installing always shows an indeterminate spinner, because this state
                        // carries no progress value.
                        Spinner()
                        Spacer(Modifier.height(16.dp))
                        Line(stringResource(R.string.update_installing_body))
                    }
                    is UpdateState.Failed -> {
                        Line(stringResource(R.string.update_failed_body))
                    }
                    is UpdateState.Ready -> {
                        val notes = state.notes
                        // Null, empty or whitespace-only notes draw nothing; longer notes are cut
                        // to six lines with an ellipsis.
                        if (!notes.isNullOrBlank()) {
                            Line(notes, maxLines = 6)
                        }
                    }
                    else -> Unit
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = VelnoTraTheme.spacing.xxl, bottom = VelnoTraTheme.spacing.xl),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            ) {
                // The primary action comes first at the larger size, with Later below it, spaced
                // by the theme's small spacing.
                if (actionLabel != null) {
                    VelnoTraButton(
                        text = stringResource(actionLabel),
                        onClick = onUpdate,
                        modifier = Modifier.fillMaxWidth(),
                        size = ButtonSize.Large,
                    )
                    VelnoTraButton(
                        text = stringResource(R.string.update_later),
                        onClick = onLater,
                        style = ButtonStyle.Ghost,
                        size = ButtonSize.Medium,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

/**
 * Centered secondary body text that defaults to three lines and ends overflow with an ellipsis,
 * used for every body message on the page.
 */
@Composable
private fun Line(text: String, maxLines: Int = 3) {
    Text(
        text = text,
        style = VelnoTraTheme.typography.body,
        color = VelnoTraTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
private fun ScreenPreview(state: UpdateState) {
    // The preview passes through the public UpdateScreen, so it also exercises the state
    // collection and the fade path.
    VelnoTraTheme { UpdateScreen(PreviewUpdates(state)) }
}

@VelnoTraScreenPreviews
@Composable
private fun UpdateScreenReadyPreview() {
    // Null notes mean the Ready preview shows no notes body, only the title, version and buttons.
    ScreenPreview(UpdateState.Ready("0.46.2", notes = null))
}

@VelnoTraScreenPreviews
@Composable
private fun UpdateScreenDownloadingPreview() {
    // 42 takes the progress-bar branch: the bar is at 0.42, with a 42 label underneath and no
    // buttons.
    ScreenPreview(UpdateState.Downloading("0.46.2", percent = 42))
}

@VelnoTraScreenPreviews
@Composable
private fun UpdateScreenPermissionPreview() {
    // Shows the permission title and body with the allow action and Later.
    ScreenPreview(UpdateState.NeedsPermission("0.46.2"))
}

@VelnoTraScreenPreviews
@Composable
private fun UpdateScreenInstallingPreview() {
    // Shows the spinner and installing body with no buttons.
    ScreenPreview(UpdateState.Installing("0.46.2"))
}
