/*
 * Holds the kitchen-tastes screen state as one immutable value.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.text.UiText

/**
 * The defaults describe a ready admin view with default tastes, no unsaved changes, no save
 * running and no notice.
 */
data class KitchenTastesUiState(
    val tastes: KitchenTastes = KitchenTastes(),
    val isAdmin: Boolean = true,
    val changed: Boolean = false,
    val saving: Boolean = false,
    val status: ScreenStatus = ScreenStatus.Ready,
    val notice: UiText? = null,
)
