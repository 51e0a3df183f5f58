package com.velnotra.feature.grocery.live

import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.grocery.R
import com.velnotra.feature.grocery.ui.Amount
import com.velnotra.feature.grocery.ui.BuildSheetState
import com.velnotra.feature.grocery.ui.GroceryDoneState
import com.velnotra.feature.grocery.ui.GroceryEmptyState
import com.velnotra.feature.grocery.ui.GroceryNotice
import com.velnotra.feature.grocery.ui.GroceryStatus
import com.velnotra.feature.grocery.ui.GroceryUiState
import com.velnotra.feature.grocery.ui.GroceryView
import com.velnotra.feature.grocery.ui.ItemSheetState
import com.velnotra.feature.grocery.ui.Measures
import com.velnotra.model.Dish
import com.velnotra.model.GroceryAisle
import com.velnotra.model.GroceryItem
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.Aisle
import com.velnotra.model.meal.GroceryLine
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.meal.Staple
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.dateRange
import com.velnotra.model.text.dateText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/**
 * Translates grocery domain data into the grocery screens' UI states: every phrase
 * and icon shown is chosen here from the data. [locale] is used when ordering line
 * names case-insensitively.
 */
class GroceryUiMapper(
    private val meId: String,
    private val locale: Locale = Locale.UK,
) {
    /** The icon a shopping section shows, from the store's aisle. */
    private fun aisle(a: Aisle): String = when (a) {
        Aisle.Produce -> "carrot"
        Aisle.Dairy -> "milk"
        Aisle.Grains -> "grain"
        Aisle.Spices -> "salt"
        Aisle.Bakery -> "bread"
        Aisle.Other -> "basket"
    }

    /** A date as its full weekday ("Monday"). */
    private fun weekday(d: LocalDate): UiText = dateText(d, DateStyle.Weekday)

    /** A date range; within one month the start leaves the month to the end. The
     *  single day when [start] equals [end]. [withWeekday] adds each day's short weekday. */
    internal fun span(start: LocalDate, end: LocalDate, withWeekday: Boolean = true): UiText {
        val small = if (withWeekday) DateStyle.ShortWeekdayDay else DateStyle.Day
        val full = if (withWeekday) DateStyle.ShortWeekdayDayShortMonth else DateStyle.DayShortMonth
        // The start and end are the same day, so it is printed once in the full style.
        if (start == end) return dateText(start, full)
        return when {
            // Within one month the start is printed without its month, and the end carries it.
            start.month == end.month ->
                dateRange(dateText(start, small), dateText(end, full))
            else ->
                dateRange(dateText(start, full), dateText(end, full))
        }
    }

    /** "2 weeks ago" / "Last week" / "This week" / "Next week" / "In 2 weeks" —
     *  the week stepper's name for a week. */
    fun weekName(offset: Int): UiText = when {
        // The exact offsets are checked before the sign, so the plural forms only ever see counts
        // of 2 or more. For example, -3 gives 3 weeks ago.
        offset == 0 -> uiText(R.string.grocery_week_this)
        offset == -1 -> uiText(R.string.grocery_week_last)
        offset == 1 -> uiText(R.string.grocery_week_next)
        offset < 0 -> uiPlural(R.plurals.grocery_weeks_ago, -offset)
        else -> uiPlural(R.plurals.grocery_in_weeks, offset)
    }

    /** The week's date range under the week name, from [start] through six days later. */
    fun weekDates(start: LocalDate): UiText =
        dateRange(dateText(start, DateStyle.ShortWeekdayDayShortMonth), dateText(start.plusDays(6), DateStyle.ShortWeekdayDayShortMonth))

    /** The list's own name: last, this and next week by name, any other week by
     *  its start date. */
    fun weekTitle(offset: Int, start: LocalDate): UiText = when (offset) {
        0 -> uiText(R.string.grocery_title_this_week)
        -1 -> uiText(R.string.grocery_title_last_week)
        1 -> uiText(R.string.grocery_title_next_week)
        else -> uiText(R.string.grocery_title_week_of, dateText(start, DateStyle.DayShortMonth))
    }

    /** How soon a row's meal is cooked — what its label hangs off. */
    private enum class Near { Tonight, Today, Tomorrow, Later }

    /**
     * Only today's dinner counts as tonight, and other slots today are just today. Dates before
     * today fall to Later and show their weekday.
     */
    private fun near(date: LocalDate, slot: MealSlot, today: LocalDate): Near = when {
        date == today && slot == MealSlot.Dinner -> Near.Tonight
        date == today -> Near.Today
        date == today.plusDays(1) -> Near.Tomorrow
        else -> Near.Later
    }

    /** The eyebrow that heads a meal: how soon it is cooked, with its slot. */
    fun mealEyebrow(date: LocalDate, slot: MealSlot, today: LocalDate): UiText {
        val s = slot.labelText
        return when (near(date, slot, today)) {
            Near.Tonight -> uiText(R.string.grocery_when_tonight, s)
            Near.Today -> uiText(R.string.grocery_when_today, s)
            Near.Tomorrow -> uiText(R.string.grocery_when_tomorrow, s)
            Near.Later -> uiText(R.string.grocery_when_weekday, weekday(date), s)
        }
    }

    /** A line's displayed quantity: a numeric one through [Measures], anything
     *  else as [RecipeForms] prints it. */
    fun quantity(l: GroceryLine): String {
        // A numeric quantity that Measures can't label falls through to RecipeForms. For example,
        // "2" parses to 2.0, while "a pinch" is never parsed.
        l.quantity?.toDoubleOrNull()?.let { value ->
            Measures.label(value, l.unit)?.let { return it }
        }
        return RecipeForms.pretty(l.quantity)
    }

    /** A row's source line: the meal that needs it and how soon when there is one
     *  meal, a staple or hand-added note when there is none, and for several meals
     *  the first one and how many more, both names, or just the count of dishes. */
    private fun source(l: GroceryLine, today: LocalDate): UiText {
        val merged = l.sources.map { it.mealName }.distinct()
        return when {
            merged.isEmpty() && l.isStaple -> uiText(R.string.grocery_source_staple)
            // A line with no source at all was added by hand.
            merged.isEmpty() -> uiText(R.string.grocery_source_by_hand)
            // The date and slot come from the first source, so one recipe cooked on two days is
            // dated by whichever source is listed first.
            merged.size == 1 -> {
                val n = merged[0]
                val one = l.sources.first()
                when (near(one.date, one.slot, today)) {
                    Near.Tonight -> uiText(R.string.grocery_source_tonight, n)
                    Near.Today -> uiText(R.string.grocery_source_today, n)
                    Near.Tomorrow -> uiText(R.string.grocery_source_tomorrow, n)
                    Near.Later -> uiText(R.string.grocery_source_weekday, n, dateText(one.date, DateStyle.WeekdaySmall))
                }
            }
            // Counts distinct meal names: one recipe on two days is still one need.
            l.quantity == null -> uiPlural(R.plurals.grocery_source_meals, merged.size, merged[0], merged.size - 1, merged.size)
            merged.size == 2 -> uiText(R.string.grocery_source_two, merged[0], merged[1])
            else -> uiPlural(R.plurals.grocery_source_dishes, merged.size)
        }
    }

    /** A row of the list: name, source line, the displayed quantity, and the
     *  numeric amounts the edit sheet starts from. */
    fun item(l: GroceryLine, today: LocalDate): GroceryItem = GroceryItem(
        name = l.name,
        source = source(l, today),
        quantity = quantity(l),
        bought = l.checked,
        alwaysHave = l.isStaple,
        id = l.id,
        amountValue = l.quantity?.toDoubleOrNull(),
        amountUnit = l.unit,
        usualValue = l.usualQuantity?.toDoubleOrNull(),
        usualUnit = l.usualUnit,
    )

    /**
     * The live list's state: the lines by aisle (unchecked first), the same lines
     * grouped by the meal that needs them in cooking order as
     * [GroceryUiState.MealNeeds], and the shelf order of the line ids.
     */
    @Suppress("LongParameterList")
    fun list(
        g: GroceryList,
        today: LocalDate,
        view: GroceryView,
        notice: GroceryNotice?,
    ): GroceryUiState {
        // Each line is paired with every source it has, so a line needed by two meals lands in
        // both groups, and a line with no sources lands in none.
        val rows = g.lines.flatMap { line -> line.sources.map { source -> Triple(source.date, source.slot, source.mealName) to line } }
        // Groups are keyed by date, slot and meal name together, so two dishes in the same slot
        // form separate groups; the stable sort keeps them in the order they were met.
        val mealGroups = rows.groupBy({ it.first }, { it.second }).toList()
            .sortedWith(compareBy({ it.first.first }, { it.first.second.ordinal }))
        // Counts distinct date-and-slot pairs, so two dishes cooked in one dinner count as one
        // meal.
        val meals = mealGroups.map { it.first.first to it.first.second }.distinct().size
        val start = g.startDate
        val end = g.endDate
        val dates = span(start, end)
        // A span of six days or more between start and end (seven days inclusive) is titled as a
        // week. For example, the 3rd to the 9th gives 9 - 3 = 6.
        val title = if (end.toEpochDay() - start.toEpochDay() >= 6) {
            uiText(R.string.grocery_title_this_week)
        } else {
            uiText(R.string.grocery_title_your_list)
        }
        return GroceryUiState(
            title = title,
            detail = if (meals > 0) uiPlural(R.plurals.grocery_range_meals, meals, dates, meals) else dates,
            aisles = Aisle.entries.mapNotNull { a ->
                val lines = g.lines.filter { it.aisle == a }
                // Aisles without lines are dropped. The sort is stable and false sorts before
                // true, so unchecked rows come first in their original order.
                lines.takeIf { it.isNotEmpty() }?.let { ls ->
                    GroceryAisle(
                        key = a.name,
                        name = a.labelText,
                        iconKey = aisle(a),
                        items = ls.sortedBy { it.checked }.map { item(it, today) },
                    )
                }
            },
            // Which meals need what, in cooking order; a row another meal also
            // needs says which.
            meals = mealGroups.map { (meal, lines) ->
                GroceryUiState.MealNeeds(
                    eyebrow = mealEyebrow(meal.first, meal.second, today),
                    dish = Dish(meal.third),
                    rows = lines.map { line ->
                        val shared = line.sources.map { it.mealName }.distinct().filter { it != meal.third }
                        GroceryUiState.MealNeeds.Row(
                            name = line.id,
                            note = shared.firstOrNull()?.let {
                                if (shared.size == 1) {
                                    uiText(R.string.grocery_shared_with, it)
                                } else {
                                    uiPlural(R.plurals.grocery_shared_with_dishes, shared.size)
                                }
                            },
                        )
                    },
                )
            },
            view = view,
            // The soonest-needed lines first, then by name.
            order = g.lines
                .sortedWith(
                    compareBy<GroceryLine> { line -> line.sources.minOfOrNull { it.date } ?: LocalDate.MAX }
                        .thenBy { it.name.lowercase(locale) },
                )
                .map { it.id },
            sharedNote = uiText(R.string.grocery_shared_note),
            byMealNote = uiText(R.string.grocery_by_meal_note),
            notice = notice,
        )
    }

    /**
     * The done screen's state: who finished the list, or for a finished list the
     * day it was completed and how many lines were ticked, the counts per aisle,
     * and — only for [thisWeek]'s still active list — the last of today's meals.
     */
    fun done(
        g: GroceryList,
        today: LocalDate,
        staples: Int,
        notice: GroceryNotice?,
        thisWeek: Boolean = true,
    ): GroceryDoneState {
        // This is the checker of the last line in list order that has one, not necessarily the
        // most recent tick.
        val completedBy = g.lines.mapNotNull { it.checkedBy }.lastOrNull()
        // The latest slot among today's sources; on a tie the first one met is kept. Nothing is
        // shown unless this is the viewed week and the list is still active.
        val nextMeal = g.lines
            .flatMap { line -> line.sources.filter { it.date == today } }
            .maxByOrNull { it.slot.ordinal }
            ?.takeIf { thisWeek && g.active }
        // The completion day is taken in the device's current time zone, so the same instant can
        // show a different day elsewhere.
        val bought = g.completedAt?.atZone(ZoneId.systemDefault())?.toLocalDate()
        val checked = g.lines.count { it.checked }

        return GroceryDoneState(
            title = uiText(R.string.grocery_title_done),
            total = g.lines.size,
            detail = when {
                // Finished lists report the date and tick count, first with a completion day and
                // then without one. Only active lists say who completed them.
                !g.active && bought != null ->
                    uiText(R.string.grocery_finished_on, dateText(bought, DateStyle.WeekdayDayShortMonth), checked, g.lines.size)
                !g.active -> uiText(R.string.grocery_finished, checked, g.lines.size)
                completedBy == null -> uiText(R.string.grocery_all_in)
                // The finisher is matched against this mapper's own user id to choose the wording.
                completedBy.id == meId -> uiText(R.string.grocery_all_in_by_you)
                else -> uiText(R.string.grocery_all_in_by, completedBy.displayName)
            },
            bought = checked,
            canFinish = g.active,
            readyMeal = nextMeal?.let {
                val slot = it.slot.inSentenceText
                GroceryDoneState.ReadyMeal(
                    title = uiText(R.string.grocery_ready_title, it.mealName),
                    detail = when (near(it.date, it.slot, today)) {
                        Near.Tonight -> uiText(R.string.grocery_ready_tonight, slot)
                        Near.Today -> uiText(R.string.grocery_ready_today, slot)
                        Near.Tomorrow -> uiText(R.string.grocery_ready_tomorrow, slot)
                        Near.Later -> uiText(R.string.grocery_ready_weekday, weekday(it.date), slot)
                    },
                    actionLabel = uiText(R.string.grocery_open_plan),
                )
            },
            aisles = Aisle.entries.mapNotNull { a ->
                val n = g.lines.count { it.aisle == a }
                // Counts every line in the aisle, ticked or not.
                if (n > 0) a.labelText to n else null
            },
            alwaysHaveCount = staples,
            notice = notice,
        )
    }

    /** The Always-have strip's line: up to three staples by name, beyond that the
     *  first three and how many more, or its own line when there are none. */
    fun alwaysHaveLine(staples: List<Staple>): UiText = when {
        staples.isEmpty() -> uiText(R.string.grocery_always_have_none)
        // Exactly three staples are all named. Four give the first three and a count of 1, which
        // is used both to pick the plural and as the shown number.
        staples.size <= 3 -> uiText(R.string.grocery_always_have_names, inARow(staples))
        else -> uiPlural(R.plurals.grocery_always_have_more, staples.size - 3, inARow(staples.take(3)), staples.size - 3)
    }

    /** Staple names joined as a comma list. */
    private fun inARow(staples: List<Staple>): UiText =
        namesText(staples.map { it.name }, ListStyle.Commas)

    /** A build day's dishes: up to two by name, beyond that the first two and how
     *  many more. */
    fun buildDayDishes(dishes: List<String>): UiText =
        if (dishes.size <= 2) {
            namesText(dishes, ListStyle.Commas)
        } else {
            // Five dishes give two names and 3 more.
            uiText(R.string.grocery_build_dishes_more, namesText(dishes.take(2), ListStyle.Commas), dishes.size - 2)
        }

    /** The build sheet's own wording of [alwaysHaveLine]. */
    private fun buildAlwaysHaveLine(staples: List<Staple>): UiText = when {
        staples.isEmpty() -> uiText(R.string.grocery_build_always_have_none)
        staples.size <= 3 -> uiText(R.string.grocery_build_always_have_names, inARow(staples))
        else -> uiPlural(R.plurals.grocery_build_always_have_more, staples.size - 3, inARow(staples.take(3)), staples.size - 3)
    }

    /**
     * The empty list's state. [offset] is the viewed week's place on the stepper
     * (0 = this week, negative for past weeks); it picks the heading, the body and
     * the build call to action, and past weeks get neither a call to action nor
     * the stepper.
     */
    internal fun empty(
        staples: List<Staple>,
        status: GroceryStatus,
        notice: GroceryNotice?,
        offset: Int = 0,
    ): GroceryEmptyState = GroceryEmptyState(
        title = uiText(
            if (status == GroceryStatus.Ready) R.string.grocery_title_empty else R.string.grocery_title_unread,
        ),
        alwaysHaveLine = alwaysHaveLine(staples),
        status = status,
        notice = notice,
        heading = uiText(
            when {
                offset < 0 -> R.string.grocery_empty_past_heading
                offset == 0 -> R.string.grocery_empty_heading
                offset == 1 -> R.string.grocery_empty_next_heading
                else -> R.string.grocery_empty_later_heading
            },
        ),
        body = uiText(
            when {
                offset < 0 -> R.string.grocery_empty_past_body
                // Next week and later weeks share one body, though their headings differ.
                offset == 0 -> R.string.grocery_empty_body
                else -> R.string.grocery_empty_later_body
            },
        ),
        buildLabel = when {
            // Past weeks offer no build action, matching the hidden stepper.
            offset < 0 -> null
            offset == 0 -> uiText(R.string.grocery_build_this_week)
            offset == 1 -> uiText(R.string.grocery_build_next_week)
            else -> uiText(R.string.grocery_build_that_week)
        },
    )

    /**
     * The item sheet for one line: its name, whether it is in the basket with its
     * aisle, and every meal that needs it with when and how much.
     */
    fun itemSheet(
        l: GroceryLine,
        amount: Amount,
        alwaysHave: Boolean,
        today: LocalDate,
        saving: Boolean,
        error: UiText?,
    ): ItemSheetState = ItemSheetState(
        name = l.name,
        subtitle = uiText(
            if (l.checked) R.string.grocery_item_in_basket else R.string.grocery_item_still_to_buy,
            l.aisle.labelText,
        ),
        amount = amount,
        needs = l.sources.map { src ->
            ItemSheetState.Need(
                title = src.mealName,
                detail = mealEyebrow(src.date, src.slot, today),
                // A numeric quantity through Measures, otherwise the words with the unit.
                quantity = src.quantity?.toDoubleOrNull()?.let { Measures.text(it, src.unit) }
                    ?: rawText(
                        if (src.quantity == null) {
                            RecipeForms.pretty(src.quantity)
                        } else {
                            // Words and unit are joined by a space. Empty words leave just the
                            // unit, and a missing unit leaves just the words. This also covers a
                            // numeric quantity that Measures gives no text for.
                            listOfNotNull(RecipeForms.pretty(src.quantity).takeIf { it.isNotEmpty() }, src.unit).joinToString(" ")
                        },
                    ),
                dish = Dish(src.mealName),
            )
        },
        alwaysHave = alwaysHave,
        bought = l.checked,
        saving = saving,
        error = error,
    )

    /** The starting amount a line's sheet opens on. A quantity that isn't a number
     *  opens at 1; the line's unit is kept only alongside a quantity, otherwise
     *  the amount is in pieces. */
    fun amountOf(l: GroceryLine): Amount {
        // A quantity that isn't a number, such as "a handful", opens at 1.0 but keeps the line's
        // unit. Only a missing quantity forces pieces. "2" with "kg" gives 2.0 kg, and "2" with no
        // unit gives 2.0 pcs.
        val amount = l.quantity?.toDoubleOrNull() ?: 1.0
        return Amount(amount, if (l.quantity != null) l.unit ?: "pcs" else "pcs")
    }

    /**
     * The build sheet's state: the days from [from] through the coming Sunday,
     * each with its planned dishes and whether it is ticked, the staples line, and
     * what the ticked days cover.
     */
    @Suppress("LongParameterList")
    fun build(
        days: List<DayPlan>,
        from: LocalDate,
        selected: Set<LocalDate>,
        skip: Boolean,
        staples: List<Staple>,
        busy: Boolean,
        error: UiText?,
    ): BuildSheetState {
        // A Sunday start gives the same day, so the sheet then holds a single day.
        val until = from.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
        // Never empty, because day zero is always on or before the Sunday, so the title's last()
        // always has a day. A Thursday start gives Thursday to Sunday, four days.
        val list = (0L..6L).map { from.plusDays(it) }.filter { it <= until }
        // The scope is built from the whole selected set, not only the days shown, sorted so that
        // first and last are the earliest and latest ticked days.
        val selectedList = selected.sorted()
        return BuildSheetState(
            range = span(from, list.last(), withWeekday = false),
            days = list.map { date ->
                val plan = days.find { it.date == date }
                // Only slots with a main meal name count. The same list gives both the planned
                // count and the shown names.
                val dishes = plan?.slots.orEmpty().mapNotNull { it.entry?.main?.meal?.name }
                BuildSheetState.Day(
                    weekday = shortWeekday(date),
                    date = date.dayOfMonth.toString(),
                    meals = if (dishes.isEmpty()) {
                        uiText(R.string.grocery_build_nothing_planned)
                    } else {
                        uiPlural(R.plurals.grocery_build_meals, dishes.size)
                    },
                    dishes = buildDayDishes(dishes),
                    items = dishes.size,
                    selected = date in selected,
                )
            },
            skipAlwaysHave = skip,
            alwaysHaveLine = buildAlwaysHaveLine(staples),
            alwaysHaveCount = staples.size,
            addLabel = when (selectedList.size) {
                0 -> uiText(R.string.grocery_build_tick_a_day)
                // A single day is named by its full weekday, while a range uses short weekdays at
                // both ends.
                1 -> uiText(R.string.grocery_build_from_day, weekday(selectedList[0]))
                else -> uiText(
                    R.string.grocery_build_from_to,
                    shortWeekday(selectedList.first()),
                    shortWeekday(selectedList.last()),
                )
            },
            busy = busy,
            error = error,
        )
    }

    /** A date as its short weekday ("Mon"). */
    private fun shortWeekday(d: LocalDate): UiText = dateText(d, DateStyle.ShortWeekday)
}
