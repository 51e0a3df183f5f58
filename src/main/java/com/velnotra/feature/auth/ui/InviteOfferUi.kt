/*
 * Carries an invite offer's id and family name, with its detail as UiText.
 */
package com.velnotra.feature.auth.ui

import com.velnotra.model.text.UiText

data class InviteOfferUi(
    val id: String,
    val familyName: String,
    val detail: UiText,
)
