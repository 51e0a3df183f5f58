package com.velnotra.domain.invite

/** What an invite link points at: one invitation by its token, or the invites sent to me. */
sealed interface InviteRef {
    /** One invitation, named by its token. */
    data class Token(val token: String) : InviteRef

    /** The invitations waiting for the signed-in user. */
    data object ForMe : InviteRef
}
