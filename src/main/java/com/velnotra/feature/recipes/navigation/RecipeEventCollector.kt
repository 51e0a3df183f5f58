/*
 * Maps each RecipeEvent from the detail screen to back navigation, an edit or cook route, a toast,
 * or a share action. The view model's current state is read only for sharing, preferring the
 * detailed dish name over the simple one.
 */
package com.velnotra.feature.recipes.navigation

import android.content.res.Resources
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.ToastMessage
import com.velnotra.feature.recipes.live.RecipeDetailViewModel
import com.velnotra.feature.recipes.live.RecipeEvent
import com.velnotra.feature.recipes.live.ShareRecipeViewModel
import com.velnotra.model.text.resolve
import kotlinx.coroutines.flow.FlowCollector

internal class RecipeEventCollector(
    private val back: () -> Unit,
    private val navController: NavController,
    private val live: LiveRecipes,
    private val toasts: ToastHostState,
    private val vm: RecipeDetailViewModel,
    private val share: ShareRecipeViewModel?,
    private val shareComingSoon: String,
    private val resourcesDelegate: State<Resources>,
) : FlowCollector<RecipeEvent> {
    override suspend fun emit(value: RecipeEvent) {
        // A Cook event navigates only while live.cooking is non-null and is otherwise dropped
        // without feedback; Edit always opens the edit route for the event's meal id.
        when (value) {
            RecipeEvent.Back -> back()
            is RecipeEvent.Edit -> navController.navigate(RecipeEditRoute(id = value.mealId))
            is RecipeEvent.Cook -> if (live.cooking != null) navController.navigate(CookRoute(value.mealId, value.date, value.slot))
            is RecipeEvent.Toast -> toasts.show(ToastMessage(value.text.resolve(resourcesDelegate.value)))
            is RecipeEvent.Share -> {
                // Example: with detail null and simple holding a dish named Soup, name is Soup;
                // with both null, name is null.
                val name = vm.state.value.detail?.dish?.name ?: vm.state.value.simple?.dish?.name
                // Sharing needs both a share view model and a name; if either is missing, the
                // fixed shareComingSoon text is shown rather than a resolved UiText.
                if (share != null && name != null) share.open(name)
                else toasts.show(ToastMessage(shareComingSoon))
            }
        }
    }
}
