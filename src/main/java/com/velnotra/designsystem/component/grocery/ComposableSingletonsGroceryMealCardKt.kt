/*
 * Renders two sample meal cards in a column. GroceryMealCard takes its items together with a row
 * lambda that matches their type: name and Boolean pairs go to a lambda that forwards the Boolean,
 * and plain names go to one that always passes true.
 */
package com.velnotra.designsystem.component.grocery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Suppress("RedundantVisibilityModifier", "LocalVariableName", "ClassName", "RemoveRedundantBackticks")
internal object ComposableSingletonsGroceryMealCardKt {
  internal val `lambda-544004969`: @Composable (Pair<String, Boolean>) -> Unit =
      { tuple: Pair<String, Boolean> ->
    val name = tuple.first
    val done = tuple.second
    GroceryItemRow(name, null, "250 g", done, { })
  }

  /**
   * With no flag in the item, every plain-name row is drawn with true and a fixed 100 g.
   */
  internal val `lambda-1742608361`: @Composable (String) -> Unit =
      { name: String ->
    GroceryItemRow(name, null, "100 g", true, { })
  }

  internal val `lambda-1554184416`: @Composable ColumnScope.() -> Unit = {
    GroceryMealCard(eyebrow = "Tonight · Dinner", dishName = "Paneer tikka", painter = null, mealsLeft = 2, items = listOf("Paneer" to false, "Capsicum" to false, "Lemons" to true), row = `lambda-544004969`)
    GroceryMealCard(eyebrow = "Saturday · Breakfast", dishName = "Masala dosa", painter = null, mealsLeft = 0, items = listOf("Butter"), row = `lambda-1742608361`)
  }
}
