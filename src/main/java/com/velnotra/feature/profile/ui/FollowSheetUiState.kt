package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Immutable
import com.velnotra.model.text.UiText

/**
 * State of the follow bottom sheet.
 */
@Immutable
data class FollowSheetUiState(
    val step: FollowStep = FollowStep.Start,
    /** Whether contact access has been granted. */
    val contacts: Boolean = false,
    val query: String = "",
    /** Number of pending follow requests. */
    val requests: Int = 0,
    /** People who follow you but you don't follow back yet. */
    val followsYou: List<FollowPersonUi> = emptyList(),
    /** Your contacts who are on VelnoTra. */
    val onVelnoTra: List<FollowPersonUi> = emptyList(),
    /** Your contacts who aren't on VelnoTra yet. */
    val notOnVelnoTra: List<FollowPersonUi> = emptyList(),
    /** Contacts are being read. */
    val reading: Boolean = false,
    /** Text to share, if any. */
    val shareText: UiText? = null
)
