package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * A labelled group of [NotificationPref]s. The title is the group's heading.
 */
data class NotificationGroup(
    val id: NotificationGroupId,
    val title: UiText,
    val prefs: List<NotificationPref>,
)
