/*
 * Bundles one action's label, icon, click callback and tone; tone defaults to Neutral.
 */
package com.velnotra.designsystem.component.foundation

import com.velnotra.designsystem.icon.VelnoTraIconSpec

data class SwipeAction(
    val label: String,
    val icon: VelnoTraIconSpec,
    val onClick: () -> Unit,
    val tone: SwipeActionTone = SwipeActionTone.Neutral,
)
