/*
 * Wraps the given UpdateState in its own flow; check, update and later do nothing, so none of
 * these calls alter that state.
 */
package com.velnotra.app.update

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A fixed-state fake, for previews. */
internal class PreviewUpdates(state: UpdateState) : AppUpdates {
  override val state: StateFlow<UpdateState> = MutableStateFlow(state)
  override fun check() = Unit
  override fun update() = Unit
  override fun later() = Unit
}
