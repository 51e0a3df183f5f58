/*
 * Maps each proposal event to a UI effect. A plan change goes through the view model, the optional
 * coach guide and the toast host. Grocery and recipe events only switch the main tab through the
 * supplied callback. Toast text is resolved against the Resources held in a Compose State.
 */
package com.velnotra.feature.plan.live

import android.content.res.Resources
import androidx.compose.runtime.State
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.ToastMessage
import com.velnotra.designsystem.component.onboarding.CoachGuide
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.model.text.resolve
import kotlinx.coroutines.flow.FlowCollector

internal class ProposalEventCollector(
    private val guide: CoachGuide?,
    private val vm: PlanViewModel,
    private val goToTab: (MainTab) -> Unit,
    private val toasts: ToastHostState,
    private val resourcesState: State<Resources>,
) : FlowCollector<ProposalEvent> {
    override suspend fun emit(value: ProposalEvent) {
        when (value) {
            // Ends the coach guide, shows the changed plan and its toast, if any.
            is ProposalEvent.PlanChanged -> {
                guide?.ended()
                vm.showFresh(value.date, value.week)
                value.toast?.let {
                    // The Resources are read when the toast is shown, so the text follows the
                    // configuration current at that moment.
                    toasts.show(ToastMessage(it.resolve(resourcesState.value)))
                }
            }
            ProposalEvent.OpenGrocery -> goToTab(MainTab.Grocery)
            ProposalEvent.OpenRecipes -> goToTab(MainTab.Recipes)
        }
    }
}
