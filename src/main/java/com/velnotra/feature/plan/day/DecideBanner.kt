package com.velnotra.feature.plan.day

import com.velnotra.model.text.UiText

/** A banner's title and detail line. */
data class DecideBanner(val title: UiText, val detail: UiText)
