/*
 * Pairs each stat-strip cell with the string resource that labels it, checked as a StringRes.
 */
package com.velnotra.feature.recipes.live

import androidx.annotation.StringRes
import com.velnotra.feature.recipes.R

/** The three stat-strip cells. */
enum class StatKind(@param:StringRes val label: Int) {
    /**
     * Declaration order sets ordinal and entries order, so reordering these changes any iteration
     * over them.
     */
    Prep(R.string.recipes_stat_prep),
    Cook(R.string.recipes_stat_cook),
    Total(R.string.recipes_stat_total),
}
