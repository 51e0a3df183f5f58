package com.velnotra.feature.home.live

import com.velnotra.model.text.UiText

/**
 * What a refresh found when it found something new: a [title] and a [detail] line.
 */
data class HomeNews(val title: UiText, val detail: UiText)
