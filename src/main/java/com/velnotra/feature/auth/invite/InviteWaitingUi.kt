package com.velnotra.feature.auth.invite

import com.velnotra.model.text.UiText

/** What the waiting screen shows. [ticket] is set only for an open invitation; everything else is just words. */
data class InviteWaitingUi(
    val title: UiText,
    val body: UiText,
    val heading: UiText? = null,
    val intro: UiText? = null,
    val ticket: InviteTicketUi? = null,
    val preferEmail: Boolean = false,
)
