/*
 * Exposes one lambda that draws InviteQrScreen with the sample ProfileSamples.inviteQr data.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Composable

/**
 * 샘플 데이터로 그린 [inviteQrScreen]입니다.
 */
object ComposableSingletonsInviteQrScreen {
    @JvmField
    internal val inviteQrScreen: @Composable () -> Unit = {
        InviteQrScreen(qr = ProfileSamples.inviteQr)
    }
}
