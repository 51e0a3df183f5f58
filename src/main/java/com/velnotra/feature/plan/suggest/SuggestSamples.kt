/*
 * Builds fixed sample states for each step of the suggest-meal flow: picking a dish, the member's
 * sent, pending and accepted views, and the admin's waiting, deciding, accepted and declined
 * views. It starts from a few shared pieces: one pulao dish, Arjun's suggestion of it, and day
 * variants derived from SampleFamily.today through withLunch, which changes only the Lunch meal.
 * Each screen state then lays one of those days over PlanSamples.todayMember for member views or
 * PlanSamples.today for admin views by copying. Object properties initialise top to bottom, so
 * every val that another val reads is declared above it. The only exceptions are the withLunch
 * function and the NOTE constant.
 */
package com.velnotra.feature.plan.suggest

import com.velnotra.feature.plan.FilterOption
import com.velnotra.feature.plan.day.DecideBanner
import com.velnotra.feature.plan.day.PlanSamples
import com.velnotra.feature.plan.sampleFilters
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.PlanDay
import com.velnotra.model.PlannedMeal
import com.velnotra.model.Suggestion
import com.velnotra.model.SuggestionStatus
import com.velnotra.model.sample.SampleFamily
import com.velnotra.model.text.rawText

/**
 * Sample states for the suggest-meal screens, seen as a member and as an admin.
 */
public object SuggestSamples {

    // ── Shared building blocks ───────────────────────────────────────────────────────────────

    private val pulao: Dish = Dish("Vegetable pulao")

    // Arjun's pending suggestion of Vegetable pulao for Lunch.
    public val arjunsPulao: Suggestion = Suggestion(
        by = SampleFamily.arjun,
        dish = pulao,
        likes = 2,
        note = NOTE,
        agoLabel = rawText("1 h ago"),
    )

    // The same suggestion, made by the viewer.
    private val yourPulao: Suggestion = arjunsPulao.copy(by = SampleFamily.arjun.copy(isYou = true))
    /**
     * Only Lunch gains Arjun's pending suggestion, and every other meal stays as in
     * SampleFamily.today. memberView, adminWaiting and decide all share this day, so the member
     * and admin screens show the same pending state.
     */
    private val dayWithPending: PlanDay = withLunch(SampleFamily.today) { it.copy(suggestions = listOf(arjunsPulao)) }
    /**
     * The viewer's own pending copy is used only by the sent state. The screen can then mark the
     * suggestion as the viewer's, because its author has isYou = true.
     */
    private val dayWithYourPending: PlanDay = withLunch(SampleFamily.today) { it.copy(suggestions = listOf(yourPulao)) }

    // Arjun's suggestion accepted by Priya: Lunch now holds the pulao.
    private val dayPulaoAccepted: PlanDay = withLunch(SampleFamily.today) {
        // The dish, the planner and the suggestion's status change in one copy. The Lunch meal
        // therefore shows the pulao beside a decided suggestion rather than a pending one.
        // adminAccepted is the only state that reads this day.
        it.copy(
            dish = pulao,
            plannedBy = SampleFamily.arjun,
            suggestions = listOf(arjunsPulao.copy(status = SuggestionStatus.Accepted, decidedBy = SampleFamily.priya)),
        )
    }

    // ── Pick a dish ──────────────────────────────────────────────────────────────────────────
    private val pickFilters: List<FilterOption> =
        sampleFilters("Suggested", "Last week", "Favourites", "Quick meals")

    /**
     * selectedIndex = 0 points at the first option, the same pulao Dish instance that the sample
     * suggestions carry. selectedFilter is the first filter built, "Suggested". The note starts
     * filled with NOTE, the same text Arjun's suggestion holds. The day is the member view, so the
     * pick step is shown without admin controls.
     */
    public val pick: SuggestPickUiState = SuggestPickUiState(
        day = PlanSamples.todayMember,
        slot = MealSlot.Lunch,
        dayLabel = rawText("Tuesday, 15 September"),
        insteadOf = "Rajma chawal",
        filters = pickFilters,
        selectedFilter = pickFilters.first(),
        options = listOf(
            SuggestPickUiState.Option(
                pulao,
                rawText("Prepared 3 weeks ago · 45 min"),
            ),
            SuggestPickUiState.Option(
                Dish("Lemon rice"),
                rawText("Prepared last week, on Thursday · 25 min"),
            ),
            SuggestPickUiState.Option(
                Dish("Curd rice"),
                rawText("Prepared 4 days ago · 15 min"),
            ),
            SuggestPickUiState.Option(
                Dish("Bisi bele bath"),
                rawText("Never prepared · 50 min"),
            ),
        ),
        selectedIndex = 0,
        note = NOTE,
    )

    // ── Suggestion sent (member) ─────────────────────────────────────────────────────────────
    public val sent: SuggestOutcomeUiState = SuggestOutcomeUiState(
        day = PlanSamples.todayMember.copy(day = dayWithYourPending),
        toast = SuggestOutcomeUiState.Toast(
            title = "Suggestion sent",
            detail = "Your family has been told",
        ),
    )

    // ── Awaiting decision (member view: can't decide) ────────────────────────────────────────
    public val memberView: SuggestionDetailUiState = SuggestionDetailUiState(
        day = PlanSamples.todayMember.copy(day = dayWithPending),
        slot = MealSlot.Lunch,
        dayLabel = rawText("Tuesday, 15 September"),
        suggestion = arjunsPulao,
        insteadOf = "Rajma chawal",
        likedBy = rawText("Meera and Ravi like this"),
        comments = listOf(
            SuggestionCommentUi(
                author = rawText("Meera"),
                time = rawText("40 min ago"),
                text = "Works for me, rajma can move to Thursday.",
            ),
            SuggestionCommentUi(
                author = rawText("Ravi"),
                time = rawText("20 min ago"),
                text = "Do we have enough rice?",
            ),
        ),
        isAdmin = false,
    )

    // ── Accepted (the viewer's suggestion, accepted by Meera) ────────────────────────────────
    private val dayYourPulaoAccepted: PlanDay = withLunch(SampleFamily.today) {
        // Copying yourPulao.by keeps isYou = true on the meal's planner, which matches the
        // "accepted your suggestion" toast below.
        it.copy(
            dish = pulao,
            plannedBy = yourPulao.by,
            suggestions = listOf(yourPulao.copy(status = SuggestionStatus.Accepted, decidedBy = SampleFamily.meera)),
        )
    }
    /**
     * The toast text names the dish and the slot as fixed strings that are not read from the day.
     * If the dish or slot in dayYourPulaoAccepted changes, this toast must be edited to match.
     */
    public val accepted: SuggestOutcomeUiState = SuggestOutcomeUiState(
        day = PlanSamples.todayMember.copy(day = dayYourPulaoAccepted),
        toast = SuggestOutcomeUiState.Toast("Meera accepted your suggestion", "Vegetable pulao is now Lunch"),
    )

    // ── Admin: suggestions waiting for a decision ────────────────────────────────────────────
    public val adminWaiting: SuggestOutcomeUiState = SuggestOutcomeUiState(
        day = PlanSamples.today.copy(
            day = dayWithPending,
            flagPending = true,
            decideBanner = DecideBanner(
                rawText("3 suggestions to decide"),
                rawText("Lunch, snacks and dinner · from Arjun and Meera"),
            ),
        ),
        toast = null,
    )

    // ── Admin: the same detail screen, now able to decide ────────────────────────────────────
    public val decide: SuggestionDetailUiState = memberView.copy(
        day = PlanSamples.today.copy(day = dayWithPending),
        isAdmin = true,
    )

    // ── Admin accepted ───────────────────────────────────────────────────────────────────────
    public val adminAccepted: SuggestOutcomeUiState = SuggestOutcomeUiState(
        day = PlanSamples.today.copy(day = dayPulaoAccepted, flagPending = true),
        toast = SuggestOutcomeUiState.Toast(
            title = "Arjun’s suggestion accepted",
            detail = "Vegetable pulao is now Lunch · 2 more to decide",
        ),
    )

    // ── Admin declined: the plan keeps its current dish ──────────────────────────────────────
    public val adminDeclined: SuggestOutcomeUiState = SuggestOutcomeUiState(
        day = PlanSamples.today.copy(flagPending = true),
        toast = SuggestOutcomeUiState.Toast(
            title = "Arjun’s suggestion declined",
            detail = "Rajma chawal stays · 2 more to decide",
            declined = true,
        ),
    )

    /** Returns [day] with its Lunch meal replaced by [transform] (other meals untouched). */
    private fun withLunch(day: PlanDay, transform: (PlannedMeal) -> PlannedMeal): PlanDay =
        day.copy(meals = day.meals.map { if (it.slot == MealSlot.Lunch) transform(it) else it })

    /**
     * Because this is a const val, its value is fixed at compile time. The suggestion and pick
     * states above can therefore use it before its declaration without reading an uninitialised
     * value.
     */
    private const val NOTE = "Rajma takes an hour today — pulao is quicker?"
}
