/*
 * One selectable person row in the send list, with its picked flag.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

data class SendPersonUi(
    val id: String,
    val name: String,
    val detail: UiText,
    val picked: Boolean,
)
