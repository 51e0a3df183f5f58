/*
 * Keeps one private screen model for the family-sharing screen and renders it to a UI state on
 * every change. Callbacks in actions edit that model. The write path runs a sharing call and then
 * triggers load, which fetches the outgoing and received lists in parallel. Reads and writes share
 * the busy flag, the notice and the status. Sheet and prompt targets are stored as ids and
 * resolved against the current outgoing list when the state is rendered.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.profile.FamilySharing
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.feature.profile.ui.SharesActions
import com.velnotra.feature.profile.ui.SharesTab
import com.velnotra.feature.profile.ui.SharesUiState
import com.velnotra.model.family.FamilyShare
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the family-sharing screen plus the send / manage / stop flow.
 *
 * Both lists come from one `load()`, refetched after every successful mutation. A failed
 * refetch keeps the last good lists and shows a notice naming the fault rather than going blank.
 *
 * A non-admin may read both lists but not write: the sheets and the stop prompt never open for
 * them. The composer starts with recipes on.
 */
class SharesViewModel(
    private val sharing: FamilySharing,
    private val mapper: ProfileUiMapper,
    private val isAdmin: Boolean = true,
) : ViewModel() {

    /**
     * managing and stopping hold row ids, not rows, so a reload that drops a row makes the
     * matching sheet or prompt render as null.
     */
    private data class Model(
        val outgoing: List<FamilyShare> = emptyList(),
        val incoming: List<FamilyShare> = emptyList(),
        val status: ScreenStatus = ScreenStatus.Loading,
        val tab: SharesTab = SharesTab.SharingWith,
        val sheetOpen: Boolean = false,
        val email: String = "",
        val recipes: Boolean = true,
        val managing: String? = null,
        val stopping: String? = null,
        val busy: Boolean = false,
        val sheetError: UiText? = null,
        val notice: UiText? = null,
    )

    /**
     * Every action and load result goes through update, so coroutines finishing in any order apply
     * their changes to the latest value.
     */
    private val model = MutableStateFlow(Model())

    /**
     * The eager start with an initial render means collectors see the Loading state at once,
     * before the first fetch returns.
     */
    val state: StateFlow<SharesUiState> = model.map { it.render() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, model.value.render())

    init {
        load()
    }

    /**
     * onStopSharing and onConfirmStop look rows up through share, so an id missing from the
     * current outgoing list does nothing, and onDismissSheet is ignored while a write is running.
     */
    val actions: SharesActions = SharesActions(
        onTab = { tab -> model.update { it.copy(tab = tab) } },
        onShareWithFamily = {
            if (isAdmin) model.update {
                // Each opening starts a fresh draft with an empty email, recipes on and no old
                // error.
                it.copy(sheetOpen = true, email = "", recipes = true, sheetError = null)
            }
        },
        onManage = { id ->
            if (isAdmin) model.update { it.copy(managing = id, sheetError = null) }
        },
        onDismissSheet = { if (!model.value.busy) model.dismissSheets() },
        onEmailChange = { value -> model.update { it.copy(email = value, sheetError = null) } },
        onRecipesChange = { on -> model.update { it.copy(recipes = on) } },
        onConfirmShare = {
            val draft = model.value
            write(uiText(R.string.shares_notice_started)) { sharing.start(draft.email, draft.recipes) }
        },
        onSetRecipes = { id, on ->
            share(id)?.let { row ->
                write(
                    uiText(
                        if (on) R.string.shares_notice_recipes_added else R.string.shares_notice_plan_only,
                        row.otherFamilyName,
                    ),
                ) {
                    // The notice is chosen from the requested value before the call runs; for
                    // example, on = false picks the plan-only text with the row's family name.
                    sharing.setRecipes(row, on)
                }
            }
        },
        onStopSharing = { id -> if (isAdmin && share(id) != null) model.update { it.copy(managing = null, stopping = id, sheetError = null) } },
        onConfirmStop = {
            model.value.stopping?.let { id ->
                share(id)?.let { row ->
                    write(uiText(R.string.shares_notice_stopped, row.otherFamilyName)) { sharing.stop(row) }
                }
            }
        },
        onRetry = ::load,
        onDismissNotice = { model.update { it.copy(notice = null) } },
    )

    /** Refetches both lists; a failure keeps the last good rows and names the fault. */
    fun load() {
        // Only a failed screen returns to Loading. A Ready screen keeps its rows visible during
        // the refetch, and the branches below use this to tell a first load or retry from a
        // refresh.
        model.update { if (it.status.failed) it.copy(status = ScreenStatus.Loading) else it }
        viewModelScope.launch {
            // Both fetches start before either is awaited, so they run concurrently inside the
            // launched coroutine.
            val outgoingDeferred = async { sharing.sharing() }
            val incomingDeferred = async { sharing.received() }
            val outgoing = outgoingDeferred.await()
            val incoming = incomingDeferred.await()
            model.update { current ->
                when {
                    // Lists are replaced only when both calls succeed. If outgoing succeeds and
                    // incoming fails, the fresh outgoing rows are discarded and the old ones stay.
                    outgoing is Outcome.Success && incoming is Outcome.Success -> current.copy(
                        // Only active rows are shown.
                        outgoing = outgoing.value.filter { it.active },
                        incoming = incoming.value.filter { it.active },
                        status = ScreenStatus.Ready,
                    )
                    // An outgoing failure is reported ahead of an incoming one. While the screen
                    // is loading, it becomes the whole screen's error status; once the screen is
                    // Ready, it is only a notice.
                    outgoing is Outcome.Failure -> if (current.status.loading) {
                        current.copy(status = outgoing.error.loadStatus(LoadTarget.Shares))
                    } else {
                        current.copy(
                            notice = uiText(R.string.shares_notice_refresh_failed, outgoing.error.line()),
                        )
                    }
                    else -> {
                        // This branch is reached when the results are not both Success and
                        // outgoing is not a Failure; the cast assumes incoming is then a Failure.
                        val failure = incoming as Outcome.Failure
                        if (current.status.loading) {
                            current.copy(status = failure.error.loadStatus(LoadTarget.Shares))
                        } else {
                            current.copy(notice = uiText(R.string.shares_notice_refresh_failed, failure.error.line()))
                        }
                    }
                }
            }
        }
    }

    /** Shows a notice naming the dropped family and reloads both lists. */
    fun dropped(familyName: String) {
        // The notice is set before load. A successful reload leaves it in place, but a failed
        // refresh on a Ready screen replaces it with the refresh-failed notice.
        model.update { it.copy(notice = droppedNotice(familyName)) }
        load()
    }

    /** The received row behind [id], or null. */
    fun received(id: String): FamilyShare? = model.value.incoming.firstOrNull { it.id == id }

    /**
     * Only outgoing rows are searched, so manage, set-recipes and stop never act on a received
     * share.
     */
    private fun share(id: String): FamilyShare? = model.value.outgoing.firstOrNull { it.id == id }

    /**
     * Closes the share sheet, manage sheet and stop prompt together, but keeps the typed email and
     * recipes choice.
     */
    private fun MutableStateFlow<Model>.dismissSheets() {
        update { it.copy(sheetOpen = false, managing = null, stopping = null, sheetError = null) }
    }

    /**
     * Runs an accepted write, then refetches: on success the sheets close and the notice names
     * the result. On a failure the sheet stays open with the error line and the lists untouched.
     */
    private fun write(done: UiText, call: suspend () -> Outcome<*>) {
        // The busy check stops a second tap from sending a duplicate write. The isAdmin check here
        // also covers onConfirmShare and onSetRecipes, which do not check it themselves.
        if (!isAdmin || model.value.busy) return
        model.update { it.copy(busy = true, sheetError = null) }
        viewModelScope.launch {
            when (val result = call()) {
                is Outcome.Success -> {
                    model.update {
                        it.copy(sheetOpen = false, managing = null, stopping = null, busy = false, notice = done)
                    }
                    // The reload keeps done as the notice unless the refresh fails on a Ready
                    // screen, which overwrites it.
                    load()
                }
                is Outcome.Failure -> model.update { it.copy(busy = false, sheetError = result.error.line()) }
            }
        }
    }

    /**
     * Rows are mapped again on every model change. For example, stopping = "a" after a reload
     * without row "a" renders stopConfirm as null while the id stays in the model.
     */
    private fun Model.render(): SharesUiState = SharesUiState(
        sharingWith = outgoing.map(mapper::share),
        sharedWithYou = incoming.map(mapper::share),
        canManage = isAdmin,
        tab = tab,
        sheetOpen = sheetOpen,
        shareEmail = email,
        shareRecipes = recipes,
        busy = busy,
        sheetError = sheetError,
        managing = managing?.let { id -> outgoing.firstOrNull { it.id == id }?.let(mapper::share) },
        stopConfirm = stopping?.let { id -> outgoing.firstOrNull { it.id == id }?.let(mapper::stopConfirm) },
        notice = notice,
        status = status,
    )
}
