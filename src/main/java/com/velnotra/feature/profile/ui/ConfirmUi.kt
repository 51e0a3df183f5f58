package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Immutable
import com.velnotra.model.text.UiText

// Content of a confirm dialog; `danger` flags a destructive action.
@Immutable data class ConfirmUi(val title: UiText, val body: UiText, val confirmLabel: UiText?, val danger: Boolean = false)
