/*
 * Holds a tab index, follower and following lists, a request count, approve, loading and
 * settingsOpen flags, and an optional FollowConfirm; it defaults to tab 0, loading, with no
 * confirm.
 */
package com.velnotra.feature.profile.ui

data class FollowPeopleUiState(
    val tab: Int = 0,
    val followers: List<FollowPersonUi> = emptyList(),
    val following: List<FollowPersonUi> = emptyList(),
    val requests: Int = 0,
    val approve: Boolean = true,
    val loading: Boolean = true,
    val confirm: FollowConfirm? = null,
    val settingsOpen: Boolean = false,
)
