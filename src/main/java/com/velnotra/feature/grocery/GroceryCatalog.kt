/*
 * Defines seven design-catalog previews of the grocery tab. Each preview pairs an id and a title
 * with a factory for a starting GroceryTabState built from GrocerySamples data and a GroceryPhase.
 * The private entry helper files every preview under the "Grocery" group and renders GroceryTab
 * with state remembered from that factory.
 */
package com.velnotra.feature.grocery

import com.velnotra.designsystem.catalog.CatalogEntry
import com.velnotra.feature.grocery.ui.GroceryPhase
import com.velnotra.feature.grocery.ui.GrocerySamples
import com.velnotra.feature.grocery.ui.GroceryTab
import com.velnotra.feature.grocery.ui.GroceryTabState
import com.velnotra.feature.grocery.ui.rememberGroceryTabState

val groceryCatalog: List<CatalogEntry> = listOf(
    entry("HomeWarmGrocery", "The week’s list · by aisle") {
        GroceryTabState(GrocerySamples.list, GroceryPhase.List)
    },
    entry("HomeWarmGroceryByMeal", "The week’s list · by meal") {
        GroceryTabState(GrocerySamples.byMeal, GroceryPhase.List)
    },
    entry("HomeWarmGroceryAdd", "Add to the list") {
        GroceryTabState(GrocerySamples.list, GroceryPhase.List, add = GrocerySamples.add)
    },
    entry("HomeWarmGroceryBuild", "Build from your plan") {
        GroceryTabState(GrocerySamples.list, GroceryPhase.Empty, build = GrocerySamples.build)
    },
    entry("HomeWarmGroceryItem", "One item") {
        GroceryTabState(GrocerySamples.list, GroceryPhase.List, item = GrocerySamples.paneer)
    },
    entry("HomeWarmGroceryDone", "The shop is done") {
        GroceryTabState(GrocerySamples.list, GroceryPhase.Done)
    },
    entry("HomeWarmGroceryEmpty", "Nothing to buy yet") {
        GroceryTabState(GrocerySamples.list, GroceryPhase.Empty)
    },
)

/**
 * The initial lambda is passed on without being called, so rememberGroceryTabState decides when
 * the starting state is built.
 */
private fun entry(id: String, title: String, initial: () -> GroceryTabState) =
    CatalogEntry(id, "Grocery", title) {
        GroceryTab(rememberGroceryTabState(initial))
    }
