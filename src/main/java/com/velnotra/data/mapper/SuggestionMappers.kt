/*
 * Converts between the generated network DTOs and the app's domain models for meal-plan
 * suggestions and plan proposals. Inbound mappers turn suggestions, reactions, comments,
 * proposals, candidates and apply results into domain objects, and each UNKNOWN wire enum value is
 * folded into a fixed domain state. Outbound mappers build the request bodies for creating a
 * proposal, editing a slot and applying a slot. Proposal mapping is layered: the proposal mapper
 * parses each day's date once and passes it to the slot mapper, which then maps that slot's items,
 * reasons and version snapshots. Creation instants, reaction instants and warning dates become
 * null when malformed, while other date strings are parsed strictly and throw on bad input.
 */
package com.velnotra.data.mapper

import com.velnotra.model.MealSlot
import com.velnotra.model.meal.MealDetails
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.plan.ApplyOutcome
import com.velnotra.model.plan.ApplySlot
import com.velnotra.model.plan.MealRef
import com.velnotra.model.plan.PersonRef
import com.velnotra.model.plan.PlanProposal
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.plan.ProposalApplyResult
import com.velnotra.model.plan.ProposalCandidate
import com.velnotra.model.plan.ProposalDay
import com.velnotra.model.plan.ProposalEdit
import com.velnotra.model.plan.ProposalRequest
import com.velnotra.model.plan.ProposalScope
import com.velnotra.model.plan.ProposalSkipReason
import com.velnotra.model.plan.ProposalSlot
import com.velnotra.model.plan.ProposalSlotStatus
import com.velnotra.model.plan.ProposalStatus
import com.velnotra.model.plan.ProposalSummary
import com.velnotra.model.plan.ProposalWarning
import com.velnotra.model.plan.ProposalWhy
import com.velnotra.model.plan.SlotApplyResult
import com.velnotra.model.plan.SlotVersion
import com.velnotra.model.plan.SuggestionComment
import com.velnotra.model.plan.SuggestionReaction
import com.velnotra.model.plan.SuggestionState
import com.velnotra.network.generated.ApplySlotDto
import com.velnotra.network.generated.ApplySlotResultDto
import com.velnotra.network.generated.ApplySlotResultOutcomeDto
import com.velnotra.network.generated.CreatePlanProposalDto
import com.velnotra.network.generated.MealDto
import com.velnotra.network.generated.MealStatusDto
import com.velnotra.network.generated.PlanItemRoleDto
import com.velnotra.network.generated.PlanProposalApplyResultDto
import com.velnotra.network.generated.PlanProposalDto
import com.velnotra.network.generated.PlanProposalScopeDto
import com.velnotra.network.generated.PlanProposalStatusDto
import com.velnotra.network.generated.PlannedMealDto
import com.velnotra.network.generated.ProposalCandidateDto
import com.velnotra.network.generated.ProposalReasonDto
import com.velnotra.network.generated.ProposalSlotActionDto
import com.velnotra.network.generated.ProposalSlotDto
import com.velnotra.network.generated.ProposalSlotEditActionDto
import com.velnotra.network.generated.ProposalSlotEditDto
import com.velnotra.network.generated.ProposalSlotOriginDto
import com.velnotra.network.generated.ProposalSlotSkipReasonDto
import com.velnotra.network.generated.ProposalSlotStateDto
import com.velnotra.network.generated.ProposalSlotStatusDto
import com.velnotra.network.generated.SuggestionCommentDto
import com.velnotra.network.generated.SuggestionDto
import com.velnotra.network.generated.SuggestionMealDto
import com.velnotra.network.generated.SuggestionReactionDto
import com.velnotra.network.generated.SuggestionStatusDto
import com.velnotra.network.generated.UserRefDto

import java.time.Instant
import java.time.LocalDate

// ── Suggestion wire → domain mappers. UNKNOWN enum values fold into a
// neighbouring domain state. ───────────────────────────────────────────

private fun UserRefDto.toPerson() = PersonRef(id, displayName)

/**
 * Suggestion meal chip to MealRef. archived is true only for the ARCHIVED status, and
 * hasRecipeDetails is always false here, unlike the PlannedMealDto mapper, which copies the wire
 * flag.
 */
private fun SuggestionMealDto.toRef() = MealRef(
    id = id,
    name = name,
    imageUrl = imageUrl,
    archived = status == MealStatusDto.ARCHIVED,
    hasRecipeDetails = false,
)

/** [SuggestionDto] → domain. An unparseable creation instant maps to null. */
fun SuggestionDto.toDomain(): PlanSuggestion {
    // This when is used as a value, so it must cover every status constant; adding a wire constant
    // stops compilation here until it is mapped.
    val state = when (status) {
        SuggestionStatusDto.PENDING -> SuggestionState.Pending
        SuggestionStatusDto.ACCEPTED -> SuggestionState.Accepted
        SuggestionStatusDto.DECLINED -> SuggestionState.Declined
        // An unrecognised status is grouped with EXPIRED, so it is shown as expired rather than as
        // pending and actionable.
        SuggestionStatusDto.EXPIRED, SuggestionStatusDto.UNKNOWN -> SuggestionState.Expired
    }
    // date goes through LocalDate.parse with no fallback, so a malformed date throws and fails the
    // whole suggestion, whereas a bad createdAt only becomes null. A null reactions list yields an
    // empty list, and a null currentMeal leaves both the current meal name and the current meal
    // image null.
    return PlanSuggestion(
        id = id,
        date = LocalDate.parse(date),
        slot = mealType.toSlot(),
        meal = suggestedMeal.toRef(),
        currentMealName = currentMeal?.name,
        by = suggestedBy.toPerson(),
        comment = comment,
        likeCount = likeCount,
        likedByMe = likedByMe,
        likedBy = likedBy.map { it.toPerson() },
        canLike = canLike,
        state = state,
        createdAt = runCatching { Instant.parse(createdAt) }.getOrNull(),
        reactions = (reactions ?: emptyList()).map { it.toDomain() },
        currentMealImageUrl = currentMeal?.imageUrl,
    )
}

/** Parse a wire reaction row → domain, tolerating a malformed instant. */
fun SuggestionReactionDto.toDomain() = SuggestionReaction(
    person = user.toPerson(),
    emoji = emoji,
    mine = mine,
    at = runCatching { Instant.parse(reactedAt) }.getOrNull(),
)

/** Parse a wire comment row → domain, tolerating a malformed creation instant. */
fun SuggestionCommentDto.toDomain() = SuggestionComment(
    id = id,
    suggestionId = suggestionId,
    author = author.toPerson(),
    body = body,
    createdAt = runCatching { Instant.parse(createdAt) }.getOrNull(),
)

/**
 * hasSteps is true only when RecipeDetails.splitSteps finds at least one step in the instructions;
 * the prep and cook times are copied under shorter names.
 */
fun MealDto.toDetails(): MealDetails = MealDetails(
    id = id,
    name = name,
    prepMinutes = prepTimeMinutes,
    cookMinutes = cookTimeMinutes,
    servings = servings,
    imageUrl = imageUrl,
    hasSteps = RecipeDetails.splitSteps(instructions).isNotEmpty(),
)

// ── Domain → wire mappers (outbound request bodies) ──────────────────

/**
 * Create request → wire body. Meal types are sent in [MealSlot] entry order.
 */
fun ProposalRequest.toDto() = CreatePlanProposalDto(
    scope = if (scope == ProposalScope.Week) PlanProposalScopeDto.WEEK else PlanProposalScopeDto.DAY,
    startDate = startDate.toString(),
    mealTypes = MealSlot.entries.filter { it in slots }.map { it.toDto() },
    keepPlanned = keepPlanned,
    preferFavourites = preferFavourites,
    avoidRecent = avoidRecent,
)

/**
 * Domain edit → wire slot edit. Only a fill carries the chosen main and side ids.
 */
fun ProposalEdit.toDto(): ProposalSlotEditDto = when (this) {
    is ProposalEdit.Skip -> ProposalSlotEditDto(date.toString(), slot.toDto(), ProposalSlotEditActionDto.SKIP)
    is ProposalEdit.Redraw -> ProposalSlotEditDto(date.toString(), slot.toDto(), ProposalSlotEditActionDto.REDRAW)
    is ProposalEdit.Fill ->
        ProposalSlotEditDto(date.toString(), slot.toDto(), ProposalSlotEditActionDto.FILL, mainMealId = mainId, sideMealIds = sideIds)
}

/** Domain apply-slot → wire (`date` ISO, `expectedVersion` raw). */
fun ApplySlot.toDto() = ApplySlotDto(
    date = date.toString(),
    mealType = slot.toDto(),
    expectedVersion = expectedVersion,
)

// ── Proposal wire → domain mappers ───────────────────────────────────

/** Wire meal chip → [MealRef]. Archived state comes from the `status` enum. */
private fun PlannedMealDto.toRef() = MealRef(
    id = id,
    name = name,
    imageUrl = imageUrl,
    archived = status == MealStatusDto.ARCHIVED,
    hasRecipeDetails = hasRecipeDetails,
)

/**
 * Copies a reason code and its numeric parameters field by field, with no interpretation of the
 * code.
 */
private fun ProposalReasonDto.toDomain() = ProposalWhy(
    code = code,
    memberCount = memberCount,
    timesPlanned = timesPlanned,
    days = days,
    minutes = minutes,
    count = count,
)

/**
 * A version snapshot keeps only the version number and the main meal's name, which is enough to
 * compare the base state with the current state.
 */
private fun ProposalSlotStateDto.toDomain() = SlotVersion(version = version, mainName = mainMealName)

/**
 * The slot takes the date the caller has already parsed for its day. fill is true only for the
 * FILL action. main is the first MAIN-role item by position, or null when there is none. Every
 * item of any other role becomes a side, in position order. For example, items at positions 2
 * (side), 0 (main) and 1 (side) give the main at 0 and the sides at 1 then 2.
 */
private fun ProposalSlotDto.toDomain(date: LocalDate): ProposalSlot = ProposalSlot(
    date = date,
    slot = mealType.toSlot(),
    fill = action == ProposalSlotActionDto.FILL,
    skipReason = when (skipReason) {
        // An absent skip reason stays null. Each known reason maps to its domain counterpart of
        // the same meaning.
        null -> null
        ProposalSlotSkipReasonDto.ALREADY_PLANNED -> ProposalSkipReason.AlreadyPlanned
        ProposalSlotSkipReasonDto.ALREADY_EATEN -> ProposalSkipReason.AlreadyEaten
        ProposalSlotSkipReasonDto.NOTHING_TO_SUGGEST -> ProposalSkipReason.NothingToSuggest
        // CLEARED and an unrecognised reason both become Cleared.
        ProposalSlotSkipReasonDto.CLEARED, ProposalSlotSkipReasonDto.UNKNOWN -> ProposalSkipReason.Cleared
    },
    edited = origin == ProposalSlotOriginDto.EDITED,
    originalMainName = originalMainMealName,
    status = when (status) {
        // An unrecognised slot status is treated as Pending, so the slot still looks unapplied.
        ProposalSlotStatusDto.PENDING, ProposalSlotStatusDto.UNKNOWN -> ProposalSlotStatus.Pending
        ProposalSlotStatusDto.APPLIED -> ProposalSlotStatus.Applied
        ProposalSlotStatusDto.CONFLICT -> ProposalSlotStatus.Conflict
        ProposalSlotStatusDto.FAILED -> ProposalSlotStatus.Failed
    },
    failureCode = failureCode,
    main = items.sortedBy { it.position }.firstOrNull { it.role == PlanItemRoleDto.MAIN }?.meal?.toRef(),
    sides = items.sortedBy { it.position }.filter { it.role != PlanItemRoleDto.MAIN }.map { it.meal.toRef() },
    reasons = reasons.map { it.toDomain() },
    base = base?.toDomain(),
    current = current?.toDomain(),
    isStale = isStale,
)

/** Wire proposal → domain [PlanProposal] (day-scoped slots built from [days]). */
fun PlanProposalDto.toDomain(): PlanProposal = PlanProposal(
    id = id,
    scope = if (scope == PlanProposalScopeDto.WEEK) ProposalScope.Week else ProposalScope.Day,
    startDate = LocalDate.parse(startDate),
    endDate = LocalDate.parse(endDate),
    status = when (status) {
        PlanProposalStatusDto.OPEN -> ProposalStatus.Open
        PlanProposalStatusDto.APPLIED -> ProposalStatus.Applied
        PlanProposalStatusDto.DISCARDED -> ProposalStatus.Discarded
        // An unrecognised proposal status is treated as Expired, the same as for suggestions.
        PlanProposalStatusDto.EXPIRED, PlanProposalStatusDto.UNKNOWN -> ProposalStatus.Expired
    },
    version = version,
    request = ProposalRequest(
        scope = if (scope == PlanProposalScopeDto.WEEK) ProposalScope.Week else ProposalScope.Day,
        startDate = LocalDate.parse(startDate),
        slots = options.mealTypes.map { it.toSlot() }.toSet(),
        keepPlanned = options.keepPlanned,
        preferFavourites = options.preferFavourites,
        avoidRecent = options.avoidRecent,
    ),
    libraryMealCount = libraryMealCount,
    summary = summary.let {
        // The request above is rebuilt from the proposal's stored options. Its meal types are
        // collected into a set, so duplicate or reordered wire values collapse. The summary counts
        // are copied as sent and are not recomputed from the days' slots.
        ProposalSummary(
            slotCount = it.slotCount,
            fillCount = it.fillCount,
            skipCount = it.skipCount,
            replacesCount = it.replacesCount,
            appliedCount = it.appliedCount,
            conflictCount = it.conflictCount,
            failedCount = it.failedCount,
            staleCount = it.staleCount,
        )
    },
    days = days.map { day ->
        val d = LocalDate.parse(day.date)
        // Each day's date string is parsed once and shared by all of that day's slots; a malformed
        // day date throws and aborts the whole proposal mapping.
        ProposalDay(date = d, slots = day.slots.map { it.toDomain(d) })
    },
)

/** Wire candidate row → domain (warning date parsed leniently). */
fun ProposalCandidateDto.toDomain(): ProposalCandidate = ProposalCandidate(
    meal = meal.toRef(),
    eligible = eligible,
    reasons = reasons.map { it.toDomain() },
    warnings = warnings.map { ProposalWarning(it.code, it.date?.let { d -> runCatching { LocalDate.parse(d) }.getOrNull() }) },
)

/**
 * Per-slot apply result. Its date is parsed strictly, so a malformed date throws, as it does for
 * proposal days.
 */
private fun ApplySlotResultDto.toDomain() = SlotApplyResult(
    date = LocalDate.parse(date),
    slot = mealType.toSlot(),
    outcome = when (outcome) {
        ApplySlotResultOutcomeDto.APPLIED -> ApplyOutcome.Applied
        ApplySlotResultOutcomeDto.CONFLICT -> ApplyOutcome.Conflict
        ApplySlotResultOutcomeDto.ALREADY_APPLIED -> ApplyOutcome.AlreadyApplied
        // FAILED and an unrecognised outcome both map to Failed, so an outcome the client cannot
        // read is never reported as applied.
        ApplySlotResultOutcomeDto.FAILED, ApplySlotResultOutcomeDto.UNKNOWN -> ApplyOutcome.Failed
    },
    code = code,
    currentVersion = currentVersion,
)

/**
 * Pairs the aggregate counts and the per-slot results with the proposal returned alongside them.
 * That proposal goes through the full proposal mapper, so any strict date failure inside it also
 * fails this result.
 */
fun PlanProposalApplyResultDto.toDomain() = ProposalApplyResult(
    appliedCount = appliedCount,
    conflictCount = conflictCount,
    failedCount = failedCount,
    results = results.map { it.toDomain() },
    proposal = proposal.toDomain(),
)
