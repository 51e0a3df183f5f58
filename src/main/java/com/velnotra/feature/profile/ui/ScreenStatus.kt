/*
 * Loading and error state for a screen, with shared Ready and Loading presets.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

data class ScreenStatus(
    val loading: Boolean = false,
    val errorTitle: UiText? = null,
    val errorBody: UiText? = null,
    val retryable: Boolean = true,
) {
    /**
     * Only a non-null errorTitle counts as failure, whatever errorBody holds.
     */
    val failed: Boolean get() = errorTitle != null

    companion object {
        val Ready = ScreenStatus()
        val Loading = ScreenStatus(loading = true)
    }
}
