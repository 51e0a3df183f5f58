package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Immutable
import com.velnotra.model.text.UiText

// One activity entry: who it is about, its text, its time label and an optional icon.
@Immutable
data class ActivityUi(
    val personName: String,
    val text: UiText,
    val time: UiText,
    val eventIcon: ActivityIcon? = null,
)
