/*
 * Turns every UiText it receives into a toast message, resolving the text at the moment it
 * arrives.
 */
package com.velnotra.feature.recipes.navigation

import android.content.res.Resources
import androidx.compose.runtime.State
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.ToastMessage
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import kotlinx.coroutines.flow.FlowCollector

internal class UiTextToastCollector(
    private val toasts: ToastHostState,
    private val resourcesDelegate: State<Resources>,
) : FlowCollector<UiText> {
    override suspend fun emit(value: UiText) {
        // Resources are read from the State on each emit, so a configuration change between
        // messages is reflected in later toasts.
        toasts.show(ToastMessage(value.resolve(resourcesDelegate.value)))
    }
}
