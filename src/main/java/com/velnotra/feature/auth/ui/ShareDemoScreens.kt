/*
 * Walks a first-time user through a practice share of a recipe video, one stage at a time, without
 * reading or writing any data. A single stage value drives the whole screen. Buttons move it from
 * Intro to Video to Sheet to Adding, and a timed effect moves it from Adding to Added. The private
 * composables below only draw the hint caption, the share-sheet rows and their round icons. Every
 * stage except Added also offers a skip button that calls onDone at once.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import kotlinx.coroutines.delay

/** How long the practice "adding" stage shows before the recipe counts as added. */
private const val SHARE_DEMO_ADDING_MS = 1_200L

/**
 * First-use practice run of sharing a recipe video into the app: the video, the share sheet, the
 * app picked in it, then the recipe added. Everything is local; [onDone] ends the step, from the
 * last stage or from skip.
 */
@Composable
fun ShareDemoScreen(onDone: () -> Unit, modifier: Modifier = Modifier) {
    // rememberSaveable keeps the current stage when the screen is recreated, so a rotation partway
    // through does not send the user back to Intro.
    var stage by rememberSaveable { mutableStateOf(ShareDemoStage.Intro) }
    // Keyed on stage, so the effect restarts on every stage change and does nothing outside
    // Adding. If the screen is recreated while on Adding, the full 1,200 ms wait starts again. If
    // the screen leaves composition during the wait, the delay is cancelled and Added is never
    // set.
    LaunchedEffect(stage) {
        if (stage == ShareDemoStage.Adding) {
            delay(SHARE_DEMO_ADDING_MS)
            // Reached only after the whole delay, so Added always follows Adding by at least
            // SHARE_DEMO_ADDING_MS.
            stage = ShareDemoStage.Added
        }
    }
    VelnoTraScaffold(modifier = modifier) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            // Exactly one stage's content draws. Each branch with a primary button moves to the
            // next stage, except Added, whose button finishes the demo.
            when (stage) {
                ShareDemoStage.Intro -> {
                    OnboardingHeading(
                        eyebrow = stringResource(R.string.share_demo_intro_chip),
                        title = stringResource(R.string.share_demo_intro_title),
                        subtitle = stringResource(R.string.share_demo_intro_body),
                    )
                    PrimaryButton(
                        text = stringResource(R.string.share_demo_practice),
                        onClick = { stage = ShareDemoStage.Video },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // Stands in for the recipe video. The primary button plays the part of the
                // player's share action and leads to the practice sheet.
                ShareDemoStage.Video -> {
                    OnboardingHeading(
                        eyebrow = stringResource(R.string.share_demo_video_channel),
                        title = stringResource(R.string.share_demo_video_title),
                        subtitle = stringResource(R.string.share_demo_video_meta),
                    )
                    DemoHint(stringResource(R.string.share_demo_tap_share))
                    PrimaryButton(
                        text = stringResource(R.string.share_demo_share),
                        onClick = { stage = ShareDemoStage.Sheet },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // The practice share sheet: a title, a hint, three plain rows and one button for
                // this app.
                ShareDemoStage.Sheet -> {
                    Text(
                        text = stringResource(R.string.share_demo_sheet_title),
                        style = VelnoTraTheme.typography.sheetTitle,
                        color = VelnoTraTheme.colors.textPrimary,
                    )
                    DemoHint(stringResource(R.string.share_demo_tap_velnotra))
                    // Only the app's own target moves the demo on; the others are there to be passed over.
                    ShareTarget(stringResource(R.string.share_demo_app_messages)) { ShareIcon(icon = VelnoTraIcons.message) }
                    ShareTarget(stringResource(R.string.share_demo_app_copy)) { ShareIcon(icon = VelnoTraIcons.copy) }
                    ShareTarget(stringResource(R.string.share_demo_app_more)) { ShareIcon(icon = VelnoTraIcons.dotsHorizontal) }
                    // The app's own entry is the only button in the sheet and the only way from
                    // here to Adding.
                    PrimaryButton(
                        text = stringResource(R.string.share_demo_app_velnotra),
                        onClick = { stage = ShareDemoStage.Adding },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // No button on this stage: the effect above moves the demo on, so the user can
                // only wait or skip.
                ShareDemoStage.Adding -> OnboardingHeading(
                    eyebrow = stringResource(R.string.share_demo_my_recipes),
                    title = stringResource(R.string.share_demo_adding_title),
                    subtitle = stringResource(R.string.share_demo_adding_body),
                )
                ShareDemoStage.Added -> {
                    OnboardingHeading(
                        eyebrow = stringResource(R.string.share_demo_added_badge),
                        title = stringResource(R.string.share_demo_added_title),
                        subtitle = stringResource(R.string.share_demo_added_body),
                    )
                    // Continue hands control back through onDone and leaves the stage at Added.
                    PrimaryButton(
                        text = stringResource(R.string.share_demo_continue),
                        onClick = onDone,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // Hidden on Added, where Continue already finishes the demo. On Intro the label is the
            // softer skip-for-now wording, and on the middle stages it is plain skip.
            if (stage != ShareDemoStage.Added) {
                VelnoTraButton(
                    text = stringResource(
                        if (stage == ShareDemoStage.Intro) R.string.share_demo_skip_for_now else R.string.share_demo_skip,
                    ),
                    onClick = onDone,
                    modifier = Modifier.fillMaxWidth(),
                    style = ButtonStyle.Soft,
                )
            }
        }
    }
}

/**
 * Tells the user what to tap next, as a secondary caption with 4dp above and below.
 */
@Composable
private fun DemoHint(text: String) {
    Text(
        text = text,
        style = VelnoTraTheme.typography.caption,
        color = VelnoTraTheme.colors.textSecondary,
        modifier = Modifier.padding(vertical = 4.dp),
    )
}

/** One app in the practice share sheet: its icon, then its name. */
@Composable
private fun ShareTarget(name: String, icon: @Composable () -> Unit) {
    // The row has no click handler, so tapping one of these targets never changes the stage.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
        icon()
        Text(name, style = VelnoTraTheme.typography.cardTitle, color = VelnoTraTheme.colors.textPrimary)
    }
}

@Composable
private fun ShareIcon(icon: VelnoTraIconSpec) {
    // A 44dp soft circle with the icon centred. The icon has no content description because the
    // row's text already names the app.
    Box(Modifier.size(44.dp).background(VelnoTraTheme.colors.surfaceSoft, CircleShape), contentAlignment = Alignment.Center) {
        VelnoTraIcon(icon, contentDescription = null)
    }
}
