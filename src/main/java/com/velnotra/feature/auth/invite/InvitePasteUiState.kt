/*
 * Holds entered text, an optional error and a sign-in flag, defaulting to empty.
 */
package com.velnotra.feature.auth.invite

import com.velnotra.model.text.UiText

data class InvitePasteUiState(
    val text: String = "",
    val error: UiText? = null,
    val signedIn: Boolean = false,
)
