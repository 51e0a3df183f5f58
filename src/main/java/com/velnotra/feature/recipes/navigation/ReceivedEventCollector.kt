/*
 * Turns each ReceivedEvent into one UI action: going back, showing a toast, or replacing the
 * received screen with the saved recipe's detail screen. Events are handled one at a time in the
 * order they are emitted.
 */
package com.velnotra.feature.recipes.navigation

import android.content.res.Resources
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.ToastMessage
import com.velnotra.feature.recipes.live.ReceivedEvent
import com.velnotra.model.text.resolve
import kotlinx.coroutines.flow.FlowCollector

internal class ReceivedEventCollector(
    private val back: () -> Unit,
    private val toasts: ToastHostState,
    private val navController: NavController,
    private val resourcesDelegate: State<Resources>,
) : FlowCollector<ReceivedEvent> {
    override suspend fun emit(value: ReceivedEvent) {
        // resourcesDelegate.value is read per event, so toast text is resolved against the
        // Resources current at that moment.
        when (value) {
            ReceivedEvent.Back -> back()
            is ReceivedEvent.Toast ->
                toasts.show(ToastMessage(value.text.resolve(resourcesDelegate.value)))
            is ReceivedEvent.OpenSaved ->
                navController.navigate(RecipeDetailRoute(value.name, value.mealId)) {
                    // inclusive = true also removes ReceivedRecipeRoute from the back stack, so
                    // Back from the detail screen does not return to the received screen.
                    popUpTo<ReceivedRecipeRoute> { inclusive = true }
                }
        }
    }
}
