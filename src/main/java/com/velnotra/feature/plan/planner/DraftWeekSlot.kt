/*
 * Describes one week slot, in which the dish name and the optional sides and note texts may be
 * null.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

data class DraftWeekSlot(
    val key: String,
    val slot: UiText,
    val dishName: String?,
    val sides: UiText? = null,
    val openNote: UiText? = null,
)
