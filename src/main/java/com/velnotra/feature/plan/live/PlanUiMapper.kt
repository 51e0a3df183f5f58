package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.WeekDayPill
import com.velnotra.feature.plan.day.decideDetailLine
import com.velnotra.feature.plan.day.likedByLine
import com.velnotra.feature.plan.day.nextDayLine
import com.velnotra.feature.plan.day.weekName
import com.velnotra.model.Dish
import com.velnotra.model.MealDish
import com.velnotra.model.MealSlot
import com.velnotra.model.Person
import com.velnotra.model.PlanDay
import com.velnotra.model.PlannedMeal
import com.velnotra.model.Reaction
import com.velnotra.model.Suggestion
import com.velnotra.model.SuggestionStripInfo
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.mealSlotAt
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.MealReactions
import com.velnotra.model.plan.PersonRef
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.plan.WeekPlan
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.RelativeTimeStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateRange
import com.velnotra.model.text.dateText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.listText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.relativeTime
import com.velnotra.model.text.uiText
import com.velnotra.model.text.youOrName
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Maps the plan read models ([WeekPlan]/[DayPlan]) to the week grid UI ([PlanDay]/[WeekDayPill]):
 * day/slot nesting, reactions, suggestions and the derived week captions.
 */
class PlanUiMapper(
    private val meId: String,
    /** Zone the eaten-at time is shown in. */
    private val zone: ZoneId,
    /** Optional strip info for a pending suggestion; `null` leaves it out. */
    private val strip: ((PlanSuggestion) -> SuggestionStripInfo)? = null,
) {
    /**
     * Slots keep the order of d.slots; a suggestion appears under a slot only when its date and
     * slot both match, and with now null its time label is empty.
     */
    fun day(d: DayPlan, today: LocalDate, pending: List<PlanSuggestion> = emptyList(), now: Instant? = null): PlanDay = PlanDay(
        on = d.date,
        isToday = d.date == today,
        meals = d.slots.map { plan ->
            val entry = plan.entry
            // With no entry every field is empty, null or false; eaten only checks that
            // eatenAt is set.
            PlannedMeal(
                slot = plan.slot,
                dish = entry?.main?.meal?.let { Dish(it.name, it.imageUrl) },
                sides = entry?.sides?.map { it.meal.name } ?: emptyList(),
                plannedBy = entry?.plannedBy?.let(::toPerson),
                reactions = entry?.reactions?.counts?.map { (status, count) ->
                    Reaction(emoji = status, label = MealReactions.labelText(status), count = count, mine = entry?.reactions?.mine == status)
                } ?: emptyList(),
                suggestions = pending
                    .filter { it.date == d.date && it.slot == plan.slot }
                    .map { suggestion(it, now) },
                eaten = entry?.eatenAt != null,
                eatenAt = entry?.eatenAt?.let { eatenAtText(it) },
                items = entry?.let { listOfNotNull(it.main) + it.sides }
                    ?.map { item ->
                        MealDish(
                            Dish(item.meal.name, item.meal.imageUrl),
                            itemId = item.id,
                            mealId = item.meal.id,
                            hasRecipe = item.meal.hasRecipeDetails,
                        )
                    }
                    .orEmpty(),
            )
        },
    )

    /** Eaten-at clock time, truncated to minutes, in the mapper's zone. */
    internal fun eatenAtText(at: Instant): UiText =
        dateText(at.atZone(zone).toLocalTime().truncatedTo(ChronoUnit.MINUTES), DateStyle.Clock)

    /** Empty day: every meal slot without an entry, nothing eaten or planned. */
    fun placeholder(date: LocalDate, today: LocalDate): PlanDay = day(
        DayPlan(date, date < today, 0, 0, 0, MealSlot.entries.map { SlotPlan(it, null, 0) }),
        today,
    )

    /** Day pills from a server week: planned count out of the day's slots. */
    fun pills(week: WeekPlan): List<WeekDayPill> = week.days.map { WeekDayPill(on = it.date, planned = it.plannedCount, total = it.slots.size) }

    /** Pills of an unloaded week: all 7 days with 0 planned. */
    fun blankPills(start: LocalDate): List<WeekDayPill> = (0L..6L).map { WeekDayPill(on = start.plusDays(it), planned = 0, total = MealSlot.entries.size) }

    /** Meal slot for the given time of day. */
    fun nowSlot(now: LocalTime): MealSlot = mealSlotAt(now)

    /**
     * Caption for the "next" peek: weekday name plus a summary of the planned and still empty
     * slots. Null when the next day isn't in the loaded week.
     */
    fun nextDay(week: WeekPlan, date: LocalDate): Pair<UiText, UiText>? {
        // Searched only in week.days, so a date whose next day lies outside the loaded week gives
        // null.
        val next = week.days.firstOrNull { it.date == date.plusDays(1) } ?: return null
        // Empty slots keep the day's slot order.
        val empty = next.slots.filter { it.entry == null }.map { it.slot }
        return dateText(next.date, DateStyle.Weekday) to nextDayLine(next.plannedCount, next.slots.size, empty)
    }

    /** Week title: the month is named once when the week stays in one month, otherwise per day. */
    fun weekTitle(start: LocalDate): UiText {
        // end is always start plus 6, so the title spans exactly 7 days; a start of 28 Jan ends on
        // 3 Feb and takes the two-month form.
        val end = start.plusDays(6)
        if (start.month == end.month) {
            return uiText(
                R.string.plan_week_title_one_month,
                dateText(start, DateStyle.Day),
                dateText(end, DateStyle.Day),
                dateText(end, DateStyle.Month),
            )
        }
        // Only the month is compared, which is enough: a 7-day span crossing a year also crosses a
        // month, as in 29 Dec to 4 Jan.
        return uiText(
            R.string.plan_week_title_two_months,
            dateText(start, DateStyle.DayMonth),
            dateText(end, DateStyle.DayMonth),
        )
    }

    /** The week's first and last day as a date range. */
    fun weekDates(start: LocalDate): UiText = dateRange(
        dateText(start, DateStyle.ShortWeekdayDayShortMonth),
        dateText(start.plusDays(6), DateStyle.ShortWeekdayDayShortMonth),
    )

    /** Week name relative to the current week, with the start date as its caption. */
    fun rangeLabel(start: LocalDate, thisWeekStart: LocalDate): UiText = weekName(
        weeksFromThis = ChronoUnit.WEEKS.between(thisWeekStart, start),
        monday = dateText(start, DateStyle.DayMonth),
    )

    /** Dish history caption under a meal's name: days since last cooked and planned count. */
    fun mealDetail(m: MealSummary, today: LocalDate): UiText? = dishHistoryLine(
        cookedDaysAgo = m.lastCookedDate?.let { ChronoUnit.DAYS.between(it, today) },
        plannedCount = m.plannedCount,
    )

    /**
     * instead is true whenever currentMealName is set; strip stays null when the mapper has no
     * strip function.
     */
    fun suggestion(s: PlanSuggestion, now: Instant?): Suggestion = Suggestion(
        by = toPerson(s.by),
        dish = Dish(s.meal.name, s.meal.imageUrl),
        likes = s.likeCount,
        instead = s.currentMealName != null,
        note = s.comment,
        agoLabel = ago(s.createdAt, now),
        id = s.id,
        strip = strip?.invoke(s),
    )

    /** Who already liked the suggestion, "you" for the current user; null when nobody did. */
    fun likedBy(s: PlanSuggestion): UiText? {
        // "You" is picked by id against meId, never by display name.
        val names = s.likedBy.map { youOrName(it.id == meId, it.displayName) }
        return if (names.isEmpty()) null else likedByLine(listText(names))
    }

    /** Hint for the pending suggestions: their slots in slot order and the distinct suggesters. */
    fun decideDetail(pending: List<PlanSuggestion>): UiText {
        // Order follows the slot enum's ordinal, not the order of pending, and each slot appears
        // once.
        val slots = pending.map { it.slot }.distinct().sortedBy { it.ordinal }
        // Distinct by display name in first-seen order, so two suggesters with the same name show
        // once.
        val names = pending.map { it.by.displayName }.distinct()
        return decideDetailLine(slots, namesText(names))
    }

    /** Short relative time ("2 days ago"); empty text when either instant is missing. */
    fun ago(at: Instant?, now: Instant?): UiText = when {
        // Missing instants give empty text rather than null, so callers always have a label.
        at == null || now == null -> rawText("")
        else -> relativeTime(at, now, RelativeTimeStyle.AgoShort)
    }

    /**
     * Shows only the first word of the trimmed display name, e.g. "A B" gives "A"; a blank name
     * gives an empty string.
     */
    private fun toPerson(ref: PersonRef): Person =
        Person(ref.displayName.trim().substringBefore(' '), "", isYou = ref.id == meId)
}
