/*
 * Pairs a name and a dish string resource with an integer amount.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.annotation.StringRes

internal data class Line(
    @param:StringRes val name: Int,
    val amount: Int,
    @param:StringRes val dish: Int,
)
