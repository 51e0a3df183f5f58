package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.afterChanges
import com.velnotra.designsystem.component.onboarding.QrModules
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.profile.ContactNumber
import com.velnotra.domain.profile.Household
import com.velnotra.domain.profile.HouseholdSnapshot
import com.velnotra.domain.profile.Phones
import com.velnotra.domain.session.MobileCheck
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.FamilyActions
import com.velnotra.feature.profile.ui.FamilySheet
import com.velnotra.feature.profile.ui.FamilyUiState
import com.velnotra.feature.profile.ui.MemberMove
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.Invitation
import com.velnotra.model.family.InviteDelivery
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The live Profile → Your family screen: who is in the household and the invitations waiting
 * on an answer, the invite sheet (by phone/contact or by email, with the QR option), and the
 * admin moves (rename, make admin/member, remove) each behind one confirmation — all through
 * the domain's [Household].
 *
 * Membership is read live off [me], and the household is re-fetched after every change so the
 * screen re-renders from real data.
 */
class FamilyViewModel(
    me: Flow<Me>,
    initial: Me,
    internal val household: Household,
    private val mapper: ProfileUiMapper,
    private val changes: Flow<Long> = emptyFlow(),
) : ViewModel() {

    internal data class Model(
        val me: Me,
        val snapshot: HouseholdSnapshot? = null,
        val status: ScreenStatus = ScreenStatus.Loading,
        val sheet: FamilySheet? = null,
        val inviteName: String = "",
        val invitePhone: String = "",
        val contactError: UiText? = null,
        val inviteAsAdmin: Boolean = false,
        val qr: Pair<Invitation, QrModules>? = null,
        val inviteEmail: String = "",
        val inviteByEmail: Boolean = false,
        val shareText: UiText? = null,
        val renameText: String = "",
        val busy: Boolean = false,
        val sheetError: UiText? = null,
        val notice: UiText? = null,
    )

    /**
     * Seeded with the initial Me so the first render already knows the household name and admin
     * flag before the me flow emits.
     */
    internal val model = MutableStateFlow(Model(me = initial))

    /**
     * Empty until a snapshot has loaded, so member lookups fail before then.
     */
    private val members: List<FamilyMember> get() = model.value.snapshot?.members ?: emptyList()
    private val isAdmin: Boolean get() = model.value.me.family?.isAdmin == true

    /**
     * Eager sharing with render(model.value) as the seed means state holds a full screen before
     * anything subscribes, and it keeps tracking the model for the ViewModel's whole life.
     */
    val state: StateFlow<FamilyUiState> = model
        .map(::render)
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            render(model.value),
        )

    /**
     * The screen's intents, each one line of routing to the model above; the confirmations
     * carry the member by id and resolve it against the current list when confirmed.
     */
    val actions: FamilyActions = FamilyActions(
        onRename = { model.update { it.copy(sheet = FamilySheet.Rename, renameText = it.me.family?.name ?: "", sheetError = null) } },
        onInvite = { model.update { it.copy(sheet = FamilySheet.Invite, inviteName = "", invitePhone = "", inviteEmail = "", contactError = null, inviteAsAdmin = false, inviteByEmail = false, sheetError = null) } },
        onOpenMember = { id -> open(FamilySheet.Person(id)) },
        onInviteOptions = { address -> open(FamilySheet.InviteOptions(address)) },
        onLeave = { open(FamilySheet.Leave) },

        onDismissSheet = {
            // An in-flight write keeps its sheet open.
            if (!model.value.busy) {
                // Closing also clears sheetError.
                open(null)
            }
        },

        onInviteNameChange = { name -> model.update { it.copy(inviteName = name.take(60), sheetError = null) } },
        onInvitePhoneChange = { phone -> model.update { it.copy(invitePhone = phone.take(20), contactError = null, sheetError = null) } },
        onContactPicked = ::contactPicked,
        onInviteEmailChange = { email -> model.update { it.copy(inviteEmail = email, sheetError = null) } },
        onInviteByEmail = { on -> model.update { it.copy(inviteByEmail = on, sheetError = null) } },
        onInviteRoleChange = { on -> model.update { it.copy(inviteAsAdmin = on) } },
        onSendInvite = { sendInvite() },
        onInviteAsQr = { sendInvite(asQr = true) },
        onShowQr = { address -> invitation(address)?.let { invite -> withLink(invite, ::showQr) } },

        onCloseQr = { model.update { model -> model.copy(qr = null) } },
        onQrAsMessage = { model.value.qr?.first?.let(::share) },
        onMakeAdmin = { memberId -> ask(memberId, MemberMove.MakeAdmin) },
        onMakeMember = { memberId -> ask(memberId, MemberMove.MakeMember) },
        onRemoveMember = { memberId -> ask(memberId, MemberMove.Remove) },
        onConfirmMove = ::confirmMove,

        onShareInvite = { address -> invitation(address)?.let { invite -> withLink(invite, ::share) } },

        onShared = { model.update { model -> model.copy(shareText = null) } },

        onResend = { address ->
            invitation(address)?.let { invite ->
                write(done = { R.string.family_notice_link_resent.uiText(invite.invitee.value) }) {
                    household.resend(invite)
                }
            }
        },

        onWithdraw = { address ->
            invitation(address)?.let { invite ->
                write(done = { R.string.family_notice_withdrawn.uiText(mapper.invite(invite).shown) }) {
                    household.withdraw(invite)
                }
            }
        },

        onRenameChange = { name -> model.update { it.copy(renameText = name, sheetError = null) } },

        onSaveRename = {
            write(done = { R.string.family_notice_renamed.uiText() }) {
                household.rename(model.value.renameText)
            }
        },

        onConfirmLeave = {
            // The member list as it stands now goes with the leave.
            val members = this@FamilyViewModel.members

            write(done = { null }, reload = false) {
                // After leaving there is no reload. Because done gives null, any earlier notice
                // stays.
                household.leave(members)
            }
        },

        onRetry = ::load,

        onDismissNotice = { model.update { it.copy(notice = null) } },
    )

    init {
        // Membership is read live: a household that appears is loaded.
        viewModelScope.launch {
            // The model's Me is replaced before the comparison's result is acted on, so load reads
            // the new admin flag. Loading only on the null to non-null step stops every Me
            // emission from re-fetching.
            me.collect { next ->
                val prev = model.value.me
                model.update { it.copy(me = next) }

                if (prev.family === null && next.family !== null) {
                    load()
                }
            }
        }

        // The first load runs whether or not a household is known yet.
        load()

        // Data changed elsewhere: re-read the household.
        viewModelScope.launch {
            changes.afterChanges().collect {
                load()
            }
        }
    }

    /** Pulls the household again. */
    fun load() {
        // Loading status shows only before the first snapshot. A refresh keeps the rows on screen,
        // and a failed refresh becomes a notice.
        model.update { model ->
            if (model.snapshot === null) model.copy(status = ScreenStatus.Loading) else model
        }

        viewModelScope.launch {
            // Admin status is read when the load starts, so a load triggered by a fresh membership
            // sees the Me just stored.
            when (val outcome = household.load(isAdmin)) {
                is Outcome.Success -> model.update {
                    // The QR check runs on the model that already holds the new snapshot, inside
                    // the same update.
                    answerQr(it.copy(snapshot = outcome.value, status = ScreenStatus.Ready), outcome.value)
                }

                is Outcome.Failure -> model.update {
                    // A fresh failure over a loaded household is a notice (the rows stay),
                    // not a new screen.
                    if (it.snapshot !== null) {
                        it.copy(
                            notice = R.string.family_notice_refresh_failed.uiText(outcome.error.line()),
                        )
                    } else {
                        it.copy(status = outcome.error.loadStatus(LoadTarget.YourFamily))
                    }
                }
            }
        }
    }

    private fun member(id: String): FamilyMember? = members.find { it.userId == id }

    /**
     * Invitations are matched by the invitee's value; with no snapshot every lookup is null.
     */
    private fun invitation(address: String): Invitation? =
        model.value.snapshot?.invitations?.find { it.invitee.value == address }

    private fun open(sheet: FamilySheet?) =
        model.update { it.copy(sheet = sheet, sheetError = null) }

    /**
     * Runs one admin write behind the busy latch. On success the sheet closes with [done]'s
     * notice, [then] runs with the result and the household is reloaded when [reload] is set.
     */
    private fun <T : Any> write(
        done: (T) -> UiText?,
        reload: Boolean = true,
        then: (T) -> Unit = {},
        call: suspend () -> Outcome<T>,
    ) {
        // The busy latch drops a second write while one is in flight; it is not queued, so a
        // double tap runs the call once.
        if (model.value.busy) {
            return
        }
        model.update { it.copy(busy = true, sheetError = null) }

        viewModelScope.launch {
            when (val outcome = call()) {
                is Outcome.Success -> {
                    // The sheet closes before then runs, so a then that opens the QR or share
                    // sheet is not undone. A done that returns null keeps whatever notice was
                    // already showing.
                    model.update { it.copy(busy = false, sheet = null, notice = done(outcome.value) ?: it.notice) }
                    then(outcome.value)

                    // Reload comes after then, so answerQr sees a QR that then has just set.
                    if (reload) {
                        load()
                    }
                }

                is Outcome.Failure -> model.update { it.copy(busy = false, sheetError = outcome.error.line()) }
            }
        }
    }

    /** The first word of a name, for the confirmations. */
    private fun first(name: String): String = name.trim().substringBefore(' ')

    /**
     * Closes a shown QR once a fresh household no longer lists its invitation, noting who joined
     * when the invited phone now holds a seat. Only for admins.
     */
    private fun answerQr(model: Model, fresh: HouseholdSnapshot): Model {
        // The destructuring keeps only the Invitation. Without a shown QR, or for a non-admin, the
        // model passes through unchanged.
        val (qr) = model.qr?.takeIf { model.me.isAdmin } ?: return model
        if (fresh.invitations.any { it.id == qr.id }) {
            return model
        }

        // Only a member whose phone matches the invitee earns the joined notice. A QR whose
        // invitation vanished for any other reason, for example a withdrawal or an email invitee,
        // closes silently.
        val joined = fresh.members.find { PhoneNumbers.same(it.phone, qr.invitee.value) }

        return model.copy(
            qr = null,

            notice = joined?.let { arrived ->
                R.string.family_notice_joined.uiText(first(arrived.displayName), model.me.family?.name ?: "")
            } ?: model.notice,
        )
    }

    private val Me.isAdmin: Boolean get() = family?.isAdmin == true

    /** Hands the share sheet its message. */
    internal fun share(invitation: Invitation) {
        val me = model.value.me
        val message = mapper.inviteMessage(invitation, me.user.displayName ?: "", me.family?.name ?: "")

        model.update { it.copy(sheet = null, qr = null, shareText = message) }
    }

    /** Shows (or re-shows) the pass-around QR for an invitation in hand. */
    internal fun showQr(invitation: Invitation) {
        val url = invitation.inviteUrl
        val modules = url?.let(InviteQr::modules)

        // share clears qr and sheet first; the notice is then added on top of the share text.
        if (modules === null) {
            // No QR could be drawn: the share sheet carries the invitation instead.
            share(invitation)
            model.update { it.copy(notice = R.string.family_notice_no_qr.uiText()) }

            return
        }

        model.update { it.copy(sheet = null, qr = invitation to modules) }
    }

    /** Hands [copy] the link of the invitation to [address], taken as share again takes it. */
    internal fun copyLink(address: String, copy: (String) -> Unit) {
        invitation(address)?.let { invite -> withLink(invite) { it.inviteUrl?.let(copy) } }
    }

    /** Ensures there is a link, runs [then] with a record that has it, and unlatches either way. */
    private fun withLink(invitation: Invitation, then: (Invitation) -> Unit) {
        // With a link already in hand, then runs at once and the busy latch is never touched.
        if (invitation.inviteUrl !== null) {
            then(invitation)
            return
        }

        if (model.value.busy) {
            return
        }

        model.update { it.copy(busy = true, sheetError = null) }

        // A failed link request is not reported: then still runs with the original record. For
        // showQr that record has no URL, so it ends in the share-sheet fallback with the no-QR
        // notice.
        viewModelScope.launch {
            // A link that cannot be made keeps the record as it was.
            val ready = (household.withLink(invitation) as? Outcome.Success)?.value ?: invitation
            model.update { it.copy(busy = false) }

            then(ready)
        }
    }

    /** Validates the invite form and runs it as a write, mapped to the attribution notice. */
    private fun sendInvite(asQr: Boolean = false) {
        // The form is captured once, so the write sends these values even if fields change while
        // it runs.
        val m = model.value

        // The email path skips the name check and ignores the admin toggle.
        if (m.inviteByEmail) {
            // An email invite needs no QR; the notice names the address.
            write(
                done = { R.string.family_notice_invite_sent.uiText(it.invitee.value) },
            ) {
                household.inviteByEmail(m.inviteEmail)
            }

            return
        }

        if (m.inviteName.isBlank()) {
            model.update { it.copy(sheetError = R.string.invite_name_missing.uiText()) }

            return
        }

        // A QR send never counts as texted, even when the invitation says its delivery was SMS.
        val texted: (Invitation) -> Boolean = { !asQr && it.delivery == InviteDelivery.Sms }

        // Three endings. A QR send shows the QR. A phone invite that was not texted opens the
        // share sheet. A texted one only posts the notice.
        write(
            // Attribution is the invitation's word: the copy names the text only when a text
            // was attempted, never off what the form looked like.
            done = { if (texted(it)) R.string.family_notice_invite_texted.uiText(first(m.inviteName)) else null },
            then = { if (asQr) showQr(it) else if (!texted(it)) share(it) },
        ) {
            household.inviteByPhone(m.invitePhone, m.me.user.phone, m.inviteName, m.inviteAsAdmin)
        }
    }

    /** The result of a picked contact. */
    internal fun contactPicked(name: String?, number: String?) {
        // The typed name wins: the contact's own name (capped) only fills an empty field.
        val contact = name.orEmpty().trim().take(60)
        // A blank contact name gives an empty greeting, which picks the unnamed error strings
        // below.
        val greeting = first(contact)

        model.update { model ->
            val invitee = contact.ifEmpty { model.inviteName }
            val base = model.copy(inviteName = invitee, sheetError = null)

            // A missing number is treated the same as one that cannot be read.
            when (val number = number?.let(Phones::fromContact) ?: ContactNumber.Unreadable) {
                is ContactNumber.Indian -> base.copy(invitePhone = number.national, contactError = null)

                // A number that is not Indian is never kept; the field is emptied and the error
                // names the contact.
                ContactNumber.OtherCountry -> base.copy(
                    invitePhone = "",
                    contactError = greeting.takeIf(String::isEmpty)
                        ?.let { R.string.invite_contact_other_country_unnamed.uiText() }
                        ?: R.string.invite_contact_other_country.uiText(greeting),
                )

                ContactNumber.Unreadable -> base.copy(
                    invitePhone = "",
                    contactError = greeting.takeIf(String::isEmpty)
                        ?.let { R.string.invite_contact_unreadable_unnamed.uiText() }
                        ?: R.string.invite_contact_unreadable.uiText(greeting),
                )
            }
        }
    }

    /**
     * An id not in the current list opens no confirmation.
     */
    private fun ask(id: String, move: MemberMove) {
        if (member(id) !== null) {
            open(FamilySheet.ConfirmMove(id, move))
        }
    }

    internal fun confirmMove() {
        // If the open sheet is no longer a confirmation, or the member has left the list,
        // confirming does nothing.
        val asked = model.value.sheet as? FamilySheet.ConfirmMove ?: return
        val member = member(asked.memberId) ?: return

        when (asked.move) {
            MemberMove.MakeAdmin -> write(
                done = { R.string.family_notice_now_admin.uiText(first(member.displayName)) },
            ) {
                household.makeAdmin(member)
            }

            MemberMove.MakeMember -> write(
                done = { R.string.family_notice_now_member.uiText(first(member.displayName)) },
            ) {
                household.makeMember(member)
            }

            MemberMove.Remove -> write(
                done = { R.string.family_notice_removed.uiText(first(member.displayName)) },
            ) {
                household.remove(member)
            }
        }
    }

    /** The pure render: the screen state as a deterministic function of the model. */
    internal fun render(model: Model): FamilyUiState {
        // The phone is checked on every render. An Invalid verdict with a problem overrides the
        // picker's contactError, but an Invalid verdict without one lets contactError through.
        val phoneVerdict = Phones.check(model.invitePhone, model.me.user.phone)
        val room = model.me.family?.name ?: ""
        val admin = model.me.family?.isAdmin == true
        val members = model.snapshot?.members ?: emptyList<FamilyMember>()

        return FamilyUiState(
            familyName = room,
            capacityNote = mapper.capacityNote(),
            members = members.map { mapper.member(it) },
            pending = (model.snapshot?.invitations ?: emptyList<Invitation>()).map { mapper.invite(it) },
            leaveNote = mapper.leaveNote(members),
            sheet = model.sheet,
            inviteName = model.inviteName,
            inviteNameNote = mapper.inviteNameNote(model.inviteName),
            invitePhone = model.invitePhone,

            invitePhoneError = when (phoneVerdict) {
                is MobileCheck.Invalid -> phoneVerdict.problem?.copy ?: model.contactError
                else -> model.contactError
            },

            invitePhoneReady = phoneVerdict is MobileCheck.Valid,
            inviteEmail = model.inviteEmail,
            inviteByEmail = model.inviteByEmail,
            inviteAsAdmin = model.inviteAsAdmin,
            inviteSendLabel = mapper.inviteSendLabel(model.inviteName),
            qr = model.qr?.let { (invitation, modules) -> mapper.inviteQr(invitation, room, modules) },
            shareText = model.shareText,
            canManage = admin,
            busy = model.busy,
            sheetError = model.sheetError,
            renameText = model.renameText,
            leaveConfirm = mapper.leaveConfirm(members, room),
            moveConfirm = (model.sheet as? FamilySheet.ConfirmMove)?.let { asked ->
                members.find { it.userId == asked.memberId }?.let { mapper.moveConfirm(it, asked.move, room) }
            },
            notice = model.notice,
            status = model.status,
        )
    }
}
