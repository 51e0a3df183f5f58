package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * One notification preference: a title, an optional second line, and a switch.
 * [alwaysOn] rows cannot be toggled.
 */
data class NotificationPref(
    val key: String,
    val title: UiText,
    val on: Boolean,
    val subtitle: UiText? = null,
    val alwaysOn: Boolean = false,
)
