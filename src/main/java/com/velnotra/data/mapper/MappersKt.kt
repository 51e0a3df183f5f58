package com.velnotra.data.mapper

import com.velnotra.model.FamilyRole
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.FamilyCalendar
import com.velnotra.model.plan.Reactions
import com.velnotra.model.plan.Reactor
import com.velnotra.model.plan.SlotEntry
import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.plan.WeekPlan
import com.velnotra.model.session.EmailChallenge
import com.velnotra.model.session.FamilyMembership
import com.velnotra.model.session.Me
import com.velnotra.model.session.PhoneChallenge
import com.velnotra.model.session.UserProfile
import com.velnotra.network.generated.ChallengeDto
import com.velnotra.network.generated.DayPlanDto
import com.velnotra.network.generated.FamilyDto
import com.velnotra.network.generated.MeDto
import com.velnotra.network.generated.MealPlanEntryDto
import com.velnotra.network.generated.MealStatusDto
import com.velnotra.network.generated.MealSummaryDto
import com.velnotra.network.generated.ReactionListDto
import com.velnotra.network.generated.ReactionSummaryDto
import com.velnotra.network.generated.SlotDto
import com.velnotra.network.generated.VisibilityDto
import com.velnotra.network.generated.WeekPlanDto
import java.time.Instant
import java.time.LocalDate

/** Generated DTO → the domain models the app uses. */
fun MeDto.toDomain(): Me = Me(
    user = UserProfile(
        id = user.id,
        displayName = user.displayName,
        needsDisplayName = user.onboarding.displayNameRequired,
        email = user.linkedEmail?.email,
        phone = user.linkedPhone?.phoneNumber,
        since = runCatching { Instant.parse(user.createdAt) }.getOrNull(),
        photoUrl = user.avatarUrl,
    ),
    family = family?.let {
        // A null family gives null membership, and any role other than ADMIN, including an
        // unrecognised one, becomes Member.
        FamilyMembership(
            id = it.id,
            name = it.name,
            timezone = it.timezone,
            role = if (it.role == com.velnotra.network.generated.FamilyRoleDto.ADMIN) FamilyRole.Admin else FamilyRole.Member,
        )
    },
)

/**
 * The phone number comes from the caller, not the DTO, and an unparsable resendAvailableAt becomes
 * 0L, the epoch start, which is earlier than any real clock time.
 */
fun ChallengeDto.toDomain(phone: String): PhoneChallenge = PhoneChallenge(
    challengeId = challengeId,
    phoneNumber = phone,
    resendAvailableAtEpochMs = runCatching { Instant.parse(resendAvailableAt).toEpochMilli() }.getOrDefault(0L),
)

fun ChallengeDto.toEmailChallenge(email: String): EmailChallenge = EmailChallenge(
    challengeId = challengeId,
    email = email,
    resendAvailableAtEpochMs = runCatching { Instant.parse(resendAvailableAt).toEpochMilli() }.getOrDefault(0L),
)

/** A family's meal plan is organised by the family's calendar day, never the device's. */
fun FamilyDto.toCalendar(): FamilyCalendar =
    FamilyCalendar(familyId = id, today = LocalDate.parse(today), timezone = timezone)

fun com.velnotra.network.generated.MealTypeDto.toSlot(): MealSlot = when (this) {
    com.velnotra.network.generated.MealTypeDto.BREAKFAST -> MealSlot.Breakfast
    com.velnotra.network.generated.MealTypeDto.LUNCH -> MealSlot.Lunch
    com.velnotra.network.generated.MealTypeDto.SNACKS -> MealSlot.Snacks
    com.velnotra.network.generated.MealTypeDto.DINNER -> MealSlot.Dinner
    // Unknown slots fall back to dinner.
    com.velnotra.network.generated.MealTypeDto.UNKNOWN -> MealSlot.Dinner
}

/**
 * The inverse of toSlot, except that UNKNOWN is never produced, so UNKNOWN maps to Dinner and then
 * back to DINNER.
 */
fun MealSlot.toDto(): com.velnotra.network.generated.MealTypeDto = when (this) {
    MealSlot.Breakfast -> com.velnotra.network.generated.MealTypeDto.BREAKFAST
    MealSlot.Lunch -> com.velnotra.network.generated.MealTypeDto.LUNCH
    MealSlot.Snacks -> com.velnotra.network.generated.MealTypeDto.SNACKS
    MealSlot.Dinner -> com.velnotra.network.generated.MealTypeDto.DINNER
}

// The API names reactions, the UI shows glyphs. These two maps are the whole translation.
private val REACTION_NAMES: Map<String, String> = mapOf(
    "\uD83D\uDE0B" to "YUM",
    "❤\uFE0F" to "HEART",
    "\uD83D\uDC4D" to "THUMBS_UP",
    "\uD83D\uDD25" to "FIRE",
    "\uD83D\uDE4C" to "HANDS",
)
/**
 * Inverts REACTION_NAMES, which only works while every wire name is unique; if two glyphs shared a
 * name, associate would keep the later one.
 */
private val REACTION_GLYPHS: Map<String, String> = REACTION_NAMES.entries.associate { it.value to it.key }

/**
 * An unknown glyph is sent unchanged, so reactionWire("X") returns "X".
 */
fun reactionWire(emoji: String): String = REACTION_NAMES[emoji] ?: emoji
/**
 * reactionGlyph("HEART") returns the glyph keyed to HEART, while an unknown name such as "WAVE"
 * comes back as "WAVE".
 */
fun reactionGlyph(wire: String): String = REACTION_GLYPHS[wire] ?: wire

/**
 * counts keeps the server's order as a list of pairs, and a null mine stays null.
 */
fun ReactionSummaryDto.toDomain(): Reactions = Reactions(
    total = total,
    counts = byEmoji.map { reactionGlyph(it.emoji) to it.count },
    mine = mine?.let { reactionGlyph(it) },
)

/**
 * A malformed updatedAt gives a reactor with a null time instead of failing the whole list.
 */
fun ReactionListDto.toDomain(): List<Reactor> = reactions.map {
    Reactor(
        person = it.user.toDomain(),
        emoji = reactionGlyph(it.emoji),
        isAdmin = it.role == com.velnotra.network.generated.FamilyRoleDto.ADMIN,
        at = runCatching { Instant.parse(it.updatedAt) }.getOrNull(),
    )
}

/**
 * Shared by reactors, eatenBy, plannedBy and updatedBy.
 */
private fun com.velnotra.network.generated.UserRefDto.toDomain() =
    com.velnotra.model.plan.PersonRef(id = id, displayName = displayName)

/**
 * Items are sorted by ascending position before mapping, and because sortedBy is stable, items
 * with equal positions keep their server order. A null eatenAt stays null, but a malformed one
 * throws DateTimeParseException because it is not wrapped in runCatching.
 */
fun MealPlanEntryDto.toDomain(): SlotEntry = SlotEntry(
    id = id,
    version = version,
    items = items.sortedBy { it.position }.map {
        // isMain is true only for the MAIN role, and archived is true only for ARCHIVED status.
        com.velnotra.model.plan.PlanItem(
            id = it.id,
            isMain = it.role == com.velnotra.network.generated.PlanItemRoleDto.MAIN,
            meal = com.velnotra.model.plan.MealRef(
                id = it.meal.id,
                name = it.meal.name,
                imageUrl = it.meal.imageUrl,
                archived = it.meal.status == MealStatusDto.ARCHIVED,
                hasRecipeDetails = it.meal.hasRecipeDetails,
            ),
        )
    },
    reactions = reactions.toDomain(),
    eatenAt = eatenAt?.let(Instant::parse),
    eatenBy = eatenBy?.toDomain(),
    plannedBy = plannedBy.toDomain(),
    updatedBy = updatedBy.toDomain(),
)

/**
 * A null entry yields a slot with no planned meal.
 */
fun SlotDto.toDomain(): SlotPlan = SlotPlan(
    slot = mealType.toSlot(),
    entry = entry?.toDomain(),
    pendingSuggestions = pendingSuggestionCount,
)

/**
 * The date must be ISO yyyy-MM-dd or parsing throws, and if two slots share a meal type, both are
 * kept.
 */
fun DayPlanDto.toDomain(): DayPlan = DayPlan(
    date = LocalDate.parse(date),
    isPast = isPast,
    plannedCount = plannedSlotCount,
    eatenCount = eatenSlotCount,
    pendingSuggestions = pendingSuggestionCount,
    // Always in MealSlot declaration order.
    slots = slots.map { it.toDomain() }.sortedBy { it.slot.ordinal },
)

/**
 * Days keep the server's order and are not sorted, unlike the slots inside each day.
 */
fun WeekPlanDto.toDomain(): WeekPlan = WeekPlan(
    startDate = LocalDate.parse(startDate),
    plannedCount = plannedSlotCount,
    slotCount = slotCount,
    eatenCount = eatenSlotCount,
    days = days.map { it.toDomain() },
)

/**
 * Category names and ids are mapped as two parallel lists in the same order. A bad lastCookedDate
 * or updatedAt becomes null, and isPublic is true only for PUBLIC.
 */
fun MealSummaryDto.toDomain(): MealSummary = MealSummary(
    id = id,
    name = name,
    imageUrl = imageUrl,
    isFavorite = isFavorite,
    hasRecipeDetails = hasRecipeDetails,
    categories = categories.map { it.name },
    lastCookedDate = lastCookedDate?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
    plannedCount = plannedCount,
    difficulty = difficulty?.toDomain(),
    prepMinutes = prepTimeMinutes,
    cookMinutes = cookTimeMinutes,
    archived = status == MealStatusDto.ARCHIVED,
    isPublic = visibility == VisibilityDto.PUBLIC,
    categoryIds = categories.map { it.id },
    savedVideo = savedVideo,
    updatedAt = runCatching { Instant.parse(updatedAt) }.getOrNull(),
    toCheck = toCheck,
    // No creator gives null; a creator without an id becomes "former-member".
    addedById = createdBy?.let { it.id ?: "former-member" },
)
