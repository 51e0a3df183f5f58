package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText

/**
 * A household member as a card. [fullName] is the already assembled name.
 *
 * [detail] is the card line; [sheetDetail] the member-sheet line;
 * [recipesAdded], [mealsPlanned] and [suggestions] are the member's stats.
 *
 * [photoUrl] / [phone] are optional and may be absent.
 */
data class MemberUi(
    val id: String,
    val fullName: String,
    val isAdmin: Boolean,
    val detail: UiText,
    val isYou: Boolean = false,
    val photoUrl: String? = null,
    val phone: String? = null,
    val sheetDetail: UiText = rawText(""),
    val recipesAdded: Int = 0,
    val mealsPlanned: Int = 0,
    val suggestions: Int = 0,
)
