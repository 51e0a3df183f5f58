/*
 * Backs the recipient screen for a plan shared by another family. A private Model in a
 * MutableStateFlow holds the loaded plan, the recipe count, the screen status and the drop-dialog
 * flags, and each change is mapped through render into the public state. Loading starts at
 * construction: the plan is fetched first, and the recipe count only when the plan includes
 * recipes. Dropping goes askDrop, then confirmDrop, which sends a FamilyShare rebuilt from the
 * current model. While that request runs, busy blocks both dismissing and repeat confirms.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.profile.FamilySharing
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.ReceivedUiState
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.model.family.FamilyShare
import com.velnotra.model.family.SharedPlan
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The recipient's view of a plan another family shared with them. It holds one
 * model and re-renders it on every load / action. Admins can drop the share
 * after confirming in a dialog.
 */
class ReceivedViewModel(
    private val sharing: FamilySharing,
    private val mapper: ProfileUiMapper,
    private val shareId: String,
    private val familyName: String,
    private val sharedBy: String?,
    private val isAdmin: Boolean = true,
) : ViewModel() {

    private val model = MutableStateFlow(Model())

    /**
     * Eager sharing, seeded with render of the initial model, gives state a value before anyone
     * collects it.
     */
    val state: StateFlow<ReceivedUiState> = model
        .map(::render)
        .stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))

    /**
     * Stays null until a drop succeeds, and nothing here resets it afterwards.
     */
    private val _dropped = MutableStateFlow<UiText?>(null)

    /** Notice set after the share has been dropped. */
    val dropped: StateFlow<UiText?> = _dropped

    init {
        load()
    }

    /** Reload the plan, then its recipe count when recipes are included. */
    fun load() {
        // The copy keeps any previously loaded plan and count, so a reload shows old data under
        // Loading.
        model.update { it.copy(status = ScreenStatus.Loading) }
        viewModelScope.launch {
            when (val result = sharing.plan(shareId)) {
                is Outcome.Failure -> model.update {
                    it.copy(status = result.error.loadStatus(LoadTarget.TheirPlan))
                }
                is Outcome.Success -> {
                    // The plan shows as Ready before the count arrives, and the second update
                    // fills the count in later.
                    model.update { it.copy(plan = result.value, status = ScreenStatus.Ready) }
                    if (result.value.includesRecipes) {
                        // A failed count lookup leaves the count null rather than changing status,
                        // so the screen stays Ready.
                        val count = (sharing.recipeCount(shareId) as? Outcome.Success)?.value
                        model.update { it.copy(recipeCount = count) }
                    }
                }
            }
        }
    }

    /** Rebuild the domain share from what this screen already shows. */
    private fun share(): FamilyShare {
        // Before the plan loads, this falls back to the constructor's familyName.
        val plan = model.value.plan
        return FamilyShare(
            shareId,
            false,
            plan?.otherFamilyName ?: familyName,
            plan?.includesRecipes ?: false,
            null,
            sharedBy,
        )
    }

    /** Admin → ask to drop; otherwise ignore. */
    fun askDrop() = model.update {
        // Clearing dropError means a reopened dialog does not show the last failure.
        if (isAdmin) it.copy(confirming = true, dropError = null) else it
    }

    fun dismissDrop() = model.update {
        // While a drop is running, dismissing is ignored, so the dialog stays until the result
        // lands.
        if (it.busy) it else it.copy(confirming = false, dropError = null)
    }

    /** Confirm the drop; ignored for non-admins and while a request is running. */
    fun confirmDrop() {
        if (!isAdmin || model.value.busy) return
        // Captured before launching, so the request and the notice use the same family name.
        val share = share()
        model.update { it.copy(busy = true, dropError = null) }
        viewModelScope.launch {
            when (val result = sharing.drop(share)) {
                is Outcome.Success -> {
                    model.update { it.copy(confirming = false, busy = false) }
                    _dropped.value = droppedNotice(share.otherFamilyName)
                }
                is Outcome.Failure -> model.update {
                    // confirming stays true here, so the dialog remains open and shows the error.
                    it.copy(busy = false, dropError = result.error.line())
                }
            }
        }
    }

    private fun render(m: Model): ReceivedUiState {
        val sharedByText = sharedBy?.let { rawText(it) } ?: uiText(R.string.received_shared_by_unknown)
        // Recipes appear per day only when both conditions hold; includesRecipes true with a
        // failed count passes false.
        val days = m.plan?.days.orEmpty().map { mapper.sharedDay(it, m.plan?.includesRecipes == true && m.recipeCount != null) }
        return ReceivedUiState(
            familyName = m.plan?.otherFamilyName ?: familyName,
            sharedBy = sharedByText,
            days = days,
            recipeCount = m.recipeCount,
            canDrop = isAdmin,
            dropConfirm = if (m.confirming) mapper.dropConfirm(share()) else null,
            busy = m.busy,
            dropError = m.dropError,
            status = m.status,
        )
    }

    /** Loaded plan plus screen and drop-dialog state. */
    private data class Model(
        val plan: SharedPlan? = null,
        val recipeCount: Int? = null,
        val status: ScreenStatus = ScreenStatus.Loading,
        val confirming: Boolean = false,
        val busy: Boolean = false,
        val dropError: UiText? = null,
    )
}
