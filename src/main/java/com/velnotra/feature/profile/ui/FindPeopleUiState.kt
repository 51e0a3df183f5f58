/*
 * Holds a mode, query text, three FollowPersonUi lists and a request count; the defaults are
 * AskContacts, an empty query, empty lists and zero.
 */
package com.velnotra.feature.profile.ui

data class FindPeopleUiState(
    val mode: FindPeopleMode = FindPeopleMode.AskContacts,
    val query: String = "",
    val followsYou: List<FollowPersonUi> = emptyList(),
    val onVelnoTra: List<FollowPersonUi> = emptyList(),
    val notOnVelnoTra: List<FollowPersonUi> = emptyList(),
    val requests: Int = 0,
)
