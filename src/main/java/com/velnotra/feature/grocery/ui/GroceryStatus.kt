/*
 * Tracks load status as one of three cases, where only Failed carries title, body and retry flag.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.runtime.Immutable
import com.velnotra.model.text.UiText

sealed interface GroceryStatus {
    @Immutable
    data class Failed(val title: UiText, val body: UiText, val retryable: Boolean) : GroceryStatus

    @Immutable
    data object Loading : GroceryStatus

    @Immutable
    data object Ready : GroceryStatus
}
