package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Stable
import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/**
 * Every field has a default, so a new state starts with no name, no methods, no sheet open, no
 * sheet error, not busy and with status ready.
 */
@Stable
data class AccountUiState(
    val name: String = "",
    val signInMethods: List<MethodUi> = emptyList(),
    val reachMethods: List<MethodUi> = emptyList(),
    val deleteNote: UiText = rawText(""),
    val signInNote: UiText = uiText(R.string.account_sign_in_note_plain),
    val reachNote: UiText = rawText(""),
    val emailHint: UiText = uiText(R.string.account_email_hint_admin),
    val sheet: AccountSheet? = null,
    val nameText: String = "",
    val emailText: String = "",
    val codeText: String = "",
    val passwordText: String = "",
    val sheetError: UiText? = null,
    val busy: Boolean = false,
    val canDelete: Boolean = true,
    val deleteNeedsAdmin: Boolean = false,
    val status: ScreenStatus = ScreenStatus.Ready,
)
