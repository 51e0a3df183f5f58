/*
 * Builds fixed sample states for each grocery screen: the aisle list, the by-meal view, a reset
 * list, the empty and done states, the build sheet, the add-item sheet and one item sheet. The
 * aisles and meals lists feed list, and byMeal and freshList are copies of list that change one or
 * two fields. Object properties start up top to bottom, so a val that reads another (add calls
 * suggestionsFor, which reads known) must stay below it or it reads the value before it is set.
 * The const counts are inlined at compile time, so they can sit below their users.
 */
package com.velnotra.feature.grocery.ui

import com.velnotra.feature.grocery.R
import com.velnotra.model.Dish
import com.velnotra.model.GroceryAisle
import com.velnotra.model.GroceryItem
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.Aisle
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/**
 * Fixed sample data for the grocery screens.
 */
internal object GrocerySamples {

    /**
     * The four recipe aisles, in the same order as the aisle(...) entries of aisles. The by-hand
     * aisle is not among them.
     */
    val shopAisles: List<Aisle> = listOf(Aisle.Produce, Aisle.Dairy, Aisle.Grains, Aisle.Spices)

    /**
     * Holds 7 produce, 4 dairy, 5 grains, 2 spice and 3 by-hand items, 21 in all, the same number
     * done.total states as a literal. The first four aisles take their key from the Aisle through
     * aisle(), while the by-hand aisle is built directly with a fixed key, so no recipe aisle may
     * share that key.
     */
    val aisles: List<GroceryAisle> = listOf(
        aisle(
            Aisle.Produce,
            "carrot",
            listOf(
                item("6", "Tomatoes", "Rajma chawal · Bhel puri"),
                item("2", "Capsicum", "Paneer tikka · tonight"),
                item("2", "Cucumber", "Cucumber raita"),
                item("1 kg", "Onions", "4 dishes", bought = true),
                item("1 bunch", "Coriander", "Rajma chawal + 3", bought = true),
                item("4", "Lemons", "Paneer tikka · Lemon rice", bought = true),
                item("100 g", "Ginger", "3 dishes", bought = true),
            ),
        ),
        aisle(
            Aisle.Dairy,
            "milk",
            listOf(
                item("250 g", "Paneer", "Paneer tikka · tonight’s dinner"),
                item("500 g", "Thick curd", "Paneer tikka · Cucumber raita"),
                item("2 L", "Milk", "You keep this in", bought = true, stapled = true),
                item("100 g", "Butter", "Masala dosa · Saturday", bought = true),
            ),
        ),
        aisle(
            Aisle.Grains,
            "grain",
            listOf(
                item("500 g", "Ragi flour", "Ragi dosa · Thursday breakfast"),
                item("500 g", "Rajma", "Rajma chawal · Wednesday lunch", bought = true),
                item("1 kg", "Basmati rice", "3 dishes", bought = true, stapled = true),
                item("200 g", "Peanuts", "Poha · Bhel puri", bought = true),
                item("1 pack", "Poha", "Poha with peanuts · this morning", bought = true),
            ),
        ),
        aisle(
            Aisle.Spices,
            "salt",
            listOf(
                item("1 pack", "Garam masala", "Paneer tikka · running low"),
                item("1 pack", "Kashmiri chilli powder", "Paneer tikka", bought = true),
            ),
        ),
        // Items added by hand rather than from a recipe.
        GroceryAisle(
            key = "by-hand",
            name = uiText(R.string.grocery_aisle_by_hand),
            iconKey = "basket",
            items = listOf(
                item("6", "Bananas", "Added by you, yesterday"),
                item("1", "Dish soap", "Added by Meera, Sunday"),
                item("1 pack", "Filter coffee", "Added by Arjun, Sunday", bought = true),
            ),
        ),
    )

    /**
     * Rows name items by plain string, matching names in aisles such as "Garam masala", but
     * nothing links them. Renaming an item in one list does not change the other.
     */
    val meals: List<GroceryUiState.MealNeeds> = listOf(
        GroceryUiState.MealNeeds(
            eyebrow = rawText("Tonight · Dinner"),
            dish = Dish("Paneer tikka"),
            rows = listOf(
                row("Paneer"),
                row("Capsicum"),
                row("Thick curd"),
                row("Garam masala", annotation = "Running low"),
                row("Lemons"),
                row("Kashmiri chilli powder"),
            ),
        ),
        GroceryUiState.MealNeeds(
            eyebrow = rawText("Wednesday · Lunch"),
            dish = Dish("Rajma chawal"),
            rows = listOf(
                row("Tomatoes", annotation = "Shared with Bhel puri"),
                row("Cucumber", annotation = "For the raita"),
                row("Rajma"),
                row("Basmati rice"),
                row("Coriander"),
            ),
        ),
        GroceryUiState.MealNeeds(
            eyebrow = rawText("Thursday · Breakfast"),
            dish = Dish("Ragi dosa"),
            rows = listOf(
                row("Ragi flour"),
                row("Onions", annotation = "Shared with 3 dishes"),
            ),
        ),
        GroceryUiState.MealNeeds(
            eyebrow = rawText("Saturday · Breakfast"),
            dish = Dish("Masala dosa"),
            rows = listOf(
                row("Butter"),
                row("Ginger"),
            ),
        ),
    )

    /**
     * No view is set here, so it keeps GroceryUiState's default. planChange is filled, and
     * freshList later clears it to null.
     */
    val list = GroceryUiState(
        title = uiText(R.string.grocery_title_this_week),
        detail = uiPlural(R.plurals.grocery_range_meals, 12, "Tue 15 – Sun 20 Sep", 12),
        aisles = aisles,
        meals = meals,
        planChange = GroceryUiState.PlanChange(
            title = rawText("2 new meals since Sunday"),
            body = rawText("Wednesday lunch and Friday dinner aren’t on the list"),
        ),
        sharedNote = rawText("Meera and Arjun see the same list — a tick shows up for everyone straight away."),
        byMealNote = rawText("Eight meals need nothing more — they are made from what you always have in."),
    )

    /**
     * copy() changes only the view. The same aisles, meals and notes are reused, so any change to
     * list shows up in both states.
     */
    val byMeal = list.copy(view = GroceryView.ByMeal)

    /** Every item back to unbought, and no plan change. */
    val freshList = list.copy(
        aisles = aisles.map { aisle -> aisle.copy(items = aisle.items.map { it.copy(bought = false) }) },
        planChange = null,
    )

    /**
     * The plural quantity 3 comes from ALWAYS_HAVE_MORE. Together with the three names in
     * ALWAYS_HAVE_NAMES, the line speaks of six staples, which matches ALWAYS_HAVE_COUNT only
     * because the constants agree.
     */
    val empty = GroceryEmptyState(
        title = uiText(R.string.grocery_title_empty),
        alwaysHaveLine = uiPlural(
            R.plurals.grocery_always_have_more,
            ALWAYS_HAVE_MORE,
            ALWAYS_HAVE_NAMES,
            ALWAYS_HAVE_MORE,
        ),
    )

    /**
     * total is a fixed 21, not summed from aisles, so adding or removing items does not update it.
     * The aisles pairs are counted live, for example the produce aisle's label with 7.
     */
    val done = GroceryDoneState(
        title = uiText(R.string.grocery_title_done),
        total = 21,
        detail = rawText("Finished 6:40 pm · Meera ticked the last 4"),
        readyMeal = GroceryDoneState.ReadyMeal(
            title = uiText(R.string.grocery_ready_title, "Paneer tikka"),
            detail = uiText(R.string.grocery_ready_tonight, MealSlot.Dinner.inSentenceText),
        ),
        aisles = aisles.map { it.name to it.items.size },
        alwaysHaveCount = ALWAYS_HAVE_COUNT,
    )

    /**
     * Items on the selected days add up to 7 + 6 + 3 + 3 + 2 = 21, matching done.total. Sunday's 2
     * items are left out because it is not selected.
     */
    val build = BuildSheetState(
        range = rawText("14 – 20 September"),
        days = listOf(
            BuildSheetState.Day(
                weekday = rawText("Tue"),
                date = "15",
                meals = rawText("2 meals left today"),
                dishes = rawText("Rajma chawal · Paneer tikka"),
                items = 7,
                selected = true,
            ),
            BuildSheetState.Day(
                weekday = rawText("Wed"),
                date = "16",
                meals = rawText("3 meals"),
                dishes = rawText("Ragi dosa · Rajma chawal · Lemon rice"),
                items = 6,
                selected = true,
            ),
            BuildSheetState.Day(
                weekday = rawText("Thu"),
                date = "17",
                meals = rawText("2 meals"),
                dishes = rawText("Ragi dosa · nothing for dinner yet"),
                items = 3,
                selected = true,
            ),
            BuildSheetState.Day(
                weekday = rawText("Fri"),
                date = "18",
                meals = rawText("2 meals"),
                dishes = rawText("Bhel puri · Vegetable pulao"),
                items = 3,
                selected = true,
            ),
            BuildSheetState.Day(
                weekday = rawText("Sat"),
                date = "19",
                meals = rawText("2 meals"),
                dishes = rawText("Masala dosa · Dal tadka"),
                items = 2,
                selected = true,
            ),
            BuildSheetState.Day(
                weekday = rawText("Sun"),
                date = "20",
                meals = rawText("1 meal"),
                dishes = rawText("Nothing planned after lunch"),
                items = 2,
                selected = false,
            ),
        ),
        alwaysHaveLine = uiPlural(
            R.plurals.grocery_build_always_have_more,
            ALWAYS_HAVE_MORE,
            ALWAYS_HAVE_NAMES,
            ALWAYS_HAVE_MORE,
        ),
        alwaysHaveCount = ALWAYS_HAVE_COUNT,
    )

    /**
     * Order matters: suggestionsFor keeps the first three matches in this order. A query of "Atta"
     * returns the first two entries and nothing else.
     */
    val known = listOf(
        // "Atta" matches both of the first two rows.
        AddItemState.Suggestion(
            name = "Atta",
            aisle = Aisle.Grains,
            detail = rawText("Pantry & grains · you bought this 2 weeks ago"),
        ),
        AddItemState.Suggestion(name = "Atta ladoo mix", aisle = Aisle.Grains, detail = rawText("Pantry & grains")),
        AddItemState.Suggestion(
            name = "Eggs",
            aisle = Aisle.Dairy,
            detail = rawText("Dairy & eggs · you bought this last week"),
        ),
        AddItemState.Suggestion(name = "Bread", aisle = Aisle.Grains, detail = rawText("Pantry & grains")),
        AddItemState.Suggestion(
            name = "Spinach",
            aisle = Aisle.Produce,
            detail = rawText("Produce · you bought this 3 weeks ago"),
        ),
        AddItemState.Suggestion(name = "Turmeric", aisle = Aisle.Spices, detail = rawText("Spices")),
        AddItemState.Suggestion(
            name = "Toor dal",
            aisle = Aisle.Grains,
            detail = rawText("Pantry & grains · you bought this last month"),
        ),
    )

    /**
     * suggestionsFor reads known, so this val must stay below known. Here it yields the two Atta
     * entries.
     */
    val add = AddItemState(
        query = "Atta",
        suggestions = suggestionsFor("Atta"),
        amount = Amount(value = 5.0, unit = "kg"),
        aisle = Aisle.Grains,
    )

    /**
     * Shared by done and build. It is the only public one of the three constants.
     */
    const val ALWAYS_HAVE_COUNT = 6
    /**
     * Combined with the three names below it, this gives 3 + 3 = 6, equal to ALWAYS_HAVE_COUNT.
     */
    private const val ALWAYS_HAVE_MORE = 3
    private const val ALWAYS_HAVE_NAMES = "Milk, rice, salt"

    /**
     * The two needs, 200 g and 50 g, add up to the 250 g amount. The amount is written by hand and
     * not summed from them. The two trailing false values are passed by position.
     */
    val paneer = ItemSheetState(
        name = "Paneer",
        subtitle = uiText(R.string.grocery_item_still_to_buy, Aisle.Dairy.labelText),
        amount = Amount(value = 250.0, unit = "g"),
        needs = listOf(
            ItemSheetState.Need(
                title = "Paneer tikka",
                detail = uiText(R.string.grocery_when_tonight, MealSlot.Dinner.labelText),
                quantity = rawText("200 g"),
                dish = Dish("Paneer tikka"),
            ),
            ItemSheetState.Need(
                title = "Meera added a little extra",
                detail = rawText("Sunday · “for sandwiches”"),
                quantity = rawText("50 g"),
            ),
        ),
        false,
        false,
    )

    /** Up to three known items whose name starts with the trimmed query, ignoring case. */
    fun suggestionsFor(query: String): List<AddItemState.Suggestion> {
        // A blank query would trim to "", and every name starts with "". Without this check, any
        // whitespace query would return the first three known items.
        if (query.isBlank()) return emptyList()
        // Only the query is trimmed, not the names. For example, "  to" trims to "to" and matches
        // "Toor dal" but not "Turmeric". take(3) caps the result even when more names match.
        return known.filter { it.name.startsWith(query.trim(), ignoreCase = true) }.take(3)
    }

    /**
     * The aisle's key is the Aisle's name and its display label is labelText. icon is passed
     * through as an icon key.
     */
    private fun aisle(item: Aisle, icon: String, list: List<GroceryItem>) =
        GroceryAisle(key = item.name, name = item.labelText, iconKey = icon, items = list)

    /**
     * Items default to not bought and not always-have. The stapled flag becomes alwaysHave, and
     * the source line is wrapped as raw text, not a string resource.
     */
    private fun item(
        quantity: String,
        name: String,
        from: String,
        bought: Boolean = false,
        stapled: Boolean = false,
    ) = GroceryItem(
        name = name,
        source = rawText(from),
        quantity = quantity,
        bought = bought,
        alwaysHave = stapled,
    )

    /**
     * A missing annotation stays a null note. Any given annotation is shown as raw text.
     */
    private fun row(name: String, annotation: String? = null) =
        GroceryUiState.MealNeeds.Row(name = name, note = annotation?.let { rawText(it) })
}
