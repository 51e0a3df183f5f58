/*
 * Sealed set of three events, so any when expression over ReceivedEvent must handle Back,
 * OpenSaved and Toast.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.model.text.UiText

sealed interface ReceivedEvent {
    data object Back : ReceivedEvent
    data class OpenSaved(val mealId: String, val name: String) : ReceivedEvent
    data class Toast(val text: UiText) : ReceivedEvent
}
