package com.velnotra.feature.grocery.ui

import com.velnotra.feature.grocery.R
import com.velnotra.model.Dish
import com.velnotra.model.GroceryAisle
import com.velnotra.model.GroceryItem
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import java.util.Locale

/** Aisle key for items added by hand. */
const val BY_HAND_AISLE = "by-hand"

data class GroceryUiState(
    val title: UiText,
    val detail: UiText,
    /** Every list item, filed under its aisle. */
    val aisles: List<GroceryAisle>,
    /** The ingredients each planned dish needs. */
    val meals: List<MealNeeds>,
    val view: GroceryView = GroceryView.List,
    /** Item keys in the cook's chosen order. Empty means unset: fall back to aisle order. */
    val order: List<String> = emptyList(),
    val planChange: PlanChange? = null,
    val sharedNote: UiText, val byMealNote: UiText,
    val notice: GroceryNotice? = null,
    val readOnly: Boolean = false,
) {
    /**
     * Recomputed on every access. item() and inOrder scan this list, and inOrder drops order keys
     * that match no item.
     */
    val items: List<GroceryItem> get() = aisles.flatMap { it.items }
    val total: Int get() = items.size
    val bought: Int get() = items.count { it.bought }
    val left: Int get() = total - bought

    /** The item with this key, or null. */
    fun item(key: String): GroceryItem? = items.find { it.key == key }

    /**
     * Leads with the first still-to-buy item of each meal, then anything else still to buy.
     */
    val headline: UiText get() {
        val stillToBuy = items.asSequence().filter { !it.bought }.map { it.name }.toList()
        if (stillToBuy.isEmpty()) return uiText(R.string.grocery_nothing_left)
        // Row names are matched against item keys, not display names. Rows with no matching item
        // add nothing.
        val forMeals = meals.mapNotNull { needs ->
            needs.rows.firstNotNullOfOrNull { row -> item(row.name)?.takeIf { !it.bought }?.name }
        }
        // Meal items lead and distinct() drops their repeat among the rest. For example, meal
        // items [Eggs] and still-to-buy [Milk, Eggs, Flour] give [Eggs, Milk, Flour]. Only two
        // names are spelled out, and top.size - 2 counts the rest, here 1.
        val top = (forMeals + stillToBuy).distinct()
        return when (top.size) {
            // Only the first name keeps its case. Locale.ROOT keeps lowercasing the same under
            // every device locale.
            1 -> uiText(R.string.grocery_headline_one, top[0].lowercase(Locale.ROOT))
            2 -> uiText(R.string.grocery_headline_two, top[0], top[1].lowercase(Locale.ROOT))
            else -> uiPlural(
                R.plurals.grocery_headline_more,
                top.size - 2,
                namesText(listOf(top[0], top[1].lowercase(Locale.ROOT)), ListStyle.Commas),
                top.size - 2,
            )
        }
    }

    /** Items in the cook's order, or aisle order when none is set. */
    val inOrder: List<GroceryItem> get() =
        if (order.isEmpty()) items else order.mapNotNull { item(it) }

    /**
     * A meal's rows against what the list holds, with the needed amount carried as the
     * item's note.
     */
    fun rowsOf(meal: MealNeeds): List<GroceryItem> = meal.rows.mapNotNull { r ->
        item(r.name)?.copy(note = r.note ?: rawText(""))
    }

    /**
     * Rows that have no list item are not counted.
     */
    fun leftFor(meal: MealNeeds): Int = rowsOf(meal).count { !it.bought }

    /** What one planned dish needs. */
    data class MealNeeds(
        val eyebrow: UiText,
        /** The dish these needs came from. */
        val dish: Dish,
        val rows: List<Row>,
    ) {
        data class Row(val name: String, val note: UiText? = null)
    }

    data class PlanChange(val title: UiText, val body: UiText)
}
