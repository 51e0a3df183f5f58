package com.velnotra.feature.profile.ui

import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * Everything the family screen needs to paint itself, plus a few flags derived from it.
 */
data class FamilyUiState(
    val familyName: String,
    val capacityNote: UiText,
    val members: List<MemberUi>,
    val pending: List<InviteUi>,
    /** What leaving the family does from here. */
    val leaveNote: UiText,

    /** The sheet that is open, or null. */
    val sheet: FamilySheet? = null,
    /** The name of the person being invited. */
    val inviteName: String = "",
    /** The hint shown with the invite name field. */
    val inviteNameNote: UiText = uiText(R.string.invite_name_note),
    /** The phone the invite is for (a phone is the default way to invite). */
    val invitePhone: String = "",
    /** A line under a rejected phone, or null. */
    val invitePhoneError: UiText? = null,
    /** Enables "Send invite" once a number has been checked. */
    val invitePhoneReady: Boolean = false,
    /** The email when inviting by email instead. */
    val inviteEmail: String = "",
    /** True while the invite is addressed by email rather than phone. */
    val inviteByEmail: Boolean = false,
    /** True while the invite would land as an admin rather than a member. */
    val inviteAsAdmin: Boolean = false,
    /** The "Send invite" label. */
    val inviteSendLabel: UiText = uiText(R.string.invite_send),
    /** The invite's QR code, or null. */
    val qr: InviteQrUi? = null,
    /** Whether the person can manage the family. */
    val canManage: Boolean = true,
    /** Whether member stats are shown. */
    val showMemberStats: Boolean = true,
    /** Whether "invite as an admin" is on offer at all. */
    val inviteRoleChoice: Boolean = true,
    /** Whether the share link can be copied. */
    val canCopyLink: Boolean = true,
    /** True while a write is in flight. */
    val busy: Boolean = false,
    /** An error shown in the open sheet, or null. */
    val sheetError: UiText? = null,
    /** The family name field's working copy. */
    val renameText: String = "",
    /** The pending leave confirmation, or null. */
    val leaveConfirm: ConfirmUi? = null,
    /** The pending move confirmation, or null. */
    val moveConfirm: ConfirmUi? = null,
    /** A line at the screen's foot, or null. */
    val notice: UiText? = null,
    /** Text to hand to the share sheet, or null. */
    val shareText: UiText? = null,
    /** The screen's load status. */
    val status: ScreenStatus = ScreenStatus.Ready,
) {
    /** True once the invite has somewhere to go and no write is in flight. */
    val canSendInvite: Boolean
        get() = !busy && if (inviteByEmail) {
            // By email, a non-blank address is the only condition, so a name is not required. The
            // leading !busy applies to this branch and the phone branch alike, so nothing can be
            // sent while a write is in flight.
            inviteEmail.isNotBlank()
        } else {
            // The phone path needs two things: a number marked checked through invitePhoneReady,
            // and a name that is not blank. A checked number with an empty or whitespace-only name
            // still leaves "Send invite" off. The email path never reads inviteName or
            // invitePhoneReady.
            invitePhoneReady && inviteName.isNotBlank()
        }

    /** The explanation line under the role toggle. */
    val inviteRoleNote: UiText
        get() = uiText(if (inviteAsAdmin) R.string.invite_role_note_admin else R.string.invite_role_note_member)

    /** The member `sheet` points at, or null when it isn't among the members. */
    val sheetMember: MemberUi?
        get() = (sheet as? FamilySheet.Person)?.let { pick -> members.firstOrNull { it.id == pick.memberId } }

    /** The pending invite `sheet` points at, or null when it isn't among the pending invites. */
    val sheetInvite: InviteUi?
        get() = (sheet as? FamilySheet.InviteOptions)?.let { pick -> pending.firstOrNull { it.address == pick.address } }
}
