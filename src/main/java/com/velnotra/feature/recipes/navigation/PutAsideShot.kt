package com.velnotra.feature.recipes.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.navigation.NavController
import com.velnotra.feature.recipes.cooksnap.CookTuck

/**
 * Hands the form's rect and a snapshot of the shot to the tuck (null if the snapshot fails),
 * then pops both cook steps and goes home.
 */
internal suspend fun putAsideShot(
    navController: NavController,
    onHome: () -> Unit,
    formAt: MutableState<Rect>,
    shot: GraphicsLayer,
) {
    // The rect and snapshot go to the tuck before any pop or onHome, so the tuck holds them by the
    // time home is shown.
    CookTuck.from = formAt.value
    // A failed snapshot becomes null, so it never stops the pops below.
    CookTuck.snapshot = runCatching { shot.toImageBitmap() }.getOrNull()
    navController.popBackStack<CookRecipeRoute>(inclusive = true)
    navController.popBackStack<CookArrangeRoute>(inclusive = true)
    onHome()
}
