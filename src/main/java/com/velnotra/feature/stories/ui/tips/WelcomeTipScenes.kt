package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.MainTab

/**
 * Any step outside these values, negative ones included, falls through to the Grocery scene.
 */
private const val STEP_HOME = 0
private const val STEP_PLAN = 1
private const val STEP_RECIPES = 2

// --- Welcome scenes ---------------------------------------------------------
/**
 * The scene for each walkthrough step: the home screen first, then the Plan,
 * Recipes and Grocery tabs opened in turn.
 */
fun welcomeScene(step: Int): TipScene = when (step) {
    // Home step: the spot walks across the three tab buttons.
    STEP_HOME -> TipScene(TipScript(spots = listOf(
        Spot(0.060f, 0.30f, "tab-plan", 2.dp, 28.dp),
        Spot(0.300f, 0.54f, "tab-recipes", 2.dp, 28.dp),
        Spot(0.540f, 1.50f, "tab-grocery", 2.dp, 28.dp),
    ), still = 0.20f, end = 0.72f), content = { WelcomeHomeScene() })

    STEP_PLAN -> tabStep("tab-plan", "card-lunch") { p -> OpenTabScene(p, MainTab.Plan) }
    STEP_RECIPES -> tabStep("tab-recipes", "add-recipe") { p -> OpenTabScene(p, MainTab.Recipes) }
    else -> tabStep("tab-grocery", "line-0") { p -> OpenTabScene(p, MainTab.Grocery) } // STEP_GROCERY
}

/** A shared timeline for the tab steps: glide onto the tab → zoom → spot the tab,
 * then the lit element → tip card. Phase markers sit in the 0…1 stage progress. */
private fun tabStep(tab: String, lit: String, content: @Composable (() -> Float) -> Unit) = TipScene(
    TipScript(
        glides = listOf(Glide(0.10f, 0.28f, tab, fy = 0.42f)),
        presses = listOf(0.32f),
        finger = 0.06f..0.40f,
        spots = listOf(
            Spot(0.12f, 0.38f, tab, 2.dp, 28.dp),
            Spot(0.56f, 1.50f, lit, 2.dp, 22.dp),
        ),
        still = 0.60f,
        end = 0.66f,
    ),
    content,
)

/** The home screen with the tab bar resting on Home. */
@Composable
private fun WelcomeHomeScene() {
    // Children stack in order, so the tab bar draws over HomeScreen.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        HomeScreen()
        StageTabBar(MainTab.Home)
    }
}

/** The home screen fades out over the opened [tab]'s screen, which fades in and
 * animates its items; the tab bar switches to [tab] once progress reaches 0.34. */
@Composable
private fun OpenTabScene(progress: () -> Float, tab: MainTab) {
    // derivedStateOf turns the per-frame progress into a flag that changes only when 0.34 is
    // crossed, so the tab bar recomposes once rather than on every frame.
    val navIn = remember { derivedStateOf { progress() >= 0.34f } }
    // Whichever tab screen is shown fades in over 0.36–0.50 while home fades out over 0.36–0.46,
    // so home is gone before the new screen is fully in.
    val cam = Modifier.fade { eased(progress(), 0.36f, 0.50f) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        when (tab) {
            MainTab.Plan -> PlanScreen(Meal.Planned(Dishes.rajma), Meal.Open, cam)
            // At 0.04 per index, index 2 pops over 0.48–0.58.
            MainTab.Recipes -> RecipesScreen(
                modifier = cam,
                // Each row pops in a little after the one before it.
                itemPop = { letter ->
                    popped(progress(), 0.40f + letter * 0.04f, 0.50f + letter * 0.04f)
                },
            )
            else -> GroceryScreen(
                modifier = cam,
                riseProgress = { i -> eased(progress(), 0.40f + i * 0.03f, 0.50f + i * 0.03f) },
            )
        }
        // The HOME scene then fades OUT on top — home → the opened tab.
        HomeScreen(Modifier.fade { 1f - eased(progress(), 0.36f, 0.46f) })
        // Drawn last so the bar stays above both screens; it flips at 0.34, just before either
        // fade starts.
        StageTabBar(if (navIn.value) tab else MainTab.Home)
    }
}
