package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.FollowRepository
import com.velnotra.domain.profile.Emails
import com.velnotra.domain.session.PhoneNumbers
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.FollowAction
import com.velnotra.feature.profile.ui.FollowActions
import com.velnotra.feature.profile.ui.FollowPersonUi
import com.velnotra.feature.profile.ui.FollowSheetUiState
import com.velnotra.feature.profile.ui.FollowStep
import com.velnotra.model.follow.ContactMatch
import com.velnotra.model.follow.IFollow
import com.velnotra.model.follow.PeopleSearch
import com.velnotra.model.follow.Person
import com.velnotra.model.follow.SearchKind
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State for the follow sheet: reads the contact book, normalises its phones and e-mails, asks the
 * server which of them belong to members and maps the answers back to the contacts, so the names
 * themselves are never sent. Finding nothing isn't an error: the list is just short.
 */
class FollowSheetViewModel(
    private val follows: FollowRepository,
    private val contacts: ContactBook,
    /** The user's own number, so a contact that's me never lands in my own list. */
    private val ownPhone: String?,
) : ViewModel() {

    private data class Contact(
        val book: BookContact,
        val phones: List<String>,
        val emails: List<String>,
    )

    private data class Model(
        val step: FollowStep = FollowStep.Start,
        val contactsAllowed: Boolean = false,
        val reading: Boolean = false,
        val book: List<Contact> = emptyList(),
        /** Contact id -> the person the server knows them by. */
        val matched: Map<Long, Person> = emptyMap(),
        val followsYou: List<Person> = emptyList(),
        val requests: Int = 0,
        val query: String = "",
        val searched: PeopleSearch? = null,
        /** Person id -> the latest relationship, so a row's button reads the truth the instant it's tapped. */
        val changed: Map<String, Person> = emptyMap(),
        val shareText: UiText? = null,
    )

    private val model = MutableStateFlow(Model())
    private val _state = MutableStateFlow(FollowSheetUiState())
    val state: StateFlow<FollowSheetUiState> = _state.asStateFlow()
    private var searching: Job? = null
    private var shownBefore = false

    init {
        viewModelScope.launch { model.collect { m -> _state.value = m.toUi() } }
        refreshMine()
    }

    /** Who follows me, and how many requests are waiting. */
    private fun refreshMine() = viewModelScope.launch {
        (follows.followers() as? Outcome.Success)?.value?.let { list -> model.update { it.copy(followsYou = list) } }
        (follows.requests() as? Outcome.Success)?.value?.let { list -> model.update { it.copy(requests = list.size) } }
    }

    /** "Find people" on the start step: either we need the permission first, or we can read straight away. */
    fun findPeople(allowed: Boolean) {
        if (allowed) contactsAnswered(true) else model.update { it.copy(step = FollowStep.Ask) }
    }

    /** The contacts prompt came back: allowed reads and matches, denied still ends on the find screen. */
    fun contactsAnswered(granted: Boolean) {
        model.update { it.copy(step = FollowStep.Find, contactsAllowed = granted, reading = granted) }
        if (granted) readAndMatch()
    }

    private fun readAndMatch() = viewModelScope.launch {
        // A failed read counts as an empty book. A contact with no usable phone or e-mail is
        // dropped, so every kept contact has at least one of either.
        val read = runCatching { contacts.read() }.getOrDefault(emptyList()).map { c ->
            Contact(
                book = c,
                phones = c.phones.mapNotNull(::e164).distinct(),
                emails = c.emails.mapNotNull(Emails::normalize).distinct(),
            ).takeIf { it.phones.isNotEmpty() || it.emails.isNotEmpty() }
        }.filterNotNull().sortedBy { it.book.name.lowercase() }
        // The book is published before matching finishes, so invite rows can show while reading is
        // still true.
        model.update { it.copy(book = read) }
        val matches = (follows.matchContacts(read.flatMap { it.phones }, read.flatMap { it.emails }) as? Outcome.Success)
            ?.value.orEmpty()
        model.update { it.copy(reading = false, matched = matchBack(read, matches)) }
    }

    /**
     * The server answered in its own forms, so hand each answer back to the contact that offered it.
     */
    private fun matchBack(book: List<Contact>, matches: List<ContactMatch>): Map<Long, Person> {
        val source = HashMap<String, Long>()
        // Contacts are sorted by name, so when two contacts share a phone or e-mail the first name
        // alphabetically keeps it.
        for (contact in book) for (form in contact.phones + contact.emails) source.putIfAbsent(form, contact.book.id)
        return matches.mapNotNull { match ->
            val form = e164(match.contact) ?: Emails.normalize(match.contact) ?: match.contact
            source[form]?.let { id -> id to match.person }
        }.toMap()
    }

    /** Debounced search; a blank query clears the results. */
    fun query(words: String) {
        // A blank query clears results now; otherwise the old results stay until new ones arrive.
        model.update { it.copy(query = words, searched = if (words.isBlank()) null else it.searched) }
        searching?.cancel()
        if (words.isBlank()) return
        searching = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            val outcome = follows.search(words.trim())
            if (outcome is Outcome.Success) {
                // Only results for the query still typed are kept, so a slow answer for an older
                // query is dropped.
                model.update { m -> if (m.query == words) m.copy(searched = outcome.value) else m }
            }
        }
    }

    fun act(id: String) {
        val current = model.value
        // The latest known relationship is looked up first, so a second tap acts on the result of
        // the first.
        val person = current.changed[id]
            ?: current.matched.values.firstOrNull { it.id == id }
            ?: current.followsYou.firstOrNull { it.id == id }
            ?: current.searched?.people?.firstOrNull { it.id == id }
        // People without an account can't be followed: they get an invitation instead.
        if (person == null) {
            model.update { it.copy(shareText = uiText(R.string.follow_invite_message, INVITE_LINK)) }
            return
        }
        viewModelScope.launch {
            val outcome = when {
                // A pending request from them is accepted before anything else is considered.
                person.askedMe -> follows.accept(id)
                person.iFollow == IFollow.None -> follows.follow(id)
                else -> follows.unfollow(id)
            }
            if (outcome is Outcome.Success) model.update { it.copy(changed = it.changed + (id to outcome.value.person)) }
        }
    }

    fun shared() = model.update { it.copy(shareText = null) }

    fun back() = model.update {
        // Leaving the find screen without permission goes back to the prompt, not to the start.
        it.copy(step = if (it.step == FollowStep.Find && !it.contactsAllowed) FollowStep.Ask else FollowStep.Start)
    }

    /** The sheet came on screen; from the second time on, refresh what may have changed meanwhile. */
    fun shown() {
        // The first showing is skipped because init has already loaded everything.
        if (shownBefore) refresh() else shownBefore = true
    }

    /** Re-reads every person this sheet has matched or changed, so their buttons show the current relationship. */
    fun refresh() {
        refreshMine()
        val touched = model.value.changed.keys + model.value.matched.values.map { it.id }
        if (touched.isEmpty()) return
        viewModelScope.launch {
            // Ids are refreshed one by one; a failed lookup leaves that person's previous state in
            // place.
            for (id in touched) (follows.person(id) as? Outcome.Success)?.value?.let { m ->
                model.update { it.copy(changed = it.changed + (id to m.person)) }
            }
        }
    }

    val actions: FollowActions
        get() = FollowActions(
            ::back,
            ::query,
            onPersonAction = ::act,
            onSearchInstead = { contactsAnswered(false) },
        )

    /** Phone -> E.164, reading numbers without a country code as +91; null for the user's own number. */
    private fun e164(raw: String): String? {
        // A number starting with "+" is kept as typed; anything else is cut to digits without
        // leading zeros, e.g. "098765 43210" becomes "9876543210" before the country code goes on.
        val digits = raw.trim().let { if (it.startsWith("+")) it else it.filter(Char::isDigit).trimStart('0') }
        val withCountry = PhoneNumbers.toE164(digits, "+91")
        // The user's own number becomes null, so it is dropped from that contact's phones.
        return withCountry?.takeIf { it != ownPhone }
    }

    private fun Model.toUi(): FollowSheetUiState {
        val query = query.trim()
        fun now(person: Person) = changed[person.id] ?: person
        val matches = { name: String -> query.isBlank() || name.contains(query, true) }
        var shown = matched.map { (id, person) ->
            now(person).toUi(book.find { it.book.id == id }?.book?.name)
        }
        // While searching, matched contacts narrow to the query and the search results join them.
        if (query.isNotBlank()) {
            // distinctBy keeps the first row per id, so a matched contact's row, which carries the
            // book name, wins over the same person from search.
            shown = (shown.filter { matches(it.name) } + searched?.people.orEmpty().map { now(it).toUi() })
                .distinctBy { it.id }
        }
        val shownIds = shown.map { it.id }.toSet()
        val hiddenFollowers = followsYou.map { now(it) }
            .filter { it.iFollow == IFollow.None && it.id !in shownIds && matches(it.name ?: "") }
            .map { it.toUi() }
        val matchedIds = matched.keys
        val invites = buildList {
            // Only unmatched contacts whose name starts with a letter are offered, up to 20 rows,
            // or 50 while searching.
            book.asSequence()
                .filter { it.book.id !in matchedIds && it.book.name.firstOrNull()?.isLetter() == true }
                .filter { matches(it.book.name) }
                .take(if (query.isBlank()) NOT_ON_VELNOTRA_SHOWN else NOT_ON_VELNOTRA_SEARCHED)
                .forEach { add(FollowPersonUi("contact-${it.book.id}", it.book.name, rawText(it.phones.firstOrNull() ?: it.emails.first()), FollowAction.Invite)) }
            val exact = searched
            // An invite to the typed phone or e-mail appears only when search found nobody; a name
            // alone can't be invited.
            if (exact != null && exact.people.isEmpty() && exact.exact != null && exact.kind != SearchKind.Name) {
                add(FollowPersonUi("exact-${exact.exact}", exact.exact!!, uiText(R.string.follow_detail_not_on), if (exact.kind == SearchKind.Email) FollowAction.EmailInvite else FollowAction.Invite))
            }
        }
        return FollowSheetUiState(step, contactsAllowed, this.query, requests, hiddenFollowers, shown, invites, reading, shareText)
    }

    private companion object {
        const val SEARCH_DEBOUNCE_MS = 350L
        const val INVITE_LINK = "https://app.example"
        const val NOT_ON_VELNOTRA_SHOWN = 20
        const val NOT_ON_VELNOTRA_SEARCHED = 50
    }
}
