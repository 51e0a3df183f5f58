package com.velnotra.designsystem.component.profile

/** A verification method's footer state. */
sealed interface MethodState {
    /**
     * Verified carries no data; only Action has a label and handler.
     */
    data object Verified : MethodState
    data class Action(val label: String, val onClick: () -> Unit) : MethodState
}
