/*
 * Pushes one live import destination onto the back stack for every link string it collects.
 */
package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import kotlinx.coroutines.flow.FlowCollector

internal class LiveImportNavigator(
    private val navController: NavController,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        navController.navigate(LiveImportRoute(link = value))
    }
}
