package com.velnotra.feature.home.ui

import com.velnotra.model.Dish
import com.velnotra.model.text.UiText

data class InboxRowUi(
    val id: String,
    val person: String?,
    val text: UiText,
    val time: UiText,
    val kind: InboxRowKind,
    val unread: Boolean,
    val detail: UiText? = null,
    val cta: UiText? = null,
    val dish: Dish? = null,
    val opens: Boolean = true,
)
