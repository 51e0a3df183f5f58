package com.velnotra.designsystem.component.feedback

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds the toast currently shown. Call [show] to replace it with a new toast and
 * [dismiss] to clear it.
 */
public class ToastHostState {
  /**
   * Snapshot state, so readers recompose on change; private set leaves show and dismiss as the
   * only writers.
   */
  public var current: ToastMessage? by mutableStateOf(null)
    private set

  /**
   * There is no queue: a toast already shown is dropped.
   */
  public fun show(message: ToastMessage) {
    current = message
  }

  /** Convenience for a plain or action-bearing toast. */
  public fun show(
    text: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
  ) {
    show(ToastMessage(text = text, actionLabel = actionLabel, onAction = onAction))
  }

  public fun dismiss() {
    current = null
  }
}
