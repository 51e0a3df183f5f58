/*
 * A list of request rows, an optional single followBack row and an approve flag that defaults to
 * true.
 */
package com.velnotra.feature.profile.ui

data class FollowRequestsUiState(
    val requests: List<FollowPersonUi> = emptyList(),
    val followBack: FollowPersonUi? = null,
    val approve: Boolean = true,
)
