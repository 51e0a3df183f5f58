package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/** One invite recipient; [shown] and [contact] fall back to [address]. */
data class InviteUi(
    val address: String,
    val asAdmin: Boolean,
    val detail: UiText,
    val firstName: String,
    val shown: String = address,
    val name: String? = null,
    val contact: String = address,
    val byPhone: Boolean = false,
    val hasLink: Boolean = false,
)
