/*
 * Implements AppUpdates with a state flow that holds None, whose check, update and later calls
 * each return Unit without acting.
 */
package com.velnotra.app.update

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * No in-app updates. Always [UpdateState.None].
 */
object NoUpdates : AppUpdates {
  override val state: StateFlow<UpdateState> = MutableStateFlow(UpdateState.None)
  override fun check() = Unit
  override fun update() = Unit
  override fun later() = Unit
}
