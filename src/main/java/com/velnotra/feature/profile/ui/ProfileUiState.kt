package com.velnotra.feature.profile.ui

import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/** View state for the profile page. */
data class ProfileUiState(
    val name: String,
    val isAdmin: Boolean = false,
    val since: UiText = rawText(""),
    val recipesAdded: Int = 0,
    val mealsPlanned: Int = 0,
    val likesGot: Int = 0,
    val familyName: String,
    val familyLine: UiText = uiText(R.string.profile_family_plain),
    val latestActivity: UiText = uiText(R.string.activity_latest_loading),
    val sharingLine: UiText = uiText(R.string.profile_sharing_plain),
    val notificationsLine: UiText = uiText(R.string.profile_notifications_plain),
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
