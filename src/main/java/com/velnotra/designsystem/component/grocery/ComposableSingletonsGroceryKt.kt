/*
 * Holds composable lambdas that render sample grocery content. The column block draws a partly
 * bought (12 of 21) and a fully bought summary card. It then draws an aisle section whose three
 * items are the indices 0, 1 and 2, and each index goes to the index lambda, so every row variant
 * in its when appears once.
 */
package com.velnotra.designsystem.component.grocery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.icon.VelnoTraIcons

@Suppress("RedundantVisibilityModifier", "LocalVariableName", "ClassName", "RemoveRedundantBackticks")
internal object ComposableSingletonsGroceryKt {
  // Preview row for the item at the given index of the aisle.
  internal val `lambda-303864752`: @Composable (Int) -> Unit = { index: Int ->
    when (index) {
      // Passes five arguments, leaving the rest at GroceryItemRow's defaults.
      0 -> GroceryItemRow("Tomatoes", "Rajma chawal · Bhel puri", "6", false, { })
      1 -> GroceryItemRow("Onions", "4 dishes", "1 kg", true, { }, Modifier, false, { })
      else -> GroceryItemRow("Milk", "You keep this in", "2 L", true, { }, Modifier, true)
    }
  }

  internal val `lambda-1514618310`: @Composable ColumnScope.() -> Unit = {
    GrocerySummaryCard(
        bought = 12,
        total = 21,
        headline = "Paneer, tomatoes\nand 7 more",
        detail = "Tue 15 – Sun 20 Sep · 12 meals"
    )
    GrocerySummaryCard(bought = 21, total = 21, headline = "Nothing left to buy", detail = "Finished 6:40 pm · Meera ticked the last 4")
    val needed = List(3) { id -> id }
    GroceryAisleSection(name = "Produce", foundLabel = "3 left of 7", icon = VelnoTraIcons.carrot, items = needed) { index: Int ->
      `lambda-303864752`(index)
    }
  }
}
