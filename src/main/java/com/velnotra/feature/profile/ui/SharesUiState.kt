package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * Every field has a default; both share lists start empty. All fields are val, so a change needs
 * a new instance.
 */
data class SharesUiState(
    val sharingWith: List<ShareUi> = emptyList(),
    val sharedWithYou: List<ShareUi> = emptyList(),
    val canManage: Boolean = true,
    val tab: SharesTab = SharesTab.SharingWith,
    val sheetOpen: Boolean = false,
    val shareEmail: String = "",
    val sharePlan: Boolean = true,
    val shareRecipes: Boolean = true,
    val recipeCount: Int? = null,
    val shareTarget: String = "",
    val planLocked: Boolean = false,
    val busy: Boolean = false,
    val sheetError: UiText? = null,
    val managing: ShareUi? = null,
    val stopConfirm: ConfirmUi? = null,
    val notice: UiText? = null,
    val status: ScreenStatus = ScreenStatus.Ready,
)
