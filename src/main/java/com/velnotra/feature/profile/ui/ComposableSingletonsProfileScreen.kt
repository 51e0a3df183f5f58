/*
 * Stores composable lambdas for the profile screen: a ColumnScope placeholder of skeleton rows,
 * plus previews of the admin and member samples and an admin copy with signOutConfirmOpen set.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.SkeletonRows

/**
 * Draws four skeleton rows of 40.dp each, which makes the placeholder a fixed size.
 */
internal val `profileSkeletonGroup`: @Composable ColumnScope.() -> Unit = { SkeletonRows(rows = 4, size = 40.dp) }

internal val `previewProfileScreenAdmin`: @Composable () -> Unit = {
    ProfileScreen(ProfileSamples.admin)
}

internal val `previewProfileScreenMember`: @Composable () -> Unit = {
    ProfileScreen(ProfileSamples.member)
}

// Admin sample with a single flag switched on
internal val `previewProfileScreenAdminCopy`: @Composable () -> Unit = {
    ProfileScreen(ProfileSamples.admin.copy(signOutConfirmOpen = true))
}
