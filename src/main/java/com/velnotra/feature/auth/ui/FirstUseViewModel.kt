package com.velnotra.feature.auth.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.onboarding.FirstUseStep
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.KitchenTastesRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.profile.TastesEditing
import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.LocalDate

/**
 * Drives the first-use chain:
 *
 *   Tastes ──► Notifications ──► ShareDemo ──► Tour ──► (done)
 *
 * Notifications is only entered while [askNotifications] says so, and Tour only for an admin.
 *
 * The Tastes step saves through the repository, and every error it surfaces is mapped to a
 * sentence via [ErrorCopy].
 *
 * @param askNotifications whether the device still owes the one-time notification request.
 */
class FirstUseViewModel(
    private val tastesRepository: KitchenTastesRepository,
    private val onboarding: OnboardingStore,
    private val userId: String,
    private val familyId: String,
    familyName: String,
    private val askNotifications: () -> Boolean,
    private val isAdmin: Boolean = true,
) : ViewModel() {

    private val _tastes = MutableStateFlow(TastesUiState(familyName = familyName))
    val tastes: StateFlow<TastesUiState> = _tastes

    val tastesActions = TastesActions(
        onDiet = { d -> edit { TastesEditing.pickDiet(it, d) } },
        onCuisine = { c -> edit { TastesEditing.toggleCuisine(it, c) } },
        onMeal = { m -> edit { TastesEditing.toggleMeal(it, m) } },
        onFewer = { edit(TastesEditing::fewer) },
        onMore = { edit(TastesEditing::more) },
        onContinue = { saveTastes() },
        onSkip = { afterTastes() },
        onDismissError = { _tastes.update { s -> s.copy(error = null) } },
    )

    private fun edit(change: (KitchenTastes) -> KitchenTastes) {
        // Every edit also clears the error, so a shown failure goes away once the user changes
        // something.
        _tastes.update { s -> s.copy(tastes = change(s.tastes), error = null) }
    }

    /** Saves the edited tastes, then moves on. No-op while a save is in flight. */
    internal fun saveTastes() {
        val snapshot = _tastes.value
        // Guards against a double tap: the flag is set before the coroutine starts, so a second
        // call returns here.
        if (snapshot.saving) return
        if (TastesEditing.isEmpty(snapshot.tastes)) {
            // Nothing was touched — advancing is the same as skipping, without a network round trip.
            afterTastes()
            return
        }
        // Clears any earlier error so a retry does not show a stale message during the save.
        _tastes.update { s -> s.copy(saving = true, error = null) }
        viewModelScope.launch {
            when (val out = tastesRepository.save(familyId, snapshot.tastes)) {
                is Outcome.Success -> {
                    // Takes the repository's returned tastes, which also replaces any edits made
                    // while the save was running.
                    _tastes.update { s -> s.copy(tastes = out.value, saving = false) }
                    advance(nextAfterTastes())
                }
                is Outcome.Failure -> _tastes.update { s ->
                    s.copy(saving = false, error = ErrorCopy.describe(out.error))
                }
            }
        }
    }

    /** Moves past the tastes step without saving. */
    internal fun afterTastes() {
        viewModelScope.launch { advance(nextAfterTastes()) }
    }

    /**
     * Checked when advancing, not at construction, so a permission decided in between is honoured.
     */
    private fun nextAfterTastes(): FirstUseStep =
        if (askNotifications()) FirstUseStep.Notifications else FirstUseStep.ShareDemo

    /** The notifications step's Continue also puts the notification card away until tomorrow. */
    fun notificationsDone() {
        viewModelScope.launch {
            // The hide date is tomorrow by the device's local calendar at the moment Continue is
            // pressed.
            onboarding.putAwayNotifyCard(userId, LocalDate.now().plusDays(1), false)
            advance(FirstUseStep.ShareDemo)
        }
    }

    fun shareDemoDone() {
        viewModelScope.launch {
            // A null step ends the chain for a non-admin, who skips Tour.
            advance(if (isAdmin) FirstUseStep.Tour else null)
        }
    }

    private suspend fun advance(step: FirstUseStep?) {
        onboarding.setFirstUse(userId, step)
    }
}
