/*
 * Presents an invitation and joins it: the reference decides whether a single link preview or the
 * account's received invitations are fetched, and the result is mapped into one
 * InviteAcceptUiState held in a private MutableStateFlow. show, showMine and failed turn each kind
 * of result into a card, offers, a notice or a load error. Joining only works from a link token:
 * it may set the display name first, then joins, finishing through onFinished or reloading when
 * the backend reports a changed invitation. Family and contact details are read through meNow each
 * time they are needed, not taken from the constructor's snapshot.
 */
package com.velnotra.feature.auth.invite

import com.velnotra.feature.auth.R
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.uiText
import java.time.Instant
import java.time.ZoneId
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.invite.InviteRef
import com.velnotra.domain.profile.InvitationLinks
import com.velnotra.domain.profile.InvitationsForMe
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.feature.auth.ui.InviteOfferUi
import com.velnotra.model.family.InvitationLinkStatus
import com.velnotra.model.family.InvitationPreview
import com.velnotra.model.family.InviteBlocker
import com.velnotra.model.family.ReceivedInvitation
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// The invite's closing date in the given zone, formatted as weekday, day and month.
internal fun openUntil(at: Instant, zone: ZoneId): UiText = uiText(
    R.string.invite_open_until,
    dateText(at.atZone(zone).toLocalDate(), DateStyle.WeekdayDayMonth),
)

/**
 * Shows an invitation — a link preview or the invitations sent to your account — and joins the
 * family on request, setting your display name first when the invitation needs one.
 */
class InviteAcceptViewModel(
    private val ref: InviteRef,
    private val links: InvitationLinks,
    private val forMe: InvitationsForMe,
    private val auth: AuthRepository,
    private val me: Me,
    private val onFinished: () -> Unit = {},
    private val meNow: () -> Me = { me },
    private val zone: ZoneId = ZoneId.systemDefault(),
) : ViewModel() {

    // nameInput is pre-filled from the account's display name, or left empty when there is none.
    // The loading default of true shows progress until load replaces it.
    private val _state = MutableStateFlow(
        InviteAcceptUiState(nameInput = me.user.displayName ?: "", forMe = ref is InviteRef.ForMe)
    )
    val state: StateFlow<InviteAcceptUiState> = _state.asStateFlow()

    // Each edit keeps only the first 50 characters, so a 60-character paste keeps 50, and it also
    // clears any join error.
    val actions = InviteAcceptActions(
        onRetry = ::load,
        onNameChange = { v -> _state.update { it.copy(nameInput = v.take(50), error = null) } },
        onDismissError = { _state.update { it.copy(error = null) } },
        onJoin = ::join,
    )

    init {
        // Starts the fetch as soon as the ViewModel exists, and onRetry reuses the same entry
        // point.
        load()
    }

    private fun load() {
        // Clears both error slots so a retry starts without stale messages, while card and notice
        // stay until a result replaces them.
        _state.update { it.copy(loading = true, loadError = null, error = null) }
        viewModelScope.launch {
            // Builds a pair in which exactly one slot is set: the first slot holds the inbox
            // outcome for ForMe, and the second holds the preview outcome for Token.
            when (val r = when (ref) {
                is InviteRef.Token -> null to links.preview(ref.token)
                InviteRef.ForMe -> forMe.load() to null
            }) {
                else -> {
                    // The inbox result is handled and the coroutine returns here, so the `!!`
                    // below is only reached for Token references, whose second slot is never null.
                    r.first?.let { mine ->
                        when (mine) {
                            is Outcome.Success -> showMine(mine.value)
                            is Outcome.Failure -> _state.update {
                                // An inbox failure is described against YourInvitations. A preview
                                // failure goes through failed and uses TheInvitation instead.
                                it.copy(loading = false, loadError = ErrorCopy.describeLoad(mine.error, LoadTarget.YourInvitations))
                            }
                        }
                        return@launch
                    }
                    when (val outcome = r.second!!) {
                        is Outcome.Success -> show(outcome.value)
                        is Outcome.Failure -> failed(outcome.error)
                    }
                }
            }
        }
    }

    // Maps a preview into the card and the flags. For example, an Open status with blockedBy
    // NameNeeded gives joinable and askName as true and no notice, so canJoin then also needs a
    // non-blank name. The closing date appears only when the status is Open and expiresAt is set,
    // and the reissue message appears only when the status is Expired.
    private fun show(p: InvitationPreview) {
        val telling = firstName(p.invitedBy.displayName)
        val open = p.status == InvitationLinkStatus.Open
        _state.update {
            it.copy(
                loading = false,
                card = InviteCardUi(
                    familyName = p.familyName,
                    people = uiPlural(R.plurals.invite_people_cook, p.memberCount),
                    invitedBy = uiText(R.string.waiting_inviter_invited_you, telling),
                    role = if (p.asAdmin) uiText(R.string.invite_role_admin) else uiText(R.string.invite_role_member),
                    sentTo = uiText(R.string.join_sent_to, p.sentToMasked),
                    until = p.expiresAt?.takeIf { open }?.let(::until),
                    sentToPhone = p.sentToPhone,
                ),
                notice = notice(p, telling),
                expired = p.status == InvitationLinkStatus.Expired,
                askMessage = reissueAsk(p).takeIf { p.status == InvitationLinkStatus.Expired },
                joinable = open && (p.blockedBy == null || p.blockedBy == InviteBlocker.NameNeeded),
                askName = open && p.blockedBy == InviteBlocker.NameNeeded,
                offerOtherAccount = open && (p.blockedBy in SWITCH_ACCOUNT),
            )
        }
    }

    /** The notice for the preview's status and, for an open invitation, what blocks joining. */
    private fun notice(p: InvitationPreview, telling: UiText): InviteNoticeUi? = when (p.status) {
        // Expired and Withdrawn notices ignore blockedBy, because the blocker only matters while
        // the invitation is open.
        InvitationLinkStatus.Expired -> InviteNoticeUi(uiText(R.string.invite_expired_title), uiText(R.string.invite_expired_body, telling))
        InvitationLinkStatus.Withdrawn -> InviteNoticeUi(
            uiText(R.string.invite_withdrawn_title),
            uiText(R.string.invite_withdrawn_body, telling, p.familyName),
        )
        InvitationLinkStatus.Open -> when (p.blockedBy) {
            // No notice appears here: NameNeeded is shown through the name field instead.
            null, InviteBlocker.NameNeeded -> null
            InviteBlocker.EmailNotVerified -> InviteNoticeUi(
                uiText(R.string.invite_use_email_title),
                uiText(R.string.invite_use_email_body, telling, p.sentToMasked),
            )
            // The notice depends on the account's current family, so it is worked out separately.
            InviteBlocker.AlreadyInFamily -> alreadyIn(p.familyId, p.familyName)
            // The body names both the masked recipient and the account the user is signed in as,
            // when one is known.
            InviteBlocker.WrongAccount -> InviteNoticeUi(uiText(R.string.invite_wrong_account_title), wrongAccount(p.sentToMasked, p.sentToPhone, contact()))
            InviteBlocker.Other -> InviteNoticeUi(uiText(R.string.invite_cant_join_title), uiText(R.string.invite_cant_join_body, telling))
        }
    }

    /** Your own family → quiet confirmation; a different one → leave-first. */
    private fun alreadyIn(familyId: String, familyName: String): InviteNoticeUi {
        // Reads meNow at this moment, so a family change made after construction is reflected.
        val mine = meNow().family
        return when {
            // The same family id gives a quiet confirmation. Another family asks the user to leave
            // that one first, naming it. A null family falls back to generic copy even though the
            // backend reported AlreadyInFamily.
            mine?.id == familyId -> InviteNoticeUi(
                uiText(R.string.invite_already_in_title, familyName),
                uiText(R.string.invite_already_in_body),
            )
            mine != null -> InviteNoticeUi(
                uiText(R.string.invite_leave_first_title, mine.name),
                uiText(R.string.invite_leave_first_body, familyName, mine.name),
            )
            else -> InviteNoticeUi(
                uiText(R.string.invite_in_a_family_title),
                uiText(R.string.invite_in_a_family_body),
            )
        }
    }

    // Each offer's detail is a plural keyed on memberCount, with the inviter's first name and the
    // count as arguments.
    private fun showMine(invitations: List<ReceivedInvitation>) {
        val mine = meNow().family
        _state.update {
            it.copy(
                loading = false,
                offers = invitations.map { inv ->
                    InviteOfferUi(inv.id, inv.familyName, uiPlural(R.plurals.invite_offer_detail, inv.memberCount, firstName(inv.invitedBy.displayName), inv.memberCount))
                },
                notice = when {
                    // The empty check comes first, so with no invitations the user sees the "none"
                    // notice even if they already belong to a family.
                    invitations.isEmpty() -> InviteNoticeUi(
                        uiText(R.string.invite_none_title),
                        contact()?.let { uiText(R.string.invite_none_body, it) } ?: uiText(R.string.invite_none_body_unnamed),
                    )
                    mine != null -> InviteNoticeUi(
                        uiText(R.string.invite_leave_first_title, mine.name),
                        uiText(R.string.invite_leave_first_mine_body, mine.name),
                    )
                    else -> null
                },
            )
        }
    }

    /** Link-versions only — the inbox path returns before we get here. */
    private fun failed(error: DataError) {
        // Two codes become explanatory notices in place of an error with retry, and any other code
        // falls to loadError.
        val code = error.code
        val next = when (code) {
            "INVITATION_NOT_FOUND" -> InviteNoticeUi(uiText(R.string.invite_dead_link_title), uiText(R.string.invite_dead_link_body))
            "VALIDATION_FAILED" -> InviteNoticeUi(uiText(R.string.invite_partial_link_title), uiText(R.string.invite_partial_link_body))
            else -> null
        }
        _state.update {
            if (next != null) it.copy(loading = false, notice = next)
            else it.copy(loading = false, loadError = ErrorCopy.describeLoad(error, LoadTarget.TheInvitation))
        }
    }

    /** Sets the name first if needed, then joins. */
    private fun join() {
        // Reads a snapshot of the state. Joining needs a Token reference and canJoin, otherwise it
        // returns without touching state, so a ForMe reference never joins here.
        val s = _state.value
        val token = (ref as? InviteRef.Token)?.token?.takeIf { s.canJoin } ?: return
        // Setting busy makes canJoin false, which blocks a second tap while the request runs.
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            // Uses the snapshot's trimmed name. If saving it fails, the join is never sent and the
            // error is shown with busy cleared.
            if (s.askName) when (val named = auth.setDisplayName(s.nameInput.trim())) {
                is Outcome.Failure -> {
                    _state.update { it.copy(busy = false, error = ErrorCopy.describe(named.error)) }
                    return@launch
                }
                is Outcome.Success -> Unit
            }
            when (val outcome = links.join(token)) {
                is Outcome.Success -> {
                    // Clears busy before onFinished, so the state is settled if the screen stays
                    // in place.
                    _state.update { it.copy(busy = false) }
                    onFinished()
                }
                is Outcome.Failure -> {
                    // Clears busy in both branches before deciding whether to reload or show the
                    // error.
                    _state.update { it.copy(busy = false) }
                    // Someone acted on it meanwhile — reload to show what's true now.
                    if (outcome.error.code in STALE) load()
                    else _state.update { it.copy(error = ErrorCopy.describe(outcome.error)) }
                }
            }
        }
    }

    /** The wrong-account paragraph depends on how they reached you and who you are signed in as. */
    private fun wrongAccount(sentTo: String, phone: Boolean, signedInAs: String?): UiText = when {
        // Picks one of four wordings. For example, an invite sent to a phone number while the user
        // is signed in by email gives the "number_as" text with the masked number and that email.
        signedInAs != null && phone -> uiText(R.string.invite_wrong_account_number_as, sentTo, signedInAs)
        signedInAs != null -> uiText(R.string.invite_wrong_account_email_as, sentTo, signedInAs)
        phone -> uiText(R.string.invite_wrong_account_number, sentTo)
        else -> uiText(R.string.invite_wrong_account_email, sentTo)
    }

    // A formatted phone number takes priority over email, and the result is null when the account
    // has neither.
    private fun contact(): String? = meNow().user.let { user -> user.phone?.let(PhoneNumbers::display) ?: user.email }

    // Uses the injected zone, so the date shown can be checked against a fixed zone.
    private fun until(at: Instant): UiText = openUntil(at, zone)

    /** Asks the inviter, by first name when there is one, for a new invitation. */
    private fun reissueAsk(p: InvitationPreview): UiText =
        p.invitedBy.displayName.trim().substringBefore(' ').takeIf { it.isNotBlank() }
            ?.let { uiText(R.string.invite_expired_ask_message, it, p.familyName) }
            ?: uiText(R.string.invite_expired_ask_message_unnamed, p.familyName)

    // First word of the name, or a generic "someone" when it is blank
    private fun firstName(name: String): UiText =
        name.trim().substringBefore(' ').takeIf { it.isNotBlank() }?.let(::rawText) ?: uiText(R.string.invite_someone)

    // SWITCH_ACCOUNT drives offerOtherAccount in show, and STALE decides whether a failed join
    // reloads or shows its error.
    private companion object {
        /** Blockers that signing in with a different account can get past. */
        val SWITCH_ACCOUNT = setOf(InviteBlocker.EmailNotVerified, InviteBlocker.WrongAccount)

        /** Codes that mean "somebody changed the truth under us" → reload from the backend. */
        val STALE = setOf(
            "INVITATION_NOT_FOUND",
            "INVITATION_CANCELLED",
            "INVITATION_EXPIRED",
            "ALREADY_IN_FAMILY",
            "EMAIL_NOT_VERIFIED",
            "INVITATION_RECIPIENT_MISMATCH",
            "DISPLAY_NAME_REQUIRED",
        )
    }
}
