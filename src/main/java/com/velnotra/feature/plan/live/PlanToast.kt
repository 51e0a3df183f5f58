package com.velnotra.feature.plan.live

import com.velnotra.model.text.UiText

/**
 * A toast shown by the plan screen. With an [actionLabel], [onAction] is the action the toast
 * offers; [added] marks a toast about something that was just added.
 */
internal data class PlanToast(
    val text: UiText,
    val actionLabel: UiText? = null,
    val added: Boolean = false,
    val onAction: (() -> Unit)? = null,
)
