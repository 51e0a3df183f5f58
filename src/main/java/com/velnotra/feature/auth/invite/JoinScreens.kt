package com.velnotra.feature.auth.invite

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.onboarding.FamilyInviterMark
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.onboarding.SetupLogo
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.error.UserMessage
import com.velnotra.feature.auth.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

@Composable
private fun JoinHeaderRow(content: @Composable () -> Unit = {}) {
    Row(
        Modifier
            .gutter()
            .fillMaxWidth()
            .padding(top = VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
        // The weighted spacer takes all leftover width, so content stays at the start and the logo
        // is pinned to the end, even when content is empty.
        Spacer(Modifier.weight(1f))
        SetupLogo()
    }
}

private fun LazyListScope.joinHeading(state: JoinUiState) {
    item {
        Column(
            Modifier
                .gutter()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            FamilyInviterMark(state.familyName, state.inviter)
            // With no inviter, the eyebrow falls back to the generic invited text instead of
            // naming someone.
            OnboardingHeading(
                eyebrow =
                    state.inviter?.let { inviter ->
                        textResource(R.string.waiting_inviter_invited_you, inviter)
                    } ?: stringResource(R.string.waiting_youre_invited),
                title = textResource(R.string.waiting_join_family, state.familyName),
                subtitle = stringResource(R.string.waiting_pitch),
                center = true,
            )
        }
    }
}

private fun LazyListScope.errorItem(
    error: UserMessage?,
    onDismiss: () -> Unit,
) {
    // A null error adds no list item at all, so no empty slot is reserved.
    error?.let { message ->
        item {
            InlineNotice(
                text = message.title.resolve(),
                modifier = Modifier.gutter(),
                description = message.body.resolve(),
                icon = VelnoTraIcons.alert,
                onDismiss = onDismiss,
            )
        }
    }
}

/** Screen-level loading state; back presses are forwarded to [onBack]. */
@Composable
fun JoinLoadingScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
) {
    // While this screen is composed, system back goes to onBack instead of the default pop; with
    // the default empty lambda, back presses are consumed and do nothing.
    BackHandler(onBack = onBack)
    VelnoTraScaffold(
        modifier = modifier,
    ) { LoadingView() }
}
