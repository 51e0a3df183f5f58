package com.velnotra.feature.plan.day

import com.velnotra.model.text.UiText

/**
 * A notice owned by the screen the action belongs to. [title] and [body]
 * describe what happened; [actionLabel], where present, labels the action
 * offered with it.
 */
data class PlanNotice(
    val title: UiText,
    val body: UiText,
    val actionLabel: UiText? = null,
)
