/*
 * Pages a family's shared recipes into UI state, keeping a private Model in a MutableStateFlow and
 * exposing each Model through render as a StateFlow. Writes go only through model.update, so the
 * screen follows every change. load replaces the whole Model on success. loadMore appends the next
 * page, fetched at an offset equal to the rows already held. loadMore does nothing until load has
 * produced a ready status and a total.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.profile.FamilySharing
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.feature.profile.ui.SharedRecipesUiState
import com.velnotra.model.family.SharedRecipeSummary
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Pages through a family's shared recipes.
 *
 * Load-more failures are quiet: the rows already on screen stay and a notice carries the reason.
 */
class SharedRecipesViewModel(
    private val sharing: FamilySharing,
    private val mapper: ProfileUiMapper,
    private val shareId: String,
    private val familyName: String,
) : ViewModel() {

    private val model = MutableStateFlow(Model())

    /**
     * Eager sharing means state always holds a rendered value, starting from the default Model,
     * which is Loading with no rows.
     */
    val state: StateFlow<SharedRecipesUiState> = model
        .map { it.render() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, model.value.render())

    init {
        load()
    }

    /** Reload from the top. Also the first load ([init]). */
    fun load() {
        // Only the status changes here, so if the request fails, the rows and total loaded earlier
        // stay in place.
        model.update { it.copy(status = ScreenStatus.Loading) }
        viewModelScope.launch {
            when (val outcome = sharing.recipes(shareId)) {
                is Outcome.Success -> model.update {
                    // A fresh Model also clears any notice and resets loadingMore left over from
                    // earlier pages.
                    Model(items = outcome.value.items, total = outcome.value.total,
                        status = ScreenStatus.Ready)
                }
                is Outcome.Failure -> model.update { it.copy(status = outcome.error.loadStatus(LoadTarget.TheirRecipes)) }
            }
        }
    }

    /** "Load more" — appends the next server page (skip = what's loaded). No-op mid-flight, pre-load, or exhausted. */
    fun loadMore() {
        val current = model.value
        if (current.loadingMore || !current.status.isReady()) return
        // Example: with 20 rows and a total of 20 the next check returns; with 20 of 45 the
        // request below uses offset 20.
        val total = current.total ?: return
        if (current.items.size >= total) return
        // Raising loadingMore before launching makes a second tap stop at the guard above.
        model.update { it.copy(loadingMore = true) }
        viewModelScope.launch {
            when (val outcome = sharing.recipes(shareId, offset = current.items.size)) {
                is Outcome.Success -> model.update {
                    // Seen refs come from the latest items inside update, not from the snapshot
                    // taken before the launch.
                    val seen = it.items.mapTo(HashSet()) { item -> item.ref }
                    // Dedupe by ref: rows already loaded are not appended again.
                    it.copy(
                        loadingMore = false,
                        items = it.items + outcome.value.items.filter { item -> item.ref !in seen },
                        total = outcome.value.total,
                    )
                }
                is Outcome.Failure -> model.update {
                    // Rows and total are kept; the notice embeds the error's line as its argument.
                    it.copy(loadingMore = false, notice = uiText(
                        R.string.their_recipes_notice_more_failed,
                        outcome.error.line(),
                    ))
                }
            }
        }
    }

    /** Dismiss the quiet load-more-failure notice. */
    fun dismissNotice() = model.update { it.copy(notice = null) }

    private fun ScreenStatus.isReady(): Boolean = !loading && !failed

    /**
     * Until a total arrives, countLine is null and canLoadMore is false; 20 rows of 45 gives
     * canLoadMore true.
     */
    private fun Model.render(): SharedRecipesUiState = SharedRecipesUiState(
        familyName = familyName,
        recipes = items.map(mapper::sharedRecipeRow),
        countLine = total?.let { uiPlural(R.plurals.their_recipes_count, it) },
        canLoadMore = total?.let { items.size < it } ?: false,
        loadingMore = loadingMore,
        notice = notice,
        status = status,
    )

    private data class Model(
        val items: List<SharedRecipeSummary> = emptyList(),
        val total: Int? = null,
        val status: ScreenStatus = ScreenStatus.Loading,
        val loadingMore: Boolean = false,
        val notice: UiText? = null,
    )
}
