/*
 * Shows each plan toast on the toast host, resolving its text and optional action label against
 * the current Resources.
 */
package com.velnotra.feature.plan.live

import android.content.res.Resources
import androidx.compose.runtime.State
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.ToastMessage
import com.velnotra.designsystem.component.onboarding.CoachGuide
import com.velnotra.model.text.resolve
import kotlinx.coroutines.flow.FlowCollector

internal class ToastCollector(
    private val guide: CoachGuide?,
    private val toasts: ToastHostState,
    private val resourcesState: State<Resources>,
) : FlowCollector<PlanToast> {
    /**
     * With a null guide the completion check is skipped, so every toast, added or not, is shown.
     */
    override suspend fun emit(value: PlanToast) {
        // Toasts for added items are dropped once the coach guide is completed.
        if (value.added && guide != null && guide.completed()) return
        // The action label is resolved only when present, and onAction is passed through
        // unchanged.
        toasts.show(
            ToastMessage(
                text = value.text.resolve(resourcesState.value),
                actionLabel = value.actionLabel?.resolve(resourcesState.value),
                onAction = value.onAction,
            ),
        )
    }
}
