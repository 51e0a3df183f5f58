/*
 * Models updater progress as a closed set of states, so an exhaustive when over UpdateState must
 * handle None and each version-carrying case.
 */
package com.velnotra.app.update

/** The updater's progress. */
sealed interface UpdateState {
    data object None : UpdateState
    data class Downloading(val version: String, val percent: Int?) : UpdateState
    data class Downloaded(val version: String) : UpdateState
    data class Installing(val version: String) : UpdateState
    /** The update is waiting for permission to install. */
    data class NeedsPermission(val version: String) : UpdateState
    data class Ready(val version: String, val notes: String?) : UpdateState
    /**
     * Same fields as Ready; only the type tells the two apart.
     */
    data class Failed(val version: String, val notes: String?) : UpdateState
}
