package com.velnotra.feature.plan.add

import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.text.rawText

/** Sample picker states. */
object AddDishSamples {
    /**
     * Six unselected options with different history texts; pick selects only the first, while
     * common and newDish clear this list to show states without own matches.
     */
    val options: List<AddDishUiState.Option> = listOf(
        AddDishUiState.Option(Dish("Bhel puri"), rawText("Prepared last week, on Monday")),
        AddDishUiState.Option(Dish("Masala chai"), rawText("Prepared last week, on Tuesday")),
        AddDishUiState.Option(Dish("Poha"), rawText("Prepared last week, on Friday")),
        AddDishUiState.Option(Dish("Sundal"), rawText("Prepared 3 weeks ago")),
        AddDishUiState.Option(Dish("Banana chips"), rawText("Never prepared")),
        AddDishUiState.Option(Dish("Murukku"), rawText("Added by Tara · never prepared")),
    )

    /** Pick step with the first option selected. */
    val pick: AddDishUiState = AddDishUiState(
        slot = MealSlot.Snacks,
        dayLabel = rawText("Tuesday, 15 September"),
        options = options.mapIndexed { i, o -> if (i == 0) o.copy(added = true) else o },
    )

    /** A query without own matches, offering common dishes instead. */
    val common: AddDishUiState = pick.copy(
        query = "dosa",
        options = emptyList(),
        common = listOf(
            AddDishUiState.CommonOption(Dish("Plain Dosa"), rawText("Not in your recipes yet")),
            AddDishUiState.CommonOption(Dish("Masala Dosa"), rawText("Not in your recipes yet")),
            AddDishUiState.CommonOption(Dish("Rava Dosa"), rawText("Not in your recipes yet")),
        ),
    )

    /**
     * Clears the own options but keeps pick's common dishes, so the typed query matches none of
     * the user's dishes.
     */
    val newDish: AddDishUiState = pick.copy(query = "Ragi cookies", options = emptyList())

    /** Edit step for an existing dish. */
    val edit: AddDishUiState = pick.copy(
        step = com.velnotra.feature.plan.add.AddDishStep.Edit,
        draft = AddDishUiState.EditDraft("Bhel puri"),
        editing = "m-bhel",
    )
}
