package com.velnotra.feature.home.live

import com.velnotra.feature.home.R
import com.velnotra.feature.home.ui.HomeStatus
import com.velnotra.feature.home.ui.HomeUiState
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.mealSlotAt
import com.velnotra.model.meal.MealDetails
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.plan.WeekPlan
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.DayOfWeek
import java.time.temporal.TemporalAdjusters

/**
 * Maps domain objects to [HomeUiState] and its parts. The current time and the signed-in
 * user are passed in rather than read here.
 */
class HomeUiMapper(private val meId: String, private val zone: ZoneId) {
    /** The slot a given time falls into. */
    fun nowSlot(now: LocalTime): MealSlot = mealSlotAt(now)

    /**
     * The first slot from the current one onwards that has a planned main which has not been
     * eaten yet, or null if there is none.
     */
    fun upNextSlot(day: DayPlan, now: LocalTime): MealSlot? {
        val current = nowSlot(now)
        // Relies on day.slots being in slot order. The current slot is included, and eaten or
        // unplanned slots are skipped.
        return day.slots.firstOrNull { it.slot >= current && it.entry?.main != null && it.entry?.eatenAt == null }
            ?.slot
    }

    /** The date eyebrow and the greeting. */
    fun header(today: LocalDate, now: LocalTime, firstName: String): Pair<UiText, UiText> {
        val named = firstName.isNotBlank()
        val greetingRes = when {
            // Before 12:00 is morning and 12:00 to 16:59 is afternoon. From 17:00 the greeting is
            // evening.
            now.hour < 12 -> if (named) R.string.home_greeting_morning_named else R.string.home_greeting_morning
            now.hour < 17 -> if (named) R.string.home_greeting_afternoon_named else R.string.home_greeting_afternoon
            else -> if (named) R.string.home_greeting_evening_named else R.string.home_greeting_evening
        }
        val eyebrow = dateText(today, DateStyle.WeekdayCommaDayMonth)
        // Only the named variants take the first name as an argument. A blank name selects the
        // unnamed strings.
        val greeting = if (named) uiText(greetingRes, firstName) else uiText(greetingRes)
        return eyebrow to greeting
    }

    /** The clock time, to the minute in [zone], at which a meal was eaten. */
    internal fun eatenAtText(at: Instant): UiText =
        dateText(at.atZone(zone).toLocalTime().truncatedTo(ChronoUnit.MINUTES), DateStyle.Clock)

    fun empty(today: LocalDate, now: LocalTime, firstName: String, isAdmin: Boolean, status: HomeStatus): HomeUiState {
        val (eyebrow, greeting) = header(today, now, firstName)
        return HomeUiState(
            dateLabel = eyebrow, greeting = greeting, upNext = null, suggestionsWaiting = null, todaysMenu = emptyList(),
            isAdmin = isAdmin, status = status, false,
        )
    }

    fun home(
        day: DayPlan,
        now: LocalTime,
        firstName: String,
        isAdmin: Boolean,
        pending: List<PlanSuggestion>,
        // Details of the up-next main, when they were loaded.
        upNextDetails: MealDetails?,
    ): HomeUiState {
        // Starts from the empty state so the header and admin flag match the empty screen. The
        // status becomes Ready.
        val base = empty(day.date, now, firstName, isAdmin, HomeStatus.Ready)
        val slot = nowSlot(now)
        val upNext = upNextSlot(day, now)
        val planned = day.slots.filter { it.entry?.main != null }

        return base.copy(
            upNext = upNext?.let { s ->
                val entry = day.slot(s).entry!!
                val mainMeal = entry.main!!
                // Use the loaded details' photo only when they belong to this meal.
                val photo = upNextDetails?.takeIf { it.id == mainMeal.meal.id }
                HomeUiState.UpNext(
                    slot = s,
                    dish = Dish(mainMeal.meal.name, photo?.imageUrl ?: mainMeal.meal.imageUrl),
                    sides = entry.sides.map { it.meal.name },
                    mealId = mainMeal.meal.id,
                )
            },
            suggestionsWaiting = suggestionsWaiting(pending, day.date, isAdmin),
            todaysMenu = planned.map { sp ->
                val entry = sp.entry!!
                // Safe because planned keeps only slots with a main.
                val main = entry.main!!
                // now and done never both hold. An eaten meal in the current slot is past,
                // and an uneaten meal in an earlier slot is also past.
                HomeUiState.MenuItem(
                    slot = sp.slot,
                    dish = Dish(main.meal.name, main.meal.imageUrl),
                    sides = entry.sides.map { it.meal.name },
                    eatenAt = entry.eatenAt?.let(::eatenAtText),
                    now = sp.slot == slot && entry.eatenAt == null,
                    done = entry.eatenAt != null || sp.slot < slot,
                )
            },
            today = day.date,
        )
    }

    /**
     * Layers the kitchen week onto [home]: the seven days starting at the kitchen week start and
     * the next meal after the up-next one.
     */
    fun withWeek(home: HomeUiState, week: WeekPlan, today: LocalDate): HomeUiState {
        val byDate = week.days.associateBy { it.date }
        // The strip runs seven days from kitchenWeekStart(today), so today may fall anywhere in
        // it.
        val monday = kitchenWeekStart(today)
        val weekDays = (0L..6L).map { offset ->
            val date = monday.plusDays(offset)
            // A day missing from the week, or with no main in any slot, counts as open.
            val planned = byDate[date]?.slots?.any { it.entry?.main != null } ?: false
            HomeUiState.WeekDay(
                weekday = dateText(date, DateStyle.ShortWeekday),
                day = dateText(date, DateStyle.Day),
                // Spoken description of whether the day is planned.
                name = uiText(
                    if (planned) R.string.home_kitchen_day_planned else R.string.home_kitchen_day_open,
                    dateText(date, DateStyle.WeekdayDay),
                ),
                planned = planned,
                today = date == today,
                past = date < today,
            )
        }
        // The next meal is looked up only when there is an up-next meal. The search starts after
        // its slot.
        return home.copy(
            week = weekDays,
            nextMeal = home.upNext?.let { up -> nextMeal(byDate, today, up.slot) },
        )
    }

    /**
     * The next planned, uneaten dish after [after] today, or on one of the following six days.
     * Null when there is none.
     */
    private fun nextMeal(byDate: Map<LocalDate, DayPlan>, today: LocalDate, after: MealSlot): HomeUiState.NextMeal? {
        // The search counts from today, not from the week start, so it can go past the shown
        // strip.
        for (offset in 0L..6L) {
            val date = today.plusDays(offset)
            val entry = byDate[date]?.slots
                ?.firstOrNull {
                    (offset > 0 || it.slot > after) && it.entry?.main != null && it.entry?.eatenAt == null
                }
                ?: continue
            val slot = entry.entry!!.main!!
            val what = entry.slot.inSentenceText
            // Offset 0 reads as today and 1 as tomorrow. Offsets 2 to 6 use the weekday name.
            val text = when (offset) {
                0L -> uiText(R.string.home_kitchen_next_today, what)
                1L -> uiText(R.string.home_kitchen_next_tomorrow, what)
                else -> uiText(R.string.home_kitchen_next_weekday, dateText(date, DateStyle.Weekday), what)
            }
            return HomeUiState.NextMeal(
                slot = entry.slot,
                dish = Dish(slot.meal.name, slot.meal.imageUrl),
                label = text,
                mealId = slot.meal.id,
            )
        }
        // Nothing planned and uneaten within seven days.
        return null
    }

    /** First-run uses the welcome treatment. */
    fun firstTime(home: HomeUiState, firstName: String): HomeUiState =
        home.copy(
            dateLabel = uiText(R.string.home_welcome_eyebrow),
            greeting = if (firstName.isNotBlank()) uiText(R.string.home_welcome_title, firstName)
                    else uiText(R.string.home_welcome_title_unnamed),
            firstTime = true,
        )

    /**
     * Summarises pending suggestions made by others, per slot rather than per item.
     *
     * For an admin the text also names the proposers; for other members it does not.
     */
    fun suggestionsWaiting(pending: List<PlanSuggestion>, today: LocalDate, isAdmin: Boolean): HomeUiState.SuggestionsWaiting? {
        // Only suggestions made by someone else count.
        val others = pending.filter { it.by.id != meId }
        // Null when there are no suggestions, or all of them are the user's own.
        if (others.isEmpty()) return null
        // Distinct (date, slot) pairs, ordered by date and then slot, so first is the earliest.
        val slots = others.map { it.date to it.slot }.distinct().sortedWith(compareBy({ it.first }, { it.second }))
        val first = slots.first()
        val where = first.second.inSentenceText
        // Any date other than today or tomorrow, including past dates, uses the weekday.
        val firstWhen = when (first.first) {
            today -> uiText(R.string.home_suggestions_today, where)
            today.plusDays(1) -> uiText(R.string.home_suggestions_tomorrow, where)
            else -> uiText(R.string.home_suggestions_weekday, dateText(first.first, DateStyle.Weekday), where)
        }
        // With more than one distinct slot, mention how many further slots are waiting.
        val more = slots.size - 1
        val label = if (more > 0) {
            // more is passed twice: once to pick the plural form and once as the number in the
            // text.
            uiPlural(R.plurals.home_suggestions_and_more, more, firstWhen, more)
        } else {
            firstWhen
        }
        // Proposers are deduplicated by display name, so two people with the same name appear
        // once.
        val names = namesText(others.map { it.by.displayName }.distinct())
        val text = if (isAdmin) {
            uiText(R.string.home_suggestions_from, label, names)
        } else {
            uiText(R.string.home_suggestions_like, label)
        }
        // The count is per suggestion, not per slot. Three suggestions across two slots give 3
        // here, while more above is 1.
        return HomeUiState.SuggestionsWaiting(others.size, text)
    }
}

/** The kitchen's week opens on Monday; on a Sunday it is the week that starts the next day. */
internal fun kitchenWeekStart(today: LocalDate): LocalDate =
    if (today.dayOfWeek == DayOfWeek.SUNDAY) {
        // A Sunday moves forward one day, not back six as previousOrSame would.
        today.plusDays(1)
    } else {
        today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    }

private const val WEEK_DAYS = 7L
