package com.velnotra.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.feature.home.navigation.HomeRoute
import com.velnotra.feature.recipes.navigation.RecipeDetailRoute
import com.velnotra.feature.recipes.navigation.arrangeCooking
import com.velnotra.feature.recipes.navigation.openCooking
import com.velnotra.feature.recipes.navigation.takeCookPhoto

private fun readTabsInt(state: MutableIntState): Int = state.intValue

private fun readTabsFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeTabsFlag(state: MutableState<Boolean>, v: Boolean) {
    state.value = v
}

// Tab content: asking for a new cook raises the flag held by the caller.
@Composable
private fun TabsContent(tabs: LiveTabs?, nav: NavHostController, sheetVisible: MutableState<Boolean>) {
    TabsHost(tabs, nav) { writeTabsFlag(sheetVisible, true) }
}

/**
 * Both sheet actions lower the flag raised through TabsContent before navigating, so the sheet
 * never stays raised after a choice.
 */
private fun takeCookPhotoFromSheet(nav: NavHostController, sheetVisible: MutableState<Boolean>) {
    writeTabsFlag(sheetVisible, false)
    takeCookPhoto(nav)
}

private fun arrangeCookingFromSheet(nav: NavHostController, sheetVisible: MutableState<Boolean>) {
    writeTabsFlag(sheetVisible, false)
    arrangeCooking(nav)
}

@Composable
private fun TabsHost(tabs: LiveTabs?, nav: NavHostController, toastRequest: () -> Unit) {
    val goTo: (MainTab) -> Unit = { navigateToTab(nav, it) }
    // Remembered so the same flow, starting at null, survives recomposition and is shared with
    // every destination in the graph.
    val shareRef = androidx.compose.runtime.remember { kotlinx.coroutines.flow.MutableStateFlow<com.velnotra.core.model.Recipe?>(null) }
    // Callers pass id then title; RecipeDetailRoute takes title first, so the order is swapped
    // here on purpose.
    val openRecipe: (String, String) -> Unit = { id, title ->
        nav.navigate(RecipeDetailRoute(title, id))
    }
    // Tab bar accessory: resumes the current cook draft, otherwise hands off to toastRequest.
    val cookClip: @androidx.compose.runtime.Composable () -> Unit = {
        com.velnotra.feature.recipes.cooksnap.CookClip(
            onSnapFinishing = {
                val session = com.velnotra.feature.recipes.cooksnap.CookSessions.current.value
                if (session?.draft != null) openCooking(nav) else toastRequest()
            },
            onTakePhoto = { takeCookPhoto(nav) },
        )
    }
    androidx.compose.runtime.CompositionLocalProvider(
        com.velnotra.designsystem.component.shell.LocalTabNavigator provides goTo,
        com.velnotra.designsystem.component.shell.LocalTabBarAccessory provides
            // The clip is only offered when live tabs are present.
            (if (tabs != null) cookClip else null),
    ) {
    // Built even when tabs is null; only the tab bar accessory depends on it, and the graph always
    // starts at HomeRoute.
    androidx.navigation.compose.NavHost(
        navController = nav,
        startDestination = HomeRoute,
        builder = {
            tabsHostGraph(tabs, openRecipe, nav, goTo, shareRef, this)
        },
    )
    }
}
