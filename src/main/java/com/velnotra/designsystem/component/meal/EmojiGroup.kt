package com.velnotra.designsystem.component.meal

/** One category of the emoji pad. [titleRes], when set, is a string
 *  resource for the title; otherwise [title] is used as is. */
data class EmojiGroup(
    val title: String,
    val icon: String,
    val emoji: List<EmojiEntry>,
    @androidx.annotation.StringRes val titleRes: Int? = null,
)
