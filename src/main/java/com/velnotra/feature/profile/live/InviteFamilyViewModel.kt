/*
 * Runs the flow for inviting people into the owner's household, either picked from the device's
 * contacts or typed by hand. All screen state lives in one private Model held in a
 * MutableStateFlow; every action and callback changes it only through update, and render turns
 * each snapshot into the InviteFamilyUiState the screen collects. Contacts load only after the
 * permission answer reaches chooseContacts or contactsAnswered. Both send paths build Person
 * values and pass them to send, which sets busy before launching sendInvitations. Sharing is a
 * two-call handshake: share sets shareText and sharing, and onShared marks that result and clears
 * both.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.profile.ContactNumber
import com.velnotra.domain.profile.Emails
import com.velnotra.domain.profile.Household
import com.velnotra.domain.profile.Phones
import com.velnotra.domain.session.MobileCheck
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.InviteFamilyActions
import com.velnotra.feature.profile.ui.InviteFamilyUiState
import com.velnotra.feature.profile.ui.InvitePersonUi
import com.velnotra.feature.profile.ui.InviteResultUi
import com.velnotra.feature.profile.ui.InviteStep
import com.velnotra.model.family.Invitation
import com.velnotra.model.family.InviteDelivery
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Invites people to the owner's household, picked from the device's contacts or typed by hand.
 */
class InviteFamilyViewModel(
    private val me: Me,
    internal val household: Household,
    private val mapper: ProfileUiMapper,
    private val contacts: ContactBook,
) : ViewModel() {

    /**
     * Whole screen state. people stays null until the contacts read finishes, which render shows
     * as loading and loadContacts uses to skip a second read; taken holds raw phone and email
     * strings already in the household; picked holds contact ids.
     */
    internal data class Model(
        val step: InviteStep = InviteStep.Start,
        val people: List<Person>? = null,
        val taken: Set<String> = emptySet(),
        val picked: Set<Long> = emptySet(),
        val query: String = "",
        val typedName: String = "",
        val typedAddress: String = "",
        val typedError: UiText? = null,
        val contactsOff: Boolean = false,
        val busy: Boolean = false,
        val error: UiText? = null,
        val asAdmin: Boolean = false,
        val sent: List<Sent> = emptyList(),
        /** When non-null, the system share sheet opens. Drained after the launch. */
        val shareText: UiText? = null,
        /** Key of the result whose share sheet is open. */
        val sharing: String? = null,
    )

    /**
     * One row on the results step per invited person; a null invitation marks a failure, and
     * error, when present, replaces the generic failure text.
     */
    internal data class Sent(
        val key: String,
        val name: String,
        val invitation: Invitation?,
        val error: UiText?,
        val shared: Boolean = false,
    )

    /** Words that point to the owner's family: the owner's surname and the kitchen's name, minus generic words. */
    private val familyWords: Set<String> by lazy {
        /**
         * Surname is the last word of the display name after dropping the first word, so a
         * three-word name yields its third word and a one-word name yields null.
         */
        val surname = me.user.displayName?.trim()?.split(*charArrayOf(' '))?.filter(String::isNotBlank)
            ?.drop(1)?.lastOrNull()
        /**
         * Kitchen words keep only words of three or more letters that are not in GENERIC, so "The
         * Oak Kitchen" gives just "Oak"; the surname is listed first, so it leads the set and
         * becomes the likely-section title.
         */
        val kitchen = familyName
            .split(*charArrayOf(' ')).filter { it.length >= 3 && it.lowercase() !in GENERIC }
        (listOfNotNull(surname) + kitchen)
            .map { it.lowercase().removeSuffix("") }
            .filter { it.length >= 3 }
            .toSet()
    }

    internal val model = MutableStateFlow(Model())

    /**
     * Collected eagerly and seeded with render of the current model, so the screen has a full
     * state before the first emission.
     */
    val state: StateFlow<InviteFamilyUiState> = model
        .map(::render)
        .stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

    val actions = InviteFamilyActions(
        onTypeInstead = { model.update { it.copy(step = InviteStep.Type, error = null) } },
        onBack = {
            model.update {
                // Every step except Start goes back to Start and clears both errors; picked, typed
                // text and sent results are kept.
                when (it.step) {
                    InviteStep.Pick, InviteStep.Ask, InviteStep.Type, InviteStep.Sent ->
                        it.copy(step = InviteStep.Start, typedError = null, error = null)
                    InviteStep.Start -> it
                }
            }
        },
        onToggle = { id: Long ->
            model.update { it.copy(picked = if (id in it.picked) it.picked - id else it.picked + id) }
        },
        onQuery = { query: String -> model.update { it.copy(query = query) } },
        onSend = { sendPicked() },
        onTypedName = { value: String -> model.update { it.copy(typedName = value.take(60), typedError = null) } },
        onTypedAddress = { value: String ->
            model.update { it.copy(typedAddress = value.take(MAX_ADDRESS), typedError = null) }
        },
        onSendTyped = { sendTyped() },
        onRole = { asAdmin: Boolean -> model.update { it.copy(asAdmin = asAdmin) } },
        onShare = ::share,
        onShared = {
            model.update { m ->
                m.copy(
                    sent = m.sent.map { if (it.key == m.sharing) it.copy(shared = true) else it },
                    shareText = null,
                    sharing = null,
                )
            }
        },
        onRetry = { sendPicked() },
        onInviteMore = {
            model.update {
                // Returns to the picker only if contacts were already loaded, otherwise to Start;
                // results are cleared but picked is not, so the earlier selection stays checked.
                it.copy(step = if (it.people != null) InviteStep.Pick else InviteStep.Start, sent = emptyList())
            }
        },
    )

    internal val ownPhone get() = me.user.phone

    /**
     * With no family the name is empty, so it adds no kitchen words and the share text gets an
     * empty family name.
     */
    private val familyName: String get() = me.family?.name ?: ""

    // -------------------------------------------------------------------------------------
    // Contacts or typing. Contacts are read only once the admin has allowed it.
    // -------------------------------------------------------------------------------------

    /** The permission answer arrives; granted goes to the picker, refused to the ask step. */
    fun chooseContacts(allowed: Boolean) {
        // A refusal here leads to the Ask step rather than straight to typing.
        if (allowed) loadContacts() else model.update { it.copy(step = InviteStep.Ask, error = null) }
    }

    /** Granted goes to the picker, refused to typing with contacts marked off. */
    fun contactsAnswered(allowed: Boolean) {
        // A refusal here is final for this screen: it opens typing and sets contactsOff.
        if (allowed) loadContacts() else
            model.update { it.copy(step = InviteStep.Type, contactsOff = true) }
    }

    private fun loadContacts() {
        // The step switches before any read, so the picker shows loading while people is still
        // null.
        model.update { it.copy(step = InviteStep.Pick, error = null) }

        // The two reads run separately: the contacts come from this device, the taken list from
        // the household.
        if (model.value.people != null) return
        // A failed read becomes an empty list, so the picker ends up empty instead of loading
        // forever. The sort puts likely family first, since false sorts before true, then names
        // starting with a letter, then names in case-insensitive order.
        viewModelScope.launch {
            val read = runCatching { contacts.read() }.getOrDefault(emptyList())
            val people = read.mapNotNull(::personOf)
                .sortedWith(
                    // Family first; letters before symbols; then alphabetically.
                    compareBy({ !it.likely }, { it.name.firstOrNull()?.isLetter() != true }, { it.name.lowercase() })
                )
            model.update { it.copy(people = people) }
        }
        viewModelScope.launch {
            // If the household load does not succeed, taken stays empty and no contact is marked
            // taken.
            val snapshot = (household.load(true) as? Outcome.Success)?.value ?: return@launch
            // Member phones, member emails and invitee values are merged as raw strings; isTaken
            // decides how each is compared.
            val taken = snapshot.members.mapNotNull { it.phone } +
                snapshot.members.mapNotNull { it.email } +
                snapshot.invitations.map { it.invitee.value }
            model.update { it.copy(taken = taken.toSet()) }
        }
    }

    /** A contact becomes a person only with a valid mobile number or a usable email; phones come first. */
    private fun personOf(contact: BookContact): Person? {
        // Names are trimmed and capped at 60 characters, the same cap as a typed name; a blank
        // name drops the contact.
        val name = contact.name.trim().take(60)
        if (name.isEmpty()) return null

        // The first phone that parses as ContactNumber.Indian and then checks Valid wins; only if
        // none does is the first normalizable email used, and with neither the contact is dropped.
        val target = contact.phones.firstNotNullOfOrNull { raw ->
            when (val number = Phones.fromContact(raw)) {
                is ContactNumber.Indian -> when (val v = Phones.check(number.national, ownPhone)) {
                    is MobileCheck.Valid -> Target.Phone(number.national, v.e164)
                    else -> null
                }
                else -> null
            }
        } ?: contact.emails.firstNotNullOfOrNull { Emails.normalize(it)?.let { e -> Target.Email(e) } }
            ?: return null

        // Likely family if any lowercased word of the name is in familyWords; the empty pieces
        // left by double spaces never match, because every family word is at least three
        // characters.
        val words = name.lowercase().split(*charArrayOf(' '))
        return Person(contact.id, name, target, likely = words.any { it.removeSuffix("") in familyWords })
    }

    /**
     * A phone with no e164 never counts as taken; otherwise it is tested with PhoneNumbers.same
     * against every taken entry, while an email must match a taken entry exactly.
     */
    private fun isTaken(person: Person, taken: Set<String>): Boolean = when (val target = person.target) {
        is Target.Phone -> target.e164 != null && taken.any { PhoneNumbers.same(it, target.e164) }
        is Target.Email -> target.address in taken
    }

    // -------------------------------------------------------------------------------------
    // Send.
    // -------------------------------------------------------------------------------------

    private fun sendPicked() {
        val current = model.value
        // Selection is looked up in the full list, ignoring the search query; an empty selection
        // sends nothing.
        val chosen = (current.people.orEmpty()).filter { it.id in current.picked }
        if (chosen.isEmpty()) return
        send(chosen)
    }

    private fun sendTyped() {
        val current = model.value
        val name = current.typedName.trim()
        val raw = current.typedAddress.trim()

        // The address is validated before the name, so an address problem is reported first and
        // the missing-name error appears only once the address is valid.
        val target = if ('@' in raw) {
            // An address with '@' is an email; anything else is checked as a mobile number.
            Emails.normalize(raw)?.let(Target::Email)
                ?: return model.update { it.copy(typedError = uiText(R.string.invite_family_typed_email_invalid)) }
        } else {
            when (val check = Phones.check(raw, ownPhone)) {
                is MobileCheck.Valid -> Target.Phone(raw, check.e164)
                is MobileCheck.Invalid -> return model.update { it.copy(typedError = check.problem.copy) }
                MobileCheck.Incomplete ->
                    return model.update { it.copy(typedError = uiText(R.string.invite_family_typed_incomplete)) }
            }
        }

        if (name.isEmpty()) {
            return model.update { it.copy(typedError = uiText(R.string.invite_name_missing)) }
        }
        // The typed person gets TYPED_ID and is never marked likely.
        send(listOf(Person(id = TYPED_ID, name = name, target = target, likely = false)))
    }

    private fun send(people: List<Person>) {
        // While a send is in flight, further sends are ignored; render also disables both send
        // buttons while busy.
        if (model.value.busy) return
        model.update { it.copy(busy = true, typedError = null, error = null) }
        viewModelScope.launch { sendInvitations(people) }
    }

    internal fun share(key: String) {
        // Unknown keys and failed results, which have no invitation, leave the state unchanged.
        val sent = model.value.sent.firstOrNull { it.key == key } ?: return
        val invitation = sent.invitation ?: return
        val text = mapper.inviteMessage(invitation, me.user.displayName ?: "", familyName)
        model.update {
            it.copy(shareText = text, sharing = key)
        }
    }

    internal data class Person(val id: Long, val name: String, val target: Target, val likely: Boolean)

    internal sealed interface Target {
        data class Phone(val national: String, val e164: String?) : Target {
            override fun toString(): String = "Phone(national=" + national + "" + e164 + ")"
        }

        data class Email(val address: String) : Target
    }

    // -------------------------------------------------------------------------------------
    // Render.
    // -------------------------------------------------------------------------------------

    internal fun render(model: Model): InviteFamilyUiState {
        // Matches a name substring, or the detail with spaces removed against the query with
        // spaces removed, so "98 76" matches "+91 9876…".
        val query = model.query.trim().lowercase()
        val people = (model.people.orEmpty()).filter { p ->
            query.isEmpty() || p.name.lowercase().contains(query) ||
                p.detail().replace(" ", "").contains(query.replace(" ", ""))
        }
        // Taken from the unfiltered list, so picked people hidden by the query still count toward
        // the send label and canSend.
        val chosen = model.people.orEmpty().filter { it.id in model.picked }
        val failed = model.sent.count { it.invitation == null }

        return InviteFamilyUiState(
            step = model.step,
            loadingContacts = model.step == InviteStep.Pick && model.people == null,
            likely = people.filter { it.likely }.map { it.toUi(model) },
            likelyTitle = familyWords.firstOrNull()
                ?.let { word -> uiText(R.string.invite_family_likely, word.replaceFirstChar { it.uppercase() }) }
                ?: uiText(R.string.invite_family_likely_unnamed),
            others = people.filter { !it.likely }.map { it.toUi(model) },
            picked = chosen.map { it.toUi(model) },
            query = model.query,
            sendLabel = when (chosen.size) {
                // Zero and one share the singular label; zero only shows with sending disabled.
                0, 1 -> uiText(R.string.invite_family_send_one)
                else -> uiText(R.string.invite_family_send_many, chosen.size)
            },
            canSend = chosen.isNotEmpty() && !model.busy,
            busy = model.busy,
            error = model.error,
            typedName = model.typedName,
            typedAddress = model.typedAddress,
            typedError = model.typedError,
            canSendTyped = model.typedName.isNotBlank() && model.typedAddress.isNotBlank() && !model.busy,
            asAdmin = model.asAdmin,
            contactsOff = model.contactsOff,
            results = model.sent.map { sent ->
                InviteResultUi(
                    key = sent.key,
                    name = sent.name,
                    status = when {
                        // Status priority is failure, then shared, then SMS, then email, and only
                        // then the share prompt.
                        sent.invitation == null -> sent.error ?: uiText(R.string.invite_family_result_failed)
                        sent.shared -> uiText(R.string.invite_family_result_shared)
                        sent.invitation.delivery == InviteDelivery.Sms -> uiText(R.string.invite_family_result_sms)
                        sent.invitation.delivery == InviteDelivery.Email -> uiText(R.string.invite_family_result_email)
                        else -> uiText(R.string.invite_family_result_share)
                    },
                    canShare = sent.invitation?.delivery == InviteDelivery.Share,
                    failed = sent.invitation == null,
                )
            },
            sentTitle = when {
                // The all-failed title needs at least one result; otherwise any unshared
                // share-delivery result switches to the share title.
                model.sent.isNotEmpty() && failed == model.sent.size ->
                    uiText(R.string.invite_family_sent_failed_title)
                model.sent.count { it.invitation?.delivery == InviteDelivery.Share && !it.shared } > 0 ->
                    uiText(R.string.invite_family_sent_share_title)
                else -> uiText(R.string.invite_family_sent_title)
            },
            sentBody = when {
                // A pending share takes priority; after that, a null or blank family name picks
                // the unnamed body.
                model.sent.count { it.invitation?.delivery == InviteDelivery.Share && !it.shared } > 0 ->
                    uiText(R.string.invite_family_sent_share_body)
                me.family?.name.isNullOrBlank() -> uiText(R.string.invite_family_sent_body_unnamed)
                else -> uiText(R.string.invite_family_sent_body, familyName)
            },
            canRetry = failed > 0 && model.picked.isNotEmpty() && !model.busy,
            shareText = model.shareText,
        )
    }

    private fun Person.toUi(model: Model): InvitePersonUi {
        return InvitePersonUi(
            id = id,
            name = name,
            detail = detail(),
            picked = id in model.picked,
            taken = isTaken(this, model.taken),
        )
    }

    private fun Person.detail(): String = when (val t = target) {
        is Target.Phone -> "+91 ${t.national}"
        is Target.Email -> t.address
    }

    private companion object {
        /**
         * Typed addresses are cut to this length as they are entered.
         */
        const val MAX_ADDRESS = 254
        const val TYPED_ID = -1L
        /**
         * Compared against lowercased words of the family name.
         */
        val GENERIC = setOf("family", "the", "kitchen", "home", "house", "and")
    }
}
