/*
 * Holds loaded day groups and a status in a private Model and republishes each change as
 * ActivityUiState through the mapper. Construction starts the first load, and a success replaces
 * the whole model.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.profile.ActivityDayGroup
import com.velnotra.domain.profile.ActivityFeed
import com.velnotra.feature.profile.ui.ActivityUiState
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Loads the activity feed and maps its days to [ActivityUiState]. */
class ActivityViewModel(
  private val feed: ActivityFeed,
  private val mapper: ProfileUiMapper,
) : ViewModel() {

  /**
   * Only load writes this, and state derives everything from it.
   */
  private val model = MutableStateFlow(Model())

  /**
   * Eager sharing gives a value before anyone collects, and its Loading default matches a fresh
   * Model.
   */
  val state: StateFlow<ActivityUiState> = model
    .map { m -> ActivityUiState(mapper.activityDays(m.days), m.status) }
    .stateIn(viewModelScope, SharingStarted.Eagerly, ActivityUiState(emptyList(), ScreenStatus.Loading))

  init {
    load()
  }

  fun load() {
    // Reloads stay quiet if rows are already on screen.
    model.update { m -> if (m.days.isEmpty()) m.copy(status = ScreenStatus.Loading) else m }

    viewModelScope.launch {
      // A failure keeps rows already shown with their status untouched, and only an empty list
      // takes the error status.
      when (val outcome = feed.days()) {
        is Outcome.Success -> model.update { Model(outcome.value, ScreenStatus.Ready) }
        is Outcome.Failure -> model.update { m ->
          if (m.days.isNotEmpty()) m
          else m.copy(status = outcome.error.loadStatus(LoadTarget.Activity))
        }
      }
    }
  }

  /**
   * An empty days list means nothing is on screen, and load branches on that.
   */
  private data class Model(
    val days: List<ActivityDayGroup> = emptyList(),
    val status: ScreenStatus = ScreenStatus.Loading,
  )
}
