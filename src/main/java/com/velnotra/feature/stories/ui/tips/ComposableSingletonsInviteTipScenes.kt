/*
 * Holds the invite tip scenes as top-level composable lambda values, so each is created once when
 * the file's values initialise and can then be passed around as data. Five of them take a progress
 * provider and forward it to a scene composable. The waiting scene takes none and draws a fixed
 * layout: a caption over a rounded card, tagged as the "waiting" tip target, holding one sample
 * pending-invite row.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.profile.PendingInviteRow
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R

/**
 * Scene lambdas for the invite tips. Each one passes the tip's progress provider
 * on to its scene composable.
 */
internal val openFamilySceneLambda: @Composable (() -> Float) -> Unit = { progress ->
    OpenFamilyScene(progress)
}

/**
 * The provider is passed on without being invoked, so the scene decides when to read the current
 * progress.
 */
internal val inviteSceneLambda: @Composable (() -> Float) -> Unit = { progress ->
    InviteScene(progress)
}

internal val roleSceneLambda: @Composable (() -> Float) -> Unit = { progress ->
    RoleScene(progress)
}

internal val shareSceneLambda: @Composable (() -> Float) -> Unit = { progress ->
    ShareScene(progress)
}

/** A "waiting to accept" caption above a card holding a single pending-invite row. */
internal val waitingSceneLambda: @Composable (() -> Unit) = {
    Column(modifier = Modifier.padding(top = 16.dp)) {
        // Uppercasing happens in code through Kotlin's locale-invariant uppercase(), so the string
        // resource itself can stay in normal case.
        Text(
            stringResource(R.string.tip_scene_waiting_accept).uppercase(),
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.eyebrow,
            modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
        )
        // Modifier order puts tipTarget ahead of velnoTraSurface in the chain.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .tipTarget("waiting")
                .velnoTraSurface(
                    color = VelnoTraTheme.colors.surface,
                    shape = RoundedCornerShape(22.dp),
                    elevation = VelnoTraTheme.elevation.card,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Every argument is fixed, and remember keeps the no-op resend handler the same
            // instance across recompositions instead of allocating a new lambda each time.
            PendingInviteRow(
                recipientLabel = stringResource(R.string.tip_scene_phone),
                isEmail = false,
                statusLabel = stringResource(R.string.tip_scene_sent_just_now),
                onResend = remember<() -> Unit> { {} },
                active = true,
                recipientName = stringResource(People.meera),
            )
        }
    }
}

/**
 * Like the scenes above, it hands the progress provider through unchanged.
 */
internal val suggestSceneLambda: @Composable (() -> Float) -> Unit = { progress ->
    SuggestScene(progress)
}
