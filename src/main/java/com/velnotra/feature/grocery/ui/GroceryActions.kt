package com.velnotra.feature.grocery.ui

/**
 * Callbacks for the grocery screen's user actions. Every callback defaults to a
 * no-op, except [onRefresh], which defaults to null.
 */
data class GroceryActions(
  val onViewChange: (GroceryView) -> Unit = {},
  /** Mark an item bought or still needed. */
  val onBoughtChange: (ingredientId: String, bought: Boolean) -> Unit = { _, _ -> },
  /** Open a list row. */
  val onOpenItem: (String) -> Unit = {},
  val onUpdateFromPlan: () -> Unit = {},
  val onAddItem: () -> Unit = {},
  val onBuildFromPlan: () -> Unit = {},
  val onAlwaysHave: () -> Unit = {},
  val onOpenReadyMeal: () -> Unit = {},
  val onOpenAisle: (store: String) -> Unit = {},
  val onClearList: () -> Unit = {},
  val onRetry: () -> Unit = {},
  val onNoticeAction: () -> Unit = {},
  val onDismissNotice: () -> Unit = {},
  val onRefresh: (() -> Unit)? = null,
  val onWeek: (Int) -> Unit = {},
  val onRemind: (String) -> Unit = {},
  val onRemindAsk: (String) -> Unit = {},
  val onDelete: (String) -> Unit = {},
  val onAmount: (name: String, measure: Measure) -> Unit = { _, _ -> },
)
