package com.velnotra.feature.plan.live

import com.velnotra.model.StripReactor
import com.velnotra.model.text.UiText

/**
 * "Who reacted" snapshot: the pre-formatted subtitle plus the reactors. [focus] is the status
 * the view is focused on, if any.
 */
data class PlanWhoReacted(
    val subtitle: UiText,
    val people: List<StripReactor>,
    val focus: String?,
)
