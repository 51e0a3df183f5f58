package com.velnotra.feature.auth.invite

import com.velnotra.domain.error.UserMessage
import com.velnotra.feature.auth.ui.InviteOfferUi
import com.velnotra.model.text.UiText

/**
 * What the invite accept screen shows.
 *
 * When [askName] is set, a non-blank [nameInput] is required before joining.
 */
data class InviteAcceptUiState(
    val loading: Boolean = true,
    val loadError: UserMessage? = null,
    val card: InviteCardUi? = null,
    val notice: InviteNoticeUi? = null,
    /** `true` when the invite has expired. */
    val expired: Boolean = false,
    /** An optional message shown on the screen. */
    val askMessage: UiText? = null,
    // True when the invite can be joined.
    val joinable: Boolean = false,

    // Whether the screen asks for a display name before joining.
    val askName: Boolean = false,
    val nameInput: String = "",
    /** `true` when the screen offers joining with a different account. */
    val offerOtherAccount: Boolean = false,

    // True when the invite is addressed to the signed-in account.
    val forMe: Boolean = false,

    val offers: List<InviteOfferUi> = emptyList(),
    val busy: Boolean = false,
    val error: UserMessage? = null,
) {
    /** Join is allowed when the invite is joinable, nothing is in progress, and a name exists
        if one is asked for. */
    val canJoin: Boolean get() = joinable && !busy && (!askName || nameInput.isNotBlank())
}
