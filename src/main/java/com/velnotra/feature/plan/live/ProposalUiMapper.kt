/*
 * Turns planner choices and a PlanProposal into the UI state objects for each planner screen: the
 * ask form, drafting progress, the not-enough notice, day and week review, the slot and swap
 * sheets, the applied result and conflicts. Each public method reads only its arguments and builds
 * one state object. Shared helpers such as frame, reasons, sidesInARow and the date formatters
 * keep wording consistent between screens. Most counts come from each ProposalSlot's fill flag and
 * status. The class holds no fields, so its methods can be called in any order and as often as
 * needed.
 */
package com.velnotra.feature.plan.live

import com.velnotra.designsystem.component.planner.RuleState
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.SwapFilters
import com.velnotra.feature.plan.key
import com.velnotra.feature.plan.withId
import com.velnotra.feature.plan.day.PlanNotice
import com.velnotra.feature.plan.planner.AppliedDay
import com.velnotra.feature.plan.planner.AppliedUiState
import com.velnotra.feature.plan.planner.AskPlanUiState
import com.velnotra.feature.plan.planner.ConflictsUiState
import com.velnotra.feature.plan.planner.DraftFrame
import com.velnotra.feature.plan.planner.DraftReason
import com.velnotra.feature.plan.planner.DraftRule
import com.velnotra.feature.plan.planner.DraftWeekSlot
import com.velnotra.feature.plan.planner.DraftingUiState
import com.velnotra.feature.plan.planner.NotEnoughUiState
import com.velnotra.feature.plan.planner.PlanClash
import com.velnotra.feature.plan.planner.PlanScope
import com.velnotra.feature.plan.planner.ProposedDay
import com.velnotra.feature.plan.planner.ProposedSlot
import com.velnotra.feature.plan.planner.ReviewDayUiState
import com.velnotra.feature.plan.planner.ReviewWeekUiState
import com.velnotra.feature.plan.planner.SlotSheetUiState
import com.velnotra.feature.plan.planner.SwapOption
import com.velnotra.feature.plan.planner.SwapSheetUiState
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.PlanProposal
import com.velnotra.model.plan.ProposalCandidate
import com.velnotra.model.plan.ProposalRequest
import com.velnotra.model.plan.ProposalScope
import com.velnotra.model.plan.ProposalSkipReason
import com.velnotra.model.plan.ProposalSlot
import com.velnotra.model.plan.ProposalSlotStatus
import com.velnotra.model.plan.ProposalWhy
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateRange
import com.velnotra.model.text.dateText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.listText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.uiText

import java.time.LocalDate

/**
 * Maps a [PlanProposal] and the planner choices into the planner UI states.
 * Pure presentation mapping with no side effects.
 */
class ProposalUiMapper {

    // ---- Ask ---------------------------------------------------------------

    fun ask(
        context: PlannerContext,
        choices: AskChoices,
        error: UiText?,
    ): AskPlanUiState {
        // The chosen meal slots drive both the kept count and the number of slots to add.
        val slots = choices.slots
        // Null when no week is loaded or the loaded week has no day matching dayDate; the day
        // texts then report an empty day.
        val day = context.week?.days?.firstOrNull { it.date == context.dayDate }
        // Only slots that hold a main meal count as already planned; empty entries and entries
        // without a main are skipped.
        val namesAlreadyPlanned =
            day?.slots.orEmpty().mapNotNull { it.entry?.main?.meal?.name }
        // A loaded week is used only if it starts on weekStart, so a week loaded for another range
        // gives null or zero week counts rather than wrong ones.
        val weekPlan = context.week?.takeIf { it.startDate == context.weekStart }
        val alreadyPlannedWeek = weekPlan?.plannedCount
        val isWeek = choices.scope == ProposalScope.Week
        // With keepPlanned off nothing is kept, because every chosen slot will be redrawn; with it
        // on, already planned chosen slots are subtracted.
        val kept = if (!choices.keepPlanned) 0 else
            plannedIn(if (isWeek) weekPlan?.days.orEmpty() else listOfNotNull(day), slots)
        // For example, a week with 3 chosen slots gives 3 × 7 = 21, and 5 planned slots kept
        // leaves 16; a day with 2 slots and 1 kept leaves 1.
        val willAdd = slots.size * (if (isWeek) 7 else 1) - kept
        return AskPlanUiState(
            scope = if (isWeek) PlanScope.Week else PlanScope.Day,
            dayRange = dateText(context.dayDate, DateStyle.WeekdayDayMonth),
            dayDetail = askDayDetail(day != null, namesAlreadyPlanned.size, day?.slots?.size ?: 0),
            weekRange = weekRange(context.weekStart),
            weekDetail = askWeekDetail(alreadyPlannedWeek, weekPlan?.slotCount ?: 0),
            slots = slots,
            leavePlannedAlone = choices.keepPlanned,
            leavePlannedNote = if (isWeek) askLeavePlannedWeek(choices.keepPlanned, alreadyPlannedWeek)
                else askLeavePlannedDay(choices.keepPlanned, namesAlreadyPlanned.size, namesText(namesAlreadyPlanned)),
            leanOnFavourites = choices.preferFavourites,
            easyOnRepeats = choices.avoidRecent,
            repeatsNote = askRepeatsNote(choices.avoidRecent),
            drawLabel = askDrawLabel(isWeek, context.dayDate.weekday()),
            drawNote = askDrawNote(willAdd),
            error = error,
        )
    }

    /**
     * Sums, over the given days, the slots that are in the chosen set and already hold a main; an
     * empty day list gives 0.
     */
    private fun plannedIn(days: List<DayPlan>, slots: Set<MealSlot>) =
        days.sumOf { day -> day.slots.count { it.slot in slots && it.entry?.main != null } }

    // ---- Busy ---------------------------------------------------------------

    fun drafting(request: ProposalRequest): DraftingUiState {
        // Uses the same slot-days formula as ask's willAdd, without subtracting kept slots.
        val isWeek = request.scope == ProposalScope.Week
        // The total number of slot-days to draft, used as the progress target.
        val stops = request.slots.size * (if (isWeek) 7 else 1)
        // Filtering MealSlot.entries lists the slots in enum declaration order, whatever order the
        // request's set has.
        val slotsLabel = MealSlot.entries.filter { it in request.slots }
        // Progress starts at 0 of stops, and the rule states are fixed: done, then the matching
        // rule underway, then the rest to do. The recent-meals rule appears only when avoidRecent
        // is set.
        return DraftingUiState(
            0,
            stops,
            title = draftingTitle(isWeek, request.startDate.weekday()),
            body = uiText(R.string.plan_drafting_body),
            rules = listOfNotNull(
                if (request.avoidRecent) DraftRule(
                    text = uiText(R.string.plan_drafting_rule_recent),
                    state = RuleState.Done,
                ) else null,
                DraftRule(uiText(R.string.plan_drafting_rule_archived), RuleState.Done),
                DraftRule(draftingMatching(slotsLabel), RuleState.Underway),
                DraftRule(draftingRepeatsRule(request.preferFavourites), RuleState.Todo),
                DraftRule(uiText(R.string.plan_drafting_rule_sides), RuleState.Todo),
            ),
            footnote = uiText(R.string.plan_drafting_footnote),
        )
    }

    // ---- Not-enough ----------------------------------------------------------

    fun notEnough(scope: ProposalScope, have: Int, recommended: Int): NotEnoughUiState {
        // For example, have 8 and recommended 6 gives needed 9, while have 3 and recommended 10
        // keeps 10.
        val isWeek = scope == ProposalScope.Week
        return NotEnoughUiState(
            dishes = have,
            needed = recommended.coerceAtLeast(have + 1), // always strictly more than what we have
            body = notEnoughBody(isWeek, have, recommended),
            footnote = notEnoughFootnote(isWeek, have),
        )
    }

    // ---- Review (proposal) ----------------------------------------------------

    private fun frame(p: PlanProposal, confirmation: PlanNotice?, working: Boolean): DraftFrame {
        // Builds the header shared by both review screens. Slots already Applied are left out of
        // fill, so the apply title counts only what is still to be written.
        val fill = p.slots.filter { it.fill && it.status != ProposalSlotStatus.Applied }
        // Open counts every slot not being filled, whatever its status.
        val open = p.slots.count { !it.fill }
        // A swap is a fill slot that replaces an existing entry.
        val swaps = fill.count { it.replaces != null }
        val isWeek = p.scope == ProposalScope.Week
        // Collects the current main of every slot that has one, filled or not, for the strip text.
        val keptNames = p.slots.mapNotNull { it.current?.mainName }
        return DraftFrame(
            title = draftTitle(isWeek, p.startDate, p.endDate),
            subtitle = draftSubtitle(isWeek, fill.size, p.slots.size),
            stripTitle = draftStripTitle(p.summary.staleCount),
            stripBody = draftStripBody(p.summary.staleCount, isWeek, keptNames.size, namesText(keptNames), p.startDate.weekday()),
            applyTitle = draftApplyTitle(fill.size),
            applyDetail = draftApplyDetail(swaps, open),
            footnote = draftFootnote(isWeek),
            notice = confirmation,
            busy = working,
        )
    }

    /**
     * Only fill slots with a main are listed, which makes the non-null assertions on s.main hold.
     */
    fun reviewDay(p: PlanProposal, notice: PlanNotice?, busy: Boolean): ReviewDayUiState {
        val slots = p.slots.filter { it.fill && it.main != null }.map { s ->
            ProposedSlot(
                slot = s.slot,
                dish = Dish(s.main!!.name, s.main!!.imageUrl),
                sides = s.sides.map { it.name },
                reasons = reasons(s.reasons, s.slot),
                replaces = s.replaces,
                swappedNote = s.swappedNote(),
            )
        }
        // The frame is built from the same proposal, so the header counts and the listed slots
        // stay in step.
        return ReviewDayUiState(frame(p, notice, busy), slots)
    }

    fun reviewWeek(p: PlanProposal, notice: PlanNotice?, busy: Boolean): ReviewWeekUiState {
        // Counts every fill slot, including ones already applied, unlike frame's fill list.
        val filled = p.slots.count { it.fill }
        // Only NothingToSuggest skips feed the shortfall line; slots left open for other reasons
        // do not.
        val openCount = p.slots.count { it.skipReason == ProposalSkipReason.NothingToSuggest }
        return ReviewWeekUiState(
            frame = frame(p, notice, busy),
            drawn = "$filled",
            drawnUnit = draftWeekOf(p.slots.size),
            summary = draftWeekSummary(p.libraryMealCount, p.request.avoidRecent),
            shortfall = if (openCount > 0) draftWeekShortfall(openCount) else null,
            days = p.days.map { d ->
                val filledDay = d.slots.count { it.fill }
                // The slots of that day that will not be filled.
                val opened = d.slots.size - filledDay
                // Filled slots show the dish name and sides; open slots show a note built from the
                // skip reason and the current main instead.
                ProposedDay(
                    d.date,
                    label = dayLabel(d.date),
                    meta = draftDayMeta(filledDay, opened),
                    slots = d.slots.map { s ->
                        DraftWeekSlot(
                            key = s.slot.key,
                            slot = s.slot.labelText,
                            dishName = if (s.fill) s.main?.name else null,
                            sides = if (s.fill) s.sidesInARow() else null,
                            openNote = if (s.fill) null else draftOpenNote(s.skipReason, s.current?.mainName),
                        )
                    },
                )
            },
        )
    }

    /**
     * Shared by the week review, the applied screen and the conflict titles, so day labels look
     * the same everywhere.
     */
    fun dayLabel(date: LocalDate): UiText = dateText(date, DateStyle.ShortWeekdayDay)

    // ---- Slot sheet ------------------------------------------------------------

    fun slotSheet(@Suppress("UNUSED_PARAMETER") p: PlanProposal, s: ProposalSlot): SlotSheetUiState =
        SlotSheetUiState(
            slot = s.slot,
            title = slotSheetTitle(s.date.weekday(), s.slot),
            subtitle = slotSheetSubtitle(s.replaces),
            dish = Dish(s.main?.name.orEmpty(), s.main?.imageUrl),
            sidesLine = slotSheetSidesLine(s.sidesInARow()),
            reasons = reasons(s.reasons, s.slot).ifEmpty {
                // When no reason code yields text, the sheet shows a single pencil reason instead
                // of an empty list.
                listOf(DraftReason(VelnoTraIcons.pencil, uiText(R.string.plan_slot_sheet_you_picked)))
            },
            swapDetail = slotSheetSwapDetail(s.slot),
            sidesDetail = slotSheetSidesDetail(s.sidesInARow()),
            restores = s.replaces,
        )

    /**
     * Null unless the slot was edited. The original name is passed only when it differs from the
     * current main, otherwise null.
     */
    private fun ProposalSlot.swappedNote(): UiText? =
        if (!edited) null
        else draftSwappedNote(originalMainName?.takeIf { it != main?.name })

    /**
     * Null when there are no sides, so callers can hide the line; otherwise the side names are
     * joined with commas.
     */
    private fun ProposalSlot.sidesInARow(): UiText? =
        if (sides.isEmpty()) null else namesText(sides.map { it.name }, ListStyle.Commas)

    // ---- Swap -----------------------------------------------------------------

    fun swap(
        s: ProposalSlot,
        side: Boolean,
        candidates: List<ProposalCandidate>,
        filter: String,
        query: String,
        chosenId: String?,
        loading: Boolean,
        error: UiText?,
    ): SwapSheetUiState {
        // The filtered list is computed once and used for both the options and the selection. A
        // chosenId that the filters hide leaves selected as an empty string.
        val shown = swapOptions(s, side, candidates, filter, query)
        return SwapSheetUiState(
            title = swapTitle(side, s.slot),
            subtitle = swapSubtitle(
                dateText(s.date, DateStyle.WeekdayDayMonth),
                if (side || !s.fill) null else s.main?.name,
            ),
            filters = SwapFilters.of(side),
            selectedFilter = SwapFilters.of(side).withId(filter),
            options = shown.map {
                // Each option carries the warning flag and a single detail line for that
                // candidate.
                SwapOption(
                    dish = Dish(it.meal.name, it.meal.imageUrl),
                    detail = candidateDetail(it, side),
                    warning = isWarning(it, side),
                )
            },
            selected = shown.firstOrNull { it.meal.id == chosenId }?.meal?.name.orEmpty(),
            footnote = swapFootnote(side),
            primaryLabel = swapPrimaryLabel(side),
            loading = loading,
            error = error,
        )
    }

    /**
     * Filters candidates for the swap sheet in three passes: not already in the slot, matching the
     * filter, then matching the search text.
     */
    fun swapOptions(
        s: ProposalSlot,
        side: Boolean,
        candidates: List<ProposalCandidate>,
        filter: String,
        query: String,
    ): List<ProposalCandidate> {
        // Dishes already in the slot, main and sides, are never offered again.
        val inUse = (s.sides.map { it.id } + listOfNotNull(s.main?.id)).toSet()
        return candidates
            .filter { it.meal.id !in inUse }
            .filter {
                // The "EVERYTHING" filter keeps all candidates. Any other filter keeps eligible
                // candidates when picking a main, and candidates with a SIDE_ONLY warning when
                // picking a side.
                when {
                    filter == "EVERYTHING" -> true
                    !side -> it.eligible
                    else -> it.warnings.any { w -> w.code == "SIDE_ONLY" }
                }
            }
            .filter { query.isBlank() || it.meal.name.contains(query.trim(), ignoreCase = true) }
    }

    /**
     * A repeat within three days always warns. SIDE_ONLY warns only when a main is being picked,
     * since for a side it is the expected case.
     */
    private fun isWarning(c: ProposalCandidate, side: Boolean) =
        c.warnings.any {
            it.code == "REPEATS_WITHIN_3_DAYS" ||
                (!side && it.code == "SIDE_ONLY")
        }

    /**
     * Returns the first case that matches, in order: a repeat warning, then a side-only dish
     * picked as a main, then a usual side picked as a side, and otherwise a list of facts.
     */
    private fun candidateDetail(c: ProposalCandidate, side: Boolean): UiText {
        // The weekday of the repeat is passed as null when the warning carries no date.
        c.warnings.firstOrNull { it.code == "REPEATS_WITHIN_3_DAYS" }?.let {
            return candidateRepeats(it.date?.weekday())
        }
        // A side-only dish offered as a main is flagged as usually a side.
        if (!side && c.warnings.any { it.code == "SIDE_ONLY" }) {
            return uiText(R.string.plan_candidate_usually_side)
        }
        // When picking a side, a SIDE_ONLY warning is shown as a positive note instead.
        if (side) {
            c.warnings.firstOrNull { it.code == "SIDE_ONLY" }?.let {
                return uiText(R.string.plan_candidate_usual_side)
            }
        }
        // Up to two reasons, plus when the meal was last planned.
        val facts = reasons(c.reasons, null).map { it.text }.take(2) +
            listOfNotNull(
                c.warnings.firstOrNull { it.code == "PLANNED_RECENTLY" }
                    ?.date?.let { uiText(R.string.plan_candidate_had_on, dateText(it, DateStyle.WeekdayDayMonth)) }
            )
        // Facts may be empty when the candidate has no reasons with text and no dated
        // recent-planning warning.
        return candidateFacts(facts)
    }

    /**
     * Keeps the order of the codes. Each code's text may depend on the whole list and on the slot,
     * which is null for swap candidates. Codes without text are dropped.
     */
    fun reasons(codes: List<ProposalWhy>, slot: MealSlot?): List<DraftReason> =
        codes.mapNotNull { w ->
            val text = reasonText(w, codes, slot) ?: return@mapNotNull null
            // Any code not listed here, including unknown ones, gets the flame icon.
            val icon: VelnoTraIconSpec = when (w.code) {
                "USUAL_SIDES" -> VelnoTraIcons.plus
                "NOT_HAD_RECENTLY" -> VelnoTraIcons.clock
                "NEW_TO_PLAN" -> VelnoTraIcons.sparkles
                "USUAL_FOR_MEAL_TYPE" -> VelnoTraIcons.history
                "FAVOURITE" -> VelnoTraIcons.heart
                else -> VelnoTraIcons.flame
            }
            DraftReason(icon, text)
        }

    // ---- Applied --------------------------------------------------------------

    fun applied(p: PlanProposal): AppliedUiState {
        // Applied slots count whatever their fill flag, but failures count only among fill slots.
        val applied = p.slots.filter { it.status == ProposalSlotStatus.Applied }
        val failed = p.slots.filter { it.fill && it.status == ProposalSlotStatus.Failed }
        val n = applied.size
        return AppliedUiState(
            title = appliedTitle(n),
            body = appliedBody(n, p.rangeText()),
            days = p.days.map { d ->
                val ok = d.slots.filter { it.status == ProposalSlotStatus.Applied }
                // Each day names the mains it applied and lists the slots that were not filled at
                // all.
                AppliedDay(
                    day = dayLabel(d.date),
                    summary = appliedDaySummary(ok.mapNotNull { it.main?.name }, d.slots.filter { !it.fill }.map { it.slot }),
                    added = appliedDayAdded(ok.size),
                )
            },
            footnote = appliedFootnote(failed.map { appliedFailedSlot(dayLabel(it.date), it.slot, it.failureCode) }),
        )
    }

    /**
     * A week proposal shows start to end; a day proposal shows only its start date.
     */
    private fun PlanProposal.rangeText(): UiText =
        appliedRange(scope == ProposalScope.Week, startDate, endDate)

    // ---- Conflicts --------------------------------------------------------------

    fun clash(s: ProposalSlot, owner: UiText?): PlanClash =
        PlanClash(
            title = clashTitle(dayLabel(s.date), s.slot),
            changedAgo = null,
            planned = clashPlanned(s.current?.mainName),
            plannedBy = clashPlannedBy(owner),
            drawn = s.main?.name.orEmpty(),
            key = clashKey(s),
        )

    /**
     * Joins the date's string form and the slot key with a bar, giving one key per date and slot
     * pair.
     */
    fun clashKey(s: ProposalSlot) = "${s.date}|${s.slot.key}"

    /**
     * Owners are looked up by date and slot. A missing key or a null value both mean the owner is
     * unknown.
     */
    fun conflicts(
        p: PlanProposal,
        owners: Map<Pair<LocalDate, MealSlot>, UiText?>,
        notice: PlanNotice?,
        busy: Boolean,
    ): ConflictsUiState {
        // Only fill slots in Conflict status become clashes.
        val conflicts = p.slots.filter { it.fill && it.status == ProposalSlotStatus.Conflict }
        // The applied count feeds the title and footnote alongside the clash count.
        val applied = p.slots.count { it.status == ProposalSlotStatus.Applied }
        // The clash count drives the title, body, footnote and keep-all label.
        val n = conflicts.size
        // Collects owner names without duplicates, in first-seen order; when none are known the
        // body gets null instead of a list.
        val names = conflicts.mapNotNull { owners[it.date to it.slot] }.distinct()
        return ConflictsUiState(
            title = conflictsTitle(applied, n),
            body = conflictsBody(n, if (names.isEmpty()) null else listText(names)),
            clashes = conflicts.map { clash(it, owners[it.date to it.slot]) },
            footnote = conflictsFootnote(applied, n),
            keepAllLabel = conflictsKeepAll(n),
            notice = notice,
            busy = busy,
        )
    }

    // ---- Shared dates -------------------------------------------------------

    private fun LocalDate.weekday(): UiText = dateText(this, DateStyle.Weekday)

    /**
     * Covers seven days inclusive, from start to start plus 6, with the month shown only on the
     * end date.
     */
    internal fun weekRange(start: LocalDate): UiText =
        dateRange(dateText(start, DateStyle.ShortWeekdayDay), dateText(start.plusDays(6), DateStyle.ShortWeekdayDayShortMonth))

    /**
     * The week text joins the start and end dates into one string resource; the day text uses only
     * the start date.
     */
    internal fun appliedRange(week: Boolean, start: LocalDate, end: LocalDate): UiText =
        if (week) {
            uiText(
                R.string.plan_applied_range,
                dateText(start, DateStyle.WeekdayDay),
                dateText(end, DateStyle.WeekdayDayMonth),
            )
        } else {
            dateText(start, DateStyle.WeekdayDayMonth)
        }

    /**
     * A week title shows both ends of the range, while a day title formats only the start date, in
     * a style with a comma and a line break.
     */
    internal fun draftTitle(week: Boolean, start: LocalDate, end: LocalDate): UiText =
        if (week) {
            uiText(
                R.string.plan_draft_title_week,
                dateText(start, DateStyle.ShortWeekdayDay),
                dateText(end, DateStyle.ShortWeekdayDayMonth),
            )
        } else {
            dateText(start, DateStyle.WeekdayCommaLineDayMonth)
        }
}
