/*
 * Describes one family share for display; id defaults to familyName unless set.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

data class ShareUi(
    val familyName: String,
    val scope: UiText,
    val since: UiText,
    val id: String = familyName,
    val includesRecipes: Boolean = true,
)
