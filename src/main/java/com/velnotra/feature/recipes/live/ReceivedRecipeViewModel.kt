/*
 * Shows one received recipe and lets the user save a copy of it. load opens the recipe through the
 * repository, and show turns the returned page into a Ready detail, keeping the page so save can
 * use it. save posts the copy and flags saving while it runs; once the page has a saved meal id,
 * save opens that meal instead. Screen content goes out through the state flow, and one-shot back,
 * toast and open events go through a buffered channel.
 */
package com.velnotra.feature.recipes.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.RecipeSendRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.ReceivedFrom
import com.velnotra.feature.recipes.ui.RecipeDetailActions
import com.velnotra.model.follow.ReceivedRecipePage
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A recipe someone sent us: opening it marks it read, saving puts a copy in our cookbook. Once it
 * is saved, saving again opens the saved recipe instead.
 */
class ReceivedRecipeViewModel(
    private val sends: RecipeSendRepository,
    private val id: String,
    meId: String,
    private val zone: ZoneId,
    private val clock: () -> Instant = Instant::now,
) : ViewModel() {
    private val mapper = RecipeUiMapper(meId, zone)
    private val _state = MutableStateFlow(ReceivedRecipeState(LoadStatus.Loading(uiText(R.string.recipes_received_title))))
    val state: StateFlow<ReceivedRecipeState> = _state.asStateFlow()

    /**
     * receiveAsFlow gives each event to a single collector, and trySend returns at once without
     * suspending.
     */
    private val events = Channel<ReceivedEvent>(Channel.BUFFERED)
    val effects: Flow<ReceivedEvent> = events.receiveAsFlow()

    /** The page last shown; null until the first load succeeds. */
    private var page: ReceivedRecipePage? = null

    val actions = RecipeDetailActions(
        onBack = { events.trySend(ReceivedEvent.Back) },
        onSaveReceived = ::save,
        onDismissNotice = { _state.update { it.copy(detail = it.detail?.copy(notice = null)) } },
    )

    init {
        load()
    }

    /**
     * load is also the retry action. The status first flips to Loading while the current detail
     * stays, and the result then replaces the state.
     */
    fun load() {
        _state.update { it.copy(status = LoadStatus.Loading(uiText(R.string.recipes_received_title))) }
        viewModelScope.launch {
            when (val opened = sends.open(id)) {
                is Outcome.Success -> show(opened.value)
                is Outcome.Failure -> {
                    val e = opened.error
                    // A recipe the sender took back (or that was never ours) reads as gone.
                    val c = ErrorCopy.describeLoad(e, LoadTarget.ThisRecipe)
                    // A failure builds a fresh state from the status alone instead of copying the
                    // old one. NotFound gets the fixed gone copy with retry turned off; any other
                    // error takes its title, body, retryable flag and cause from ErrorCopy.
                    _state.value = ReceivedRecipeState(
                        if (e is DataError.NotFound) {
                            LoadStatus.Failed(uiText(R.string.recipes_received_gone_title), uiText(R.string.recipes_received_gone_body), false)
                        } else {
                            LoadStatus.Failed(c.title, c.body, c.retryable, c.cause)
                        },
                    )
                }
            }
        }
    }

    /**
     * Every success lands here. It stores the page for save, takes today's date in the given zone
     * from the injected clock, and rebuilds the Ready state with sharing hidden. A missing sender
     * name becomes an empty string, and saved is true once the page carries a saved meal id.
     */
    private fun show(p: ReceivedRecipePage, saving: Boolean = false) {
        page = p
        val now = clock()
        val detail = mapper.detail(p.recipe, now.atZone(zone).toLocalDate(), null, false, now).copy(
            showSharing = false,
            received = ReceivedFrom(
                name = p.received.from.name.orEmpty(),
                note = p.received.note,
                saved = p.received.savedMealId != null,
                saving = saving,
            ),
        )
        _state.value = ReceivedRecipeState(LoadStatus.Ready, detail)
    }

    private fun save() {
        val p = page ?: return
        // Already in our cookbook: open it rather than saving a second copy.
        p.received.savedMealId?.let { mealId ->
            events.trySend(ReceivedEvent.OpenSaved(mealId, p.recipe.name))
            return
        }
        // A tap during a running save is ignored; only the show call just below sets this flag.
        if (_state.value.detail?.received?.saving == true) return
        show(p, saving = true)
        viewModelScope.launch {
            when (val saved = sends.save(id)) {
                is Outcome.Success -> {
                    // The returned page replaces the stored one, so its savedMealId sends later
                    // taps straight to OpenSaved. When the page has no such id, the recipe's own
                    // id is opened.
                    show(saved.value)
                    events.trySend(ReceivedEvent.Toast(uiText(R.string.recipes_received_saved)))
                    val mealId = saved.value.received.savedMealId ?: saved.value.recipe.id
                    events.trySend(ReceivedEvent.OpenSaved(mealId, saved.value.recipe.name))
                }
                is Outcome.Failure -> {
                    // Redrawing from the earlier page clears the saving flag, so the user can try
                    // saving again.
                    show(p)
                    events.trySend(ReceivedEvent.Toast(uiText(R.string.recipes_received_save_failed)))
                }
            }
        }
    }
}
