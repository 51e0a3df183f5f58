/*
 * Activity screen state: a list of ActivityDay plus a status that defaults to Ready.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Stable

@Stable
data class ActivityUiState(
    val days: List<ActivityDay>,
    val status: ScreenStatus = ScreenStatus.Ready,
)
