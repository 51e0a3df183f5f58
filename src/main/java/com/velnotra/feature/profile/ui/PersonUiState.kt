package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * Visual state for the person sheet.
 */
data class PersonUiState(
    val name: String,
    val kitchen: UiText,
    val recipes: Int?,
    val followers: Int,
    val following: Int,
    val relation: FollowRelation,

    val approves: Boolean = true,

    /** Defaults to true when the signed-in user follows them or the follow is mutual. */
    val canSee: Boolean = relation == FollowRelation.Following || relation == FollowRelation.Mutual,

    val menuReady: Boolean = true,

    val planShared: Boolean = false,

    val canSharePlan: Boolean = false,

    val followsMe: Boolean = false,

    val planSharedWithMe: Boolean = false,

    val planNote: UiText? = null,

    val myMenuShared: Boolean = false,

    val theirTonight: String? = null,

    val theirRecipes: List<String> = emptyList(),

    val asksYou: Boolean = false
)
