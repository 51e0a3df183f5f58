/*
 * Backs a notification-settings screen by keeping a private Model in a MutableStateFlow and
 * exposing it as a StateFlow of NotificationsUiState. Rows are grouped by ProfileUiMapper
 * according to isAdmin. load runs at construction and sets the list and status. toggle writes an
 * optimistic list first, then takes the server list or reverts one row and sets a notice, which
 * dismissNotice clears.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.profile.NotificationSettings
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.NotificationsUiState
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.model.family.NotificationSetting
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
 * Profile ▸ Notifications: loads the notification settings and toggles single rows
 * optimistically, reverting the row on failure.
 */
class NotificationsViewModel(
    private val settings: NotificationSettings,
    private val mapper: ProfileUiMapper,
    private val isAdmin: Boolean = true,
) : ViewModel() {

    private val model = MutableStateFlow(Model())

    private data class Model(
        val list: List<NotificationSetting> = emptyList(),
        val status: ScreenStatus = ScreenStatus.Loading,
        val notice: UiText? = null,
    )

    /**
     * Eagerly keeps mapping with no collectors; the initial value matches Model's defaults until
     * the first mapped emission.
     */
    val state: StateFlow<NotificationsUiState> = model
        .map { NotificationsUiState(mapper.notificationGroups(it.list, isAdmin), it.status, notice = it.notice) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, NotificationsUiState(emptyList(), ScreenStatus.Loading))

    init { load() }

    fun load() {
        // Loading is set before launching, and the old list stays in Model while a reload runs.
        model.update { it.copy(status = ScreenStatus.Loading) }
        viewModelScope.launch {
            val o = settings.load()
            when (o) {
                is Outcome.Success ->
                    model.update { it.copy(list = o.value, status = ScreenStatus.Ready) }
                is Outcome.Failure ->
                    model.update { it.copy(status = o.error.loadStatus(LoadTarget.NotificationSettings)) }
            }
        }
    }

    /**
     * Toggle one row, no global saving state on the screen. Optimistically flips the row, then
     * calls the API; success -> server truth; failure -> revert just that row + tiny inline notice.
     */
    fun toggle(type: String, on: Boolean) {
        // The pre-toggle list is both what settings.set receives and what a failure restores from.
        val prev = model.value.list
        // Clearing notice drops any earlier failure message when a new toggle starts.
        model.update { it.copy(list = NotificationSettings.optimistic(prev, type, on), notice = null) }
        viewModelScope.launch {
            val o = settings.set(prev, type, on)
            when (o) {
                is Outcome.Success ->
                    model.update { it.copy(list = o.value) }
                is Outcome.Failure -> {
                    // Revert this row to its value as at call time.
                    val was = prev.firstOrNull { it.type == type }
                    // Reverts against the current list, so rows changed meanwhile keep their
                    // values; if type was absent from prev, the list is unchanged but the notice
                    // still shows.
                    model.update { m ->
                        m.copy(
                            list = m.list.map { s ->
                                if (s.type == type && was != null) was else s
                            },
                            notice = uiText(R.string.notify_notice_not_saved, o.error.line()),
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the notice is cleared; list and status stay.
     */
    fun dismissNotice() { model.update { it.copy(notice = null) } }
}
