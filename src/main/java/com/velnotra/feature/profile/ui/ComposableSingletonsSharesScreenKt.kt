package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Composable

/**
 * Composable singleton lambdas for the [SharesScreen] previews.
 */
object ComposableSingletonsSharesScreenKt {
    internal val `lambda$-950063345`: @Composable () -> Unit = {
        SharesScreen(ProfileSamples.stopSharing)
    }

    internal val `lambda$1567565319`: @Composable () -> Unit = {
        SharesScreen(ProfileSamples.shares)
    }

    /**
     * The copy keeps the sample's first two fields, so this preview differs from the plain shares
     * preview only in that flag.
     */
    internal val `lambda$1177385345`: @Composable () -> Unit = {
        // Sample shares state with only its third field set to false.
        val shares = ProfileSamples.shares
        SharesScreen(
            shares.copy(shares.component1(), shares.component2(), false),
        )
    }

    internal val `lambda$1108126889`: @Composable () -> Unit = {
        SharesScreen(ProfileSamples.sharedWithYou)
    }

    internal val `lambda$2053453552`: @Composable () -> Unit = {
        SharesScreen(ProfileSamples.familyShare)
    }
}
