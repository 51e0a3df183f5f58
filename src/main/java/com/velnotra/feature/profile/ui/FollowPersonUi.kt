/*
 * One person row with an id, a name, a UiText detail and one FollowAction.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

data class FollowPersonUi(val id: String, val name: String, val detail: UiText, val action: FollowAction)
