package com.velnotra.feature.grocery.ui

import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.model.text.UiText

/** A must-have ingredient: its grocery [key], display [name], localized [amount],
 *  the [dish] it belongs to, and its [icon]. */
data class MustHave(
    val key: String,
    val name: String,
    val amount: UiText,
    val dish: String,
    val icon: VelnoTraIconSpec,
)
