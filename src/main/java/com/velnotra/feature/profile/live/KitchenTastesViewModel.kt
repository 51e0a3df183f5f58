/*
 * Backs the kitchen tastes screen with one private Model in a MutableStateFlow. The Model holds
 * the stored tastes, the editable draft, the load status, a saving flag and a notice, and state
 * maps every Model change to a KitchenTastesUiState. A load runs at construction and on retry, and
 * copies the fetched tastes into both stored and draft. Edits from actions rewrite only the draft,
 * and save sends that draft to the repository, then reconciles the result with edits made while
 * the request ran.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.KitchenTastesRepository
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.profile.TastesEditing
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.KitchenTastesActions
import com.velnotra.feature.profile.ui.KitchenTastesUiState
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.result.Outcome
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
 * Holds only the edit buffer and request status. The stored [KitchenTastes] comes
 * from KitchenTastesRepository, which is refetched every time [load] runs.
 */
class KitchenTastesViewModel(
    private val repository: KitchenTastesRepository,
    private val familyId: String,
    private val isAdmin: Boolean,
) : ViewModel() {

    /**
     * Both stored and draft are kept so the UI can tell unsaved work apart from the persisted
     * value.
     */
    private data class Model(
        val stored: KitchenTastes = KitchenTastes(),
        val draft: KitchenTastes = KitchenTastes(),
        val status: ScreenStatus = ScreenStatus.Loading,
        val saving: Boolean = false,
        val notice: UiText? = null,
    )

    private val model = MutableStateFlow(Model())

    /**
     * Eagerly with an initial toUi(model.value) gives state a value before any collector
     * subscribes, and keeps the mapping running for the ViewModel's lifetime.
     */
    val state: StateFlow<KitchenTastesUiState> =
        model
            .map { toUi(it) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, toUi(model.value))

    val actions: KitchenTastesActions =
        KitchenTastesActions(
            onDiet = { diet -> edit { TastesEditing.pickDiet(it, diet) } },
            onCuisine = { cuisine -> edit { TastesEditing.toggleCuisine(it, cuisine) } },
            onMeal = { meal -> edit { TastesEditing.toggleMeal(it, meal) } },
            onFewer = { edit { TastesEditing.fewer(it) } },
            onMore = { edit { TastesEditing.more(it) } },
            onSave = ::save,
            onRetry = ::load,
            onDismissNotice = { model.update { it.copy(notice = null) } },
        )

    init {
        load()
    }

    fun load() {
        // Loading is set before the request starts, so a retry shows progress at once.
        model.update { it.copy(status = ScreenStatus.Loading) }
        viewModelScope.launch {
            // A success overwrites the draft and discards unsaved edits, while a failure changes
            // only status and keeps both tastes.
            when (val outcome = repository.get(familyId)) {
                is Outcome.Success ->
                    model.update { it.copy(stored = outcome.value, draft = outcome.value, status = ScreenStatus.Ready) }
                is Outcome.Failure ->
                    model.update { it.copy(status = outcome.error.loadStatus(LoadTarget.KitchenTastes)) }
            }
        }
    }

    /** Edits the draft only for an admin. */
    private fun edit(change: (KitchenTastes) -> KitchenTastes) {
        // Actions from a non-admin are dropped silently, so the draft stays equal to stored and
        // changed stays false.
        if (!isAdmin) return
        model.update { it.copy(draft = change(it.draft), notice = null) }
    }

    private fun save() {
        val current = model.value
        // Two quick taps send only one request, and nothing is sent when the draft equals stored;
        // current is the snapshot that gets sent and later compared.
        if (current.saving || current.draft == current.stored) return
        model.update { it.copy(saving = true, notice = null) }
        viewModelScope.launch {
            when (val outcome = repository.save(familyId, current.draft)) {
                is Outcome.Success -> {
                    val persisted = outcome.value
                    // Show the persisted row. Keep any edits made mid-flight:
                    // only the draft the save was built from becomes the persisted value.
                    model.update { latest ->
                        latest.copy(
                            stored = persisted,
                            draft = if (latest.draft == current.draft) persisted else latest.draft,
                            saving = false,
                        )
                    }
                }
                is Outcome.Failure -> model.update {
                    // The draft is kept, so changed stays true and the user can tap save again.
                    it.copy(saving = false, notice = uiText(R.string.kitchen_notice_not_saved, outcome.error.line()))
                }
            }
        }
    }

    /**
     * changed compares draft with stored using equals.
     */
    private fun toUi(m: Model): KitchenTastesUiState =
        KitchenTastesUiState(
            tastes = m.draft,
            isAdmin = isAdmin,
            changed = m.draft != m.stored,
            saving = m.saving,
            status = m.status,
            notice = m.notice,
        )
}
