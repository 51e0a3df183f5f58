package com.velnotra.feature.home.live

import com.velnotra.designsystem.component.feedback.RefreshState

/**
 * The pull-to-refresh state of the home screen: the [RefreshState] plus the optional [news]
 * note for a refresh that found something new.
 */
data class HomeRefresh(
    val state: RefreshState = RefreshState(),
    // Null when the refresh found nothing new.
    val news: HomeNews? = null,
)
