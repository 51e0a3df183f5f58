/*
 * Pairs an icon specification with display text as one immutable value.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.model.text.UiText

data class DraftReason(
    val icon: VelnoTraIconSpec,
    val text: UiText,
)
