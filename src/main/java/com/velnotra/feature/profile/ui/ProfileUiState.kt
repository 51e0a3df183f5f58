package com.velnotra.feature.profile.ui

import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/** View state for the profile page. */
data class ProfileUiState(
    val name: String,
    val isAdmin: Boolean,
    val since: UiText,
    val recipesAdded: Int,
    val mealsPlanned: Int,
    val likesGot: Int,
    val familyName: String,
    val familyLine: UiText,
    val latestActivity: UiText,
    val sharingLine: UiText,
    val notificationsLine: UiText,
    val languageLine: UiText = uiText(R.string.language_phone),
    val tastesLine: UiText = uiText(R.string.tastes_row_plain),
    val adminNote: UiText? = null,
    val phone: String? = null,
    // Visibility
    val showStats: Boolean = true,
    val showHelp: Boolean = true,
    // Sign-out confirm dialog
    val signOutConfirmOpen: Boolean = false,
    val signingOut: Boolean = false,
    // Avatar
    val photoUrl: String? = null,
    val canChangePhoto: Boolean = false,
    val photoBusy: Boolean = false,
    val photoSheetOpen: Boolean = false,
    val notice: UiText? = null,
    val familyCard: FamilyCardUi? = null,
    val follow: FollowCountsUi? = null,
)
