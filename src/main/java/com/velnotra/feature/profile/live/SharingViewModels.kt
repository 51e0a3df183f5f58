package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/** The notice for a family share that dropped from the profile. */
fun droppedNotice(familyName: String): UiText = uiText(R.string.shares_notice_dropped, familyName)
