package com.velnotra.feature.plan.add

import com.velnotra.feature.plan.AddDishFilters
import com.velnotra.feature.plan.FilterOption
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText

/** Matches runs of whitespace. */
internal val Whitespace = Regex("\\s+")

/**
 * filters must be non-empty when selectedFilter keeps its default, since first() throws on an
 * empty list.
 */
data class AddDishUiState(
  val slot: MealSlot,
  val dayLabel: UiText,
  val step: AddDishStep = AddDishStep.Pick,
  val query: String = "",
  val filters: List<FilterOption> = AddDishFilters.all,
  val selectedFilter: FilterOption = filters.first(),
  val options: List<Option> = emptyList(),
  val selected: Set<String> = emptySet(),
  /** Meals being removed; [shown] keeps them while the query is blank. */
  val removing: Set<String> = emptySet(),
  val common: List<CommonOption> = emptyList(),
  /** Typed dish names whose spelling [typedDish] reuses. */
  val newDishes: List<String> = emptyList(),
  val draft: EditDraft = EditDraft(),
  val searching: Boolean = false,
  val saving: Boolean = false,
  val error: UiText? = null,
  val editing: String? = null,
  /** Cue to reveal the swipe-to-remove controls for a meal. */
  val swipeHint: SwipeHint? = null,
  /** Id of the meal being replaced, if any. */
  val replacing: String? = null,
) {
  // With a blank query only added, selected or removing options show; a search shows every option.
  val shown: List<Option>
    get() =
      if (query.isBlank()) options.filter { it.added || it.mealId in selected || it.mealId in removing } else options

  /**
   * An option with a null mealId never matches selected or removing, so a blank query shows it
   * only when added.
   */
  data class Option(val dish: Dish, val detail: UiText, val added: Boolean = false, val mealId: String? = null)

  /** A common dish suggestion. */
  data class CommonOption(val dish: Dish, val detail: UiText, val mealId: String? = null)

  /**
   * Hints for the same meal differ only by nonce, so a repeated cue is still a new, unequal value.
   */
  data class SwipeHint(val mealId: String, val nonce: Int)

  data class EditDraft(val name: String = "", val nameError: UiText? = null)

  /**
   * What the "Add new dish" row offers for the current query: the trimmed text with runs of
   * whitespace collapsed, or the matching entry of [newDishes]. Null when the query is empty or
   * an option or common dish already has that name, compared case-insensitively.
   */
  val typedDish: String?
    get() {
      val typed = Whitespace.replace(query.trim(), " ")
      if (typed.isEmpty()) return null
      val key = typed.lowercase()
      val known = options.map { it.dish.name } + common.map { it.dish.name }
      if (known.any { Whitespace.replace(it.trim(), " ").lowercase() == key }) return null
      /**
       * Reusing the stored entry keeps its spelling: query " green  curry" with newDishes ["Green
       * Curry"] yields "Green Curry".
       */
      return newDishes.firstOrNull { Whitespace.replace(it.trim(), " ").lowercase() == key } ?: typed
    }
}
