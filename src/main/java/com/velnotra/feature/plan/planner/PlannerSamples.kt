/*
 * Holds fixed sample UI states for each planner screen: the request form, drafting progress, day
 * and week review, the slot and swap sheets, the applied and conflict results, and the
 * too-small-library case. The object's properties are initialised once, top to bottom, the first
 * time the object is used. Shared pieces such as the breakfast slot, the day frame and the swap
 * filters must therefore be declared before the states that read them. The week review's rows are
 * built through private helpers that turn plain strings into text values and take each slot's key
 * and label from MealSlot. The counts in each state are kept in step with the captions shown
 * beside them.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.designsystem.component.planner.RuleState
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.plan.key
import com.velnotra.feature.plan.sampleFilters
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.text.labelText
import com.velnotra.model.text.rawText
import java.time.LocalDate

/**
 * Sample states for the planner screens.
 */
object PlannerSamples {

    /**
     * Shared by reviewDay and reviewDayUnderSheet, so it has to stay above both; a property
     * declared later would still be null when those initialisers run. It is the only proposed slot
     * here that sets both reasons and replaces.
     */
    private val breakfast = ProposedSlot(
        slot = MealSlot.Breakfast,
        dish = Dish("Methi thepla"),
        sides = listOf("Thick curd", "Mango pickle"),
        reasons = listOf(
            DraftReason(VelnoTraIcons.clock, rawText("Not made in 5 weeks")),
            DraftReason(VelnoTraIcons.flame, rawText("25 min · easy on a weekday")),
        ),
        replaces = "Idli sambar",
    )

    /** A week being drawn up, 11 of its 28 slots done. */
    val drafting = DraftingUiState(
        done = 11,
        total = 28,
        title = rawText("Drawing up\nMonday to Sunday"),
        body = rawText("Going through the 42 dishes in your library."),
        rules = listOf(
            DraftRule(rawText("9 dishes made in the last fortnight, pushed to the back"), RuleState.Done),
            DraftRule(rawText("4 archived dishes left out"), RuleState.Done),
            DraftRule(
                text = rawText("Matching dishes to breakfast, lunch, snacks, dinner"),
                state = RuleState.Underway,
                detail = rawText("Thursday lunch · 11 of 28 so far"),
            ),
            DraftRule(rawText("Favourites first, then nothing repeating inside 3 days"), RuleState.Todo),
            DraftRule(rawText("Sides that go with each main"), RuleState.Todo),
        ),
        footnote = rawText("The same library and the same rules give the same plan — there is no guessing in it."),
    )

    /**
     * Read by reviewDay's initialiser, so it must stay declared above it. Its apply lines match
     * reviewDay's four slots, two of which (breakfast and dinner) carry a replaces value.
     */
    private val dayFrame = DraftFrame(
        title = rawText("Thursday,\n17 September"),
        subtitle = rawText("A draft · 4 meals, none of them planned yet"),
        stripBody = rawText("Your plan still shows Idli sambar and Aloo gobi"),
        applyTitle = rawText("4 slots will be written"),
        applyDetail = rawText("2 of them replace a dish that is planned"),
        footnote = rawText("Meera and Arjun cannot see this draft. It becomes theirs the moment you apply it."),
    )

    /**
     * Each slot fills in only the optional fields it shows: lunch has reasons but no replaces, and
     * snacks has only a swappedNote. The reason rows therefore show from zero to two entries
     * depending on the slot.
     */
    val reviewDay = ReviewDayUiState(
        frame = dayFrame,
        slots = listOf(
            breakfast,
            ProposedSlot(
                slot = MealSlot.Lunch,
                dish = Dish("Bisi bele bath"),
                sides = listOf("Potato chips", "Curd"),
                reasons = listOf(
                    DraftReason(VelnoTraIcons.heart, rawText("Arjun’s favourite · 3 reactions in July")),
                    DraftReason(VelnoTraIcons.flame, rawText("40 min")),
                ),
            ),
            ProposedSlot(
                slot = MealSlot.Snacks,
                dish = Dish("Dhokla"),
                sides = listOf("Green chutney"),
                swappedNote = rawText("Corn chaat was drawn here first"),
            ),
            ProposedSlot(
                slot = MealSlot.Dinner,
                dish = Dish("Matar paneer"),
                sides = listOf("Jeera rice", "Roti"),
                reasons = listOf(
                    DraftReason(VelnoTraIcons.clock, rawText("Not made in 4 weeks")),
                    DraftReason(VelnoTraIcons.flame, rawText("35 min")),
                ),
                replaces = "Aloo gobi",
            ),
        ),
    )

    /**
     * Keeps reviewDay's frame but cuts the slots down to the single breakfast entry through the
     * data class copy, leaving one row behind the sheet.
     */
    val reviewDayUnderSheet = reviewDay.copy(slots = listOf(breakfast))

    /** A week's draft: 26 of 28 meals drawn, two snack slots left open. */
    val reviewWeek = ReviewWeekUiState(
        frame = DraftFrame(
            title = rawText("Mon 21 –\nSun 27 September"),
            subtitle = rawText("A draft · 26 of 28 meals, none of them planned yet"),
            stripBody = rawText("Next week is still empty on your plan"),
            applyTitle = rawText("26 slots will be written"),
            applyDetail = rawText("The two open ones are left alone"),
            footnote = rawText(
                "Applying writes one slot at a time. If a slot has changed since this " +
                    "draft was drawn, that slot comes back for you and the rest of the week still " +
                    "goes in."
            ),
        ),
        drawn = "26",
        drawnUnit = rawText("Of 28"),
        summary = rawText(
            "Drawn from 25 of your 42 dishes. Nothing repeats inside three days, and " +
                "the nine you cooked this fortnight came up last."
        ),
        shortfall = rawText("Two snack slots came back open — you have four snack dishes."),
        days = listOf(
            day(21, "Mon 21", "4 meals",
                breakfastSlot("Masala oats", "Banana"),
                lunchSlot("Chana masala", "Steamed rice, Onion salad"),
                snacksSlot("Corn chaat"),
                dinnerSlot("Baingan bharta", "Roti, Curd"),
            ),
            day(22, "Tue 22", "4 meals",
                breakfastSlot("Methi thepla", "Thick curd"),
                lunchSlot("Bisi bele bath", "Potato chips"),
                snacksSlot("Peanut sundal"),
                dinnerSlot("Matar paneer", "Jeera rice, Roti"),
            ),
            day(23, "Wed 23", "4 meals",
                breakfastSlot("Rava idli", "Coconut chutney"),
                lunchSlot("Curd rice", "Lemon pickle, Papad"),
                snacksSlot("Dhokla", "Green chutney"),
                dinnerSlot("Tomato rasam", "Steamed rice, Beans poriyal"),
            ),
            day(24, "Thu 24", "4 meals",
                breakfastSlot("Gobi paratha", "Thick curd"),
                lunchSlot("Vegetable khichdi", "Kadhi"),
                snacksSlot("Banana fritters"),
                dinnerSlot("Mix veg", "Roti, Dal tadka"),
            ),
            day(25, "Fri 25", "3 meals · 1 open",
                breakfastSlot("Sabudana khichdi", "Peanut chutney"),
                lunchSlot("Vegetable kurma", "Appam"),
                open("Your 4 snack dishes are all used this week"),
                dinnerSlot("Palak paneer", "Jeera rice, Roti"),
            ),
            day(26, "Sat 26", "4 meals",
                breakfastSlot("Ragi dosa", "Coconut chutney, Sambar"),
                lunchSlot("Vegetable biryani", "Mirchi ka salan, Raita"),
                snacksSlot("Corn chaat"),
                dinnerSlot("Kadhi pakora", "Steamed rice"),
            ),
            day(27, "Sun 27", "3 meals · 1 open",
                breakfastSlot("Poha with peanuts", "Masala chai"),
                lunchSlot("Rajma chawal", "Cucumber raita, Onion salad"),
                open("Nothing left that you have not had this week"),
                dinnerSlot("Malai kofta", "Butter naan"),
            ),
        ),
    )

    /**
     * The restores value names the dish that is on the plan today, the same one the subtitle
     * mentions. The sheet is built for the dinner slot that reviewDay proposes.
     */
    val slot = SlotSheetUiState(
        slot = MealSlot.Dinner,
        title = rawText("Thursday · Dinner"),
        subtitle = rawText("Proposed, not planned — Aloo gobi is still on the plan"),
        dish = Dish("Matar paneer"),
        sidesLine = rawText("with Jeera rice, Roti"),
        reasons = listOf(
            DraftReason(VelnoTraIcons.clock, rawText("You last made it on 19 August")),
            DraftReason(VelnoTraIcons.heart, rawText("Meera and Priya both reacted to it")),
            DraftReason(VelnoTraIcons.flame, rawText("35 min — it fits a Thursday")),
        ),
        swapDetail = rawText("18 dinners you have not had lately"),
        sidesDetail = rawText("Jeera rice, Roti · up to five"),
        restores = "Aloo gobi",
    )

    /**
     * The swap state reads the first of these labels, so the list must not be empty; List.first()
     * throws NoSuchElementException on an empty list. Declared above swap because swap's
     * initialiser reads it.
     */
    private val swapFilters = sampleFilters(
        "Not had lately", "Favourites", "Under 30 min", "All dinners",
    )

    /**
     * The selected value is matched by dish name, not by option index; here it names the first
     * option. Two options set warning = true to show a dish that would clash with the plate.
     */
    val swap = SwapSheetUiState(
        title = rawText("Another dinner"),
        subtitle = rawText("Thursday 17 September · instead of Matar paneer"),
        filters = swapFilters,
        selectedFilter = swapFilters.first(),
        options = listOf(
            SwapOption(Dish("Baingan bharta"), rawText("Not made in 6 weeks · 40 min")),
            SwapOption(Dish("Vegetable kurma"), rawText("Meera’s favourite · 30 min")),
            SwapOption(Dish("Chana masala"), rawText("Not made in 3 weeks · 25 min")),
            SwapOption(
                Dish("Paneer tikka"), rawText("Made tonight — it would repeat"),
                warning = true,
            ),
            SwapOption(
                Dish("Dal tadka"), rawText("Already a side on tonight’s plate"),
                warning = true,
            ),
        ),
        selected = "Baingan bharta",
        footnote = rawText("Archived dishes are never offered. 4 are archived."),
    )

    /**
     * The seven rows add up to the title's count: five days at "4 added" and two at "3 added" give
     * 20 + 6 = 26. The two 3-meal days are the ones whose snacks stayed open in reviewWeek.
     */
    val applied = AppliedUiState(
        title = rawText("26 meals are\non the plan"),
        body = rawText("Monday 21 to Sunday 27 September. Meera, Arjun and Priya can see them now."),
        days = listOf(
            AppliedDay(rawText("Mon 21"), rawText("Masala oats, Chana masala +2"), rawText("4 added")),
            AppliedDay(rawText("Tue 22"), rawText("Methi thepla, Bisi bele bath +2"), rawText("4 added")),
            AppliedDay(rawText("Wed 23"), rawText("Rava idli, Curd rice +2"), rawText("4 added")),
            AppliedDay(rawText("Thu 24"), rawText("Gobi paratha, Pav bhaji +2"), rawText("4 added")),
            AppliedDay(rawText("Fri 25"), rawText("Sabudana khichdi +2 · snacks open"), rawText("3 added")),
            AppliedDay(rawText("Sat 26"), rawText("Aloo paratha, Vegetable biryani +2"), rawText("4 added")),
            AppliedDay(rawText("Sun 27"), rawText("Poha with peanuts +2 · snacks open"), rawText("3 added")),
        ),
        footnote = rawText(
            "Three of them are Meera’s and Arjun’s, kept as they were. Any of these " +
                "can be swapped like a meal you planned yourself."
        ),
    )

    /**
     * The title's split follows from the week: 26 drawn meals minus 3 clashes gives the 23 that
     * went in. In each clash, planned is a text value while drawn stays a plain dish name.
     */
    val conflicts = ConflictsUiState(
        title = rawText("23 meals went in.\n3 need a look"),
        body = rawText(
            "Meera and Arjun planned these three while you were reviewing. Nothing of theirs " +
                "was written over."
        ),
        clashes = listOf(
            PlanClash(
                title = rawText("Tue 22 · Dinner"),
                changedAgo = "4 min ago",
                planned = rawText("Paneer tikka"),
                plannedBy = rawText("Meera"),
                drawn = "Matar paneer",
            ),
            PlanClash(
                title = rawText("Thu 24 · Lunch"),
                changedAgo = "11 min ago",
                planned = rawText("Pav bhaji"),
                plannedBy = rawText("Arjun"),
                drawn = "Vegetable khichdi",
            ),
            PlanClash(
                title = rawText("Sat 26 · Breakfast"),
                changedAgo = "20 min ago",
                planned = rawText("Aloo paratha"),
                plannedBy = rawText("Meera"),
                drawn = "Ragi dosa",
            ),
        ),
        footnote = rawText(
            "The other 23 meals are on the plan already. Deciding these three touches " +
                "nothing else."
        ),
    )

    /**
     * With leavePlannedAlone false, slots that are already planned are redrawn too, as the note
     * says. The week fields are filled here as well so that askWeek can copy them unchanged.
     */
    val askDay = AskPlanUiState(
        scope = PlanScope.Day,
        dayRange = rawText("Thursday 17 September"),
        dayDetail = rawText("2 planned · 2 open"),
        weekRange = rawText("Mon 21 – Sun 27 Sep"),
        weekDetail = rawText("Nothing planned yet"),
        leavePlannedAlone = false,
        leavePlannedNote = rawText("Off — Idli sambar and Aloo gobi get redrawn too"),
        repeatsNote = rawText("The 9 dishes from the last fortnight come up last"),
        drawLabel = rawText("Draw up Thursday"),
        drawNote = rawText("4 slots · you review every one before anything is planned"),
    )

    /**
     * Copies askDay, so dayRange, dayDetail, weekRange, weekDetail and repeatsNote come from the day sample,
     * and askDay must be declared first. The 28 in the caption is 7 days of 4 slots.
     */
    val askWeek = askDay.copy(
        scope = PlanScope.Week,
        leavePlannedNote = rawText("Nothing is planned next week yet"),
        drawLabel = rawText("Draw up the week"),
        drawNote = rawText("28 slots · you review every one before anything is planned"),
    )

    /**
     * The iso argument is a day-of-month in a fixed year and month. LocalDate.of throws
     * DateTimeException for a day that month does not have. The vararg rows keep the order in
     * which they are passed, which is the order they are shown in.
     */
    private fun day(
        iso: Int,
        label: String,
        summary: String,
        vararg rows: DraftWeekSlot,
    ) = ProposedDay(
        date = LocalDate.of(2026, 9, iso),
        label = rawText(label),
        meta = rawText(summary),
        slots = rows.toList(),
    )

    /**
     * Sides arrive as one comma-joined string, not a list as in ProposedSlot. A null sides value
     * stays null, so no sides line is shown.
     */
    private fun breakfastSlot(dish: String, sides: String? = null) =
        DraftWeekSlot(MealSlot.Breakfast.key, MealSlot.Breakfast.labelText, dish, sides?.let { rawText(it) })

    /**
     * Same shape as breakfastSlot, using the lunch key and label.
     */
    private fun lunchSlot(dish: String, sides: String? = null) =
        DraftWeekSlot(MealSlot.Lunch.key, MealSlot.Lunch.labelText, dish, sides?.let { rawText(it) })

    /**
     * Same shape as breakfastSlot, using the snacks key and label.
     */
    private fun snacksSlot(dish: String, sides: String? = null) =
        DraftWeekSlot(MealSlot.Snacks.key, MealSlot.Snacks.labelText, dish, sides?.let { rawText(it) })

    /**
     * Same shape as breakfastSlot, using the dinner key and label.
     */
    private fun dinnerSlot(dish: String, sides: String? = null) =
        DraftWeekSlot(MealSlot.Dinner.key, MealSlot.Dinner.labelText, dish, sides?.let { rawText(it) })

    /**
     * Always fills the snacks position, with no dish name and a note explaining the gap. Both open
     * rows in reviewWeek are snack slots.
     */
    private fun open(note: String) = DraftWeekSlot(
        key = MealSlot.Snacks.key,
        slot = MealSlot.Snacks.labelText,
        dishName = null,
        openNote = rawText(note),
    )

    /**
     * The body's figures repeat dishes = 3 and needed = 20, so changing either field means editing
     * the body text too.
     */
    val notEnough = NotEnoughUiState(
        dishes = 3,
        needed = 20,
        body = rawText(
            "A plan is only as good as the library behind it. There are 3 dishes in yours — " +
                "a week without repeats needs about 20."
        ),
        footnote = rawText("VelnoTra can still draw up a single day from three dishes — it just cannot fill a week."),
    )
}
