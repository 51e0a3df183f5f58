@file:JvmName("DishSwipeHintKt")

package com.velnotra.feature.plan.day

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode

/** [HINT_PREFS]' key — set once the hint has been shown. */
private const val HINT_DISH = "dish_swipe_shown"

/** The `SharedPreferences` file for the plan's hints. */
private const val HINT_PREFS = "plan_hints"

/** This install's [DishSwipeHint]. Previews get one that starts spent. */
@Composable
fun rememberDishSwipeHint(): DishSwipeHint {
    val context = LocalContext.current
    val preview = LocalInspectionMode.current
    // No keys, so the preference is read once and kept across recompositions.
    return remember {
        val prefs = if (preview) null else context.getSharedPreferences(HINT_PREFS, Context.MODE_PRIVATE)
        // Pending when the key is absent or false. In previews `prefs` is null, so null == false
        // is false and the hint starts spent.
        DishSwipeHint(pending = prefs?.getBoolean(HINT_DISH, false) == false) {
            // Writes in the background; in previews nothing is written.
            prefs?.edit()?.putBoolean(HINT_DISH, true)?.apply()
        }
    }
}
