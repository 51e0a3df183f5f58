/*
 * Drives a sheet for sending a recipe to people: opening it loads recent people and the ids that
 * already have the meal, typing runs a debounced server search, toggling builds a selection, and
 * sending posts that selection with a note. Sheet data lives in the private Model inside one
 * MutableStateFlow, and a collector started in init maps each new Model into the public UI state.
 * open must be called first, since it makes the sheet visible and starts the first load. Send
 * results are emitted one at a time through a buffered channel.
 */
package com.velnotra.feature.recipes.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velnotra.data.repository.RecipeSendRepository
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.ui.SendPerson
import com.velnotra.feature.recipes.ui.ShareRecipeActions
import com.velnotra.feature.recipes.ui.ShareRecipeUiState
import com.velnotra.model.follow.IFollow
import com.velnotra.model.follow.Person
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * Recipe-send sheet:
 * pick people (recent + server search) → optional note → send, surfacing the
 * already-sent state of each person.
 */
class ShareRecipeViewModel(
    private val sends: RecipeSendRepository,
    private val familyId: String,
    private val mealId: String,
) : ViewModel() {

    private val model = MutableStateFlow(Model())
    /**
     * Apart from the recipe name set in open, this is written only by the init collector; from()
     * copies the existing state, so the name survives each Model change.
     */
    private val _state = MutableStateFlow(ShareRecipeUiState(recipe = ""))
    val state: StateFlow<ShareRecipeUiState> = _state

    /**
     * receiveAsFlow hands each message to a single collector, and the buffer holds results sent
     * while nobody is collecting.
     */
    private val sent = Channel<UiText>(Channel.BUFFERED)
    /** One-shot result ("Sent to …" / nothing-was-new / failed). */
    val done: Flow<UiText> = sent.receiveAsFlow()

    val actions = ShareRecipeActions(
        onClose = ::close, onQuery = ::query, onToggle = ::toggle,
        onNote = ::note, onSend = ::send, onRetry = ::retry,
    )

    private var searching: Job? = null

    init {
        viewModelScope.launch { model.collect { m -> _state.update { it.from(m) } } }
    }

    fun open(recipeName: String) {
        _state.update { it.copy(recipe = recipeName) }
        // Replaces the whole Model, so any earlier query, selection and note are cleared and
        // loading starts out true.
        model.update { Model(visible = true) }
        load(query = null)
    }

    fun close() = model.update { it.copy(visible = false) }

    fun query(words: String) {
        model.update { it.copy(query = words) }
        // Only the last keystroke inside 250 ms reaches load; typing "egg" quickly produces one
        // request.
        searching?.cancel()
        searching = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            // load starts its own coroutine, so a request that is already in flight is not
            // cancelled here; its reply is dropped by the query check in load instead. Blank input
            // becomes null, which requests recent people.
            load(words.trim().ifEmpty { null })
        }
    }

    private fun load(query: String?) = viewModelScope.launch {
        when (val outcome = sends.targets(query, mealId)) {
            is Outcome.Success -> model.update {
                // Only apply results still matching the box — drops stale replies.
                if (it.query.trim().ifEmpty { null } != query) return@update it
                it.copy(
                    loading = false, failed = false,
                    people = outcome.value.people,
                    recent = if (query == null) outcome.value.recent else it.recent,
                    sentTo = outcome.value.sentTo,
                )
            }
            is Outcome.Failure -> model.update {
                if (it.query.trim().ifEmpty { null } != query) return@update it
                it.copy(loading = false, failed = true)
            }
        }
    }

    fun retry() {
        model.update { it.copy(loading = true, failed = false) }
        // Reloads with the current box text, which load's stale check will then accept.
        load(model.value.query.trim().ifEmpty { null })
    }

    fun toggle(id: String) = model.update { m ->
        if (id in m.sentTo) return@update m     // already has it — not toggleable
        // picked is checked first, so a selected person can still be removed after a new search
        // drops them from people and recent.
        val person = m.picked[id]
            ?: m.people.firstOrNull { it.id == id }
            ?: m.recent.firstOrNull { it.id == id }
            ?: return@update m
        val picked = if (id in m.picked) m.picked - id else m.picked + (id to person)
        m.copy(picked = picked)
    }

    /**
     * Longer notes are cut to their first 300 characters.
     */
    fun note(text: String) = model.update { it.copy(note = text.take(NOTE_MAX)) }

    fun send() {
        val m = model.value
        // The sending flag blocks double taps. m is a snapshot, so the ids and note sent are the
        // ones present at the tap.
        if (m.picked.isEmpty() || m.sending) return
        model.update { it.copy(sending = true) }
        viewModelScope.launch {
            when (val outcome = sends.send(familyId, mealId, m.picked.keys.toList(), m.note)) {
                is Outcome.Success -> {
                    val newlySent = outcome.value
                    val names = m.picked.values.map { it.name.orEmpty() }
                    sent.trySend(
                        when {
                            newlySent == 0 -> R.string.recipes_send_already.uiText()
                            // One picked person gets a named message. With more, the plural uses
                            // the server's new count: picking 3 where 1 already had the recipe
                            // shows 2.
                            names.size == 1 -> R.string.recipes_send_sent_one.uiText(names[0])
                            else -> R.plurals.recipes_send_sent_many.uiPlural(newlySent, newlySent)
                        },
                    )
                    // The default Model has visible false, so a successful send also closes the
                    // sheet.
                    model.update { Model() }   // sent → reset
                }
                is Outcome.Failure -> {
                    model.update { it.copy(sending = false) }   // keep the note + selection
                    sent.trySend(R.string.recipes_send_failed.uiText())
                }
            }
        }
    }

    private fun Person.sendPerson(m: Model) = SendPerson(
        id = id,
        name = name.orEmpty(),
        avatarUrl = avatarUrl,
        detail = when {
            // Precedence: already-sent first, then mutual follow, follows-you, kitchen text, and
            // finally you-follow.
            id in m.sentTo -> R.string.recipes_send_already_has.uiText()
            followsMe && iFollow == IFollow.Following -> R.string.recipes_send_mutual.uiText()
            followsMe -> R.string.recipes_send_follows_you.uiText()
            kitchen != null -> kitchen!!.rawText()
            else -> R.string.recipes_send_you_follow.uiText()
        },
        picked = id in m.picked,
        sent = id in m.sentTo,
    )

    private fun ShareRecipeUiState.from(m: Model) = copy(
        visible = m.visible,
        loading = m.loading,
        failed = m.failed,
        query = m.query,
        recent = if (m.query.isBlank()) m.recent.map { it.sendPerson(m) } else emptyList(),
        people = m.people.map { it.sendPerson(m) },
        picked = m.picked.size,
        note = m.note,
        sending = m.sending,
    )

    /**
     * picked keeps each Person, so names stay available for the send message after search results
     * change.
     */
    private data class Model(
        val visible: Boolean = false,
        val loading: Boolean = true,
        val failed: Boolean = false,
        val query: String = "",
        val recent: List<Person> = emptyList(),
        val people: List<Person> = emptyList(),
        val sentTo: Set<String> = emptySet(),
        val picked: Map<String, Person> = emptyMap(),
        val note: String = "",
        val sending: Boolean = false,
    )

    private companion object {
        const val NOTE_MAX = 300
        const val SEARCH_DEBOUNCE_MS = 250L
    }
}
