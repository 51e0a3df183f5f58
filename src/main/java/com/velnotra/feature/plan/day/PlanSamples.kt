package com.velnotra.feature.plan.day

import com.velnotra.feature.plan.R
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.Person
import com.velnotra.model.PlanDay
import com.velnotra.model.PlannedMeal
import com.velnotra.model.Suggestion
import com.velnotra.model.sample.SampleFamily
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import java.time.LocalDate

/**
 * Sample states for the Plan screens' previews, built from the shared
 * vocabulary in `com.velnotra.model.sample`.
 */
object PlanSamples {

    /** One pill per day of [SampleFamily.weekCoverage], in September 2026. */
    val weekPills: List<WeekDayPill> = SampleFamily.weekCoverage.map { (_, dayOfMonth, planned) ->
        WeekDayPill(LocalDate.of(2026, 9, dayOfMonth), planned)
    }

    /**
     * Index 1 matches today's place in weekDays, where today is second after the preceding day.
     */
    val today: DayPlanUiState =
        DayPlanUiState(
            day = SampleFamily.today,
            weekDays = weekPills,
            selectedDayIndex = 1,
        )

    val todayMember: DayPlanUiState = today.copy(isAdmin = false)

    val todayWithPlannerDoors: DayPlanUiState = today.copy(showPlannerDoors = true)

    val todayPickingReaction: DayPlanUiState = today.copy(reactionPickerSlot = MealSlot.Lunch)

    val todayAfterAdd: DayPlanUiState = today.copy(
        day = SampleFamily.today.copy(
            meals = SampleFamily.today.meals.map { meal ->
                if (meal.slot == MealSlot.Snacks) {
                    // Only the Snacks slot is replaced; every other meal stays as in today's
                    // sample.
                    PlannedMeal(
                        slot = MealSlot.Snacks,
                        dish = Dish("Bhel puri"),
                        sides = listOf("Masala chai"),
                        plannedBy = SampleFamily.priya,
                    )
                } else {
                    meal
                }
            },
        ),
        undoToast = "2 dishes added to Snacks",
    )

    val todayAfterAddMember: DayPlanUiState = todayAfterAdd.copy(isAdmin = false)

    // The family members the sample meals are planned by.
    private val arjun = SampleFamily.arjun
    private val meera = SampleFamily.meera
    private val priya = SampleFamily.priya
    private val ravi = SampleFamily.ravi

    /** The week screen's sample days, 14 to 20 September; the 15th is [SampleFamily.today]. */
    val weekDays: List<PlanDay> = listOf(
        day(
            14,
            meal(MealSlot.Breakfast, "Idli", meera, sides = *arrayOf("Coconut chutney"), eaten = true),
            meal(MealSlot.Lunch, "Dal chawal", priya, sides = *arrayOf("Papad"), eaten = true),
            meal(MealSlot.Snacks, "Banana chips", arjun, eaten = true),
            meal(MealSlot.Dinner, "Chapati", meera, sides = *arrayOf("Aloo sabzi"), eaten = true),
        ),
        SampleFamily.today,
        day(
            16,
            meal(MealSlot.Breakfast, "Poha", priya),
            meal(MealSlot.Lunch, "Chole bhature", meera, sides = *arrayOf("Pickled onions")),
            meal(MealSlot.Snacks, "Sprouts chaat", arjun),
            meal(MealSlot.Dinner, "Palak paneer", priya, sides = *arrayOf("Jeera rice", "Roti"), suggestions = 2),
        ),
        day(
            17,
            meal(MealSlot.Breakfast, "Idli sambar", meera),
            meal(MealSlot.Lunch, null, null),
            meal(MealSlot.Snacks, null, null),
            meal(MealSlot.Dinner, "Aloo gobi", ravi, sides = *arrayOf("Roti", "Boondi raita")),
        ),
        day(
            18,
            meal(MealSlot.Breakfast, "Upma", priya),
            meal(MealSlot.Lunch, "Vegetable biryani", meera, sides = *arrayOf("Mirchi ka salan")),
            meal(MealSlot.Snacks, "Samosa", arjun),
            meal(MealSlot.Dinner, "Dal makhani", meera, sides = *arrayOf("Butter naan")),
        ),
        day(
            19,
            meal(MealSlot.Breakfast, "Aloo paratha", ravi, sides = *arrayOf("Curd")),
            meal(MealSlot.Lunch, "Pav bhaji", arjun, suggestions = 1),
            meal(MealSlot.Snacks, "Fruit", priya),
            meal(MealSlot.Dinner, "Kadhi pakora", meera, sides = *arrayOf("Steamed rice")),
        ),
        day(
            20,
            meal(MealSlot.Breakfast, "Pesarattu", meera, sides = *arrayOf("Ginger chutney")),
            meal(MealSlot.Lunch, "Veg pulao", priya, sides = *arrayOf("Mixed raita")),
            meal(MealSlot.Snacks, "Bhel puri", arjun),
            meal(MealSlot.Dinner, "Malai kofta", ravi, sides = *arrayOf("Jeera rice")),
        ),
    )

    /** This week, with 25 of 28 dishes planned. */
    val week: WeekPlanUiState = WeekPlanUiState(
        title = rawText("14 – 20\nSeptember"),
        rangeLabel = uiText(R.string.plan_week_this),
        planned = 25,
        total = 28,
        days = weekDays,
    )

    /** [week] with the planner doors shown. */
    val weekWithPlannerDoors: WeekPlanUiState =
        week.copy(showPlannerDoors = true)

    /**
     * Because sides is a vararg before other parameters, suggestions and eaten must be passed by
     * name, and named sides need the spread operator.
     */
    private fun meal(
        slot: MealSlot,
        name: String?,
        by: Person? = null,
        vararg sides: String,
        suggestions: Int = 0,
        eaten: Boolean = false,
    ): PlannedMeal = PlannedMeal(
        slot = slot,
        dish = name?.let(::Dish),
        sides = sides.toList(),
        plannedBy = by,
        suggestions = List(suggestions) {
            // Each generated suggestion is identical; instead follows only whether this meal has a
            // dish.
            Suggestion(arjun, Dish("Lemon rice"), likes = 1, instead = name != null)
        },
        eaten = eaten,
    )

    /**
     * The month is fixed, and of is the day of month; LocalDate.of throws if that day does not
     * exist.
     */
    private fun day(of: Int, vararg meals: PlannedMeal): PlanDay =
        PlanDay(LocalDate.of(2026, 9, of), meals.toList())

    /**
     * Plan Day for tapping week-screen cell [index]; an index outside the week
     * falls back to [SampleFamily.today]. For today only the selected index of
     * [base] changes; any other day replaces the shown day and carries a
     * summary of the following day, its planned count and open slots.
     */
    fun dayAt(index: Int, base: DayPlanUiState = today): DayPlanUiState {
        // getOrElse makes any index outside the seven days resolve to today's day instead of
        // throwing.
        val target = weekDays.getOrElse(index) { SampleFamily.today }
        // For today, base keeps its own day, toast, picking slot and next-day fields; only the
        // selection moves.
        if (target.isToday) return base.copy(selectedDayIndex = index)
        // The last day has no following day, so nextDayTitle and nextDayDetail both become null.
        val tomorrow = weekDays.getOrNull(index + 1)
        val nextSummary = tomorrow?.let { next ->
            val openSlots = next.meals.filter { it.dish == null }
                .map { it.slot.label.lowercase() }
            // This local base shadows the parameter only inside the let block; the copy below
            // still uses the parameter.
            val base = "${next.plannedCount} of ${next.meals.size} planned"
            // The suffix appears only when some slot has no dish, with slot labels lowercased and
            // all joined by " and ", so three open slots read "a and b and c open".
            rawText(base + if (openSlots.isEmpty()) "" else " · ${openSlots.joinToString(" and ")} open")
        }
        // Moving to another day drops any picking slot and toast carried from base.
        return base.copy(
            day = target,
            selectedDayIndex = index,
            nextDayTitle = tomorrow?.weekday,
            nextDayDetail = nextSummary,
            reactionPickerSlot = null,
            undoToast = null,
        )
    }

    /** Reactions to Tuesday's lunch, as seen by Priya. */
    val lunchReactions: ReactionsSheetUiState = ReactionsSheetUiState(
        dishName = "Rajma chawal",
        context = rawText("Lunch, Tuesday"),
        people = listOf(
            ReactionsSheetUiState.Reactor(
                name = "Priya", displayName = rawText("You"),
                note = rawText("Tap a reaction below to change it"), emoji = "😋",
            ),
            ReactionsSheetUiState.Reactor(
                name = "Meera", displayName = rawText("Meera"),
                note = rawText("Admin · 2 h ago"), emoji = "😋",
            ),
            ReactionsSheetUiState.Reactor(
                name = "Arjun", displayName = rawText("Arjun"),
                note = rawText("Member · 1 h ago"), emoji = "😋",
            ),
            ReactionsSheetUiState.Reactor(
                name = "Ravi", displayName = rawText("Ravi"),
                note = rawText("Member · 45 min ago"), emoji = "❤️",
            ),
        ),
        yours = "😋",
    )
}
