package com.velnotra.feature.plan.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.model.MealSlot
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Debounces non-blank queries by 250 ms, then searches the catalog (excluding the slot) and
 * your recipes in parallel.
 */
class PlanSearch(
    private val query: String,
    private val model: PlanViewModel,
    private val slot: MealSlot,
) {
    suspend fun run(scope: CoroutineScope) {
        // Blank queries skip the debounce. Cancelling this coroutine during the delay stops it
        // before either search starts.
        if (query.isNotBlank()) delay(250)
        // Started before the your-recipes search so the two run concurrently.
        val catalogJob = scope.async { model.searchCatalog(query.trim(), slot) }
        // Your recipes, with whitespace collapsed; each hit is also remembered in `seen`.
        val yrQuery = query.trim().replace(Regex("\\s+"), " ").ifEmpty { null }
        when (val yr = model.library.search(model.familyId, yrQuery)) {
            is Outcome.Success -> {
                model.results = yr.value
                // A later hit with the same id overwrites the earlier entry.
                yr.value.forEach { model.seen[it.id] = it }
                model.catalog = catalogJob.await()
                model.refreshOptions()
            }
            is Outcome.Failure -> model.updateAdd {
                it.copy(
                    searching = false,
                    error = ErrorCopy.describeLoad(yr.error, LoadTarget.YourRecipes).body,
                )
            }
        }
    }
}
