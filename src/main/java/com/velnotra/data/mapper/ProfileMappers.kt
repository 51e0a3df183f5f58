package com.velnotra.data.mapper

import com.velnotra.model.Difficulty
import com.velnotra.model.FamilyRole
import com.velnotra.model.family.ActivityEvent
import com.velnotra.model.family.CodeChallenge
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.FamilyShare
import com.velnotra.model.family.InboxContent
import com.velnotra.model.family.InboxNotification
import com.velnotra.model.family.InboxPage
import com.velnotra.model.family.Invitation
import com.velnotra.model.family.InvitationGlance
import com.velnotra.model.family.InvitationLinkStatus
import com.velnotra.model.family.InvitationPreview
import com.velnotra.model.family.InviteBlocker
import com.velnotra.model.family.InviteDelivery
import com.velnotra.model.family.Invitee
import com.velnotra.model.family.NotificationSetting
import com.velnotra.model.family.ReceivedInvitation
import com.velnotra.model.family.SharedDay
import com.velnotra.model.family.SharedDish
import com.velnotra.model.family.SharedPlan
import com.velnotra.model.family.SharedRecipe
import com.velnotra.model.family.SharedRecipePage
import com.velnotra.model.family.SharedRecipeSummary
import com.velnotra.model.family.SharedSlot
import com.velnotra.model.family.SignInMethod
import com.velnotra.model.family.SignInProvider
import com.velnotra.model.meal.RecipeIngredient
import com.velnotra.model.meal.Units
import com.velnotra.model.plan.PersonRef
import com.velnotra.network.generated.ActivityEventDto
import com.velnotra.network.generated.ChallengeDto
import com.velnotra.network.generated.CreateInvitationRoleDto
import com.velnotra.network.generated.CreatedInvitationDeliveryDto
import com.velnotra.network.generated.CreatedInvitationDto
import com.velnotra.network.generated.FamilyMemberDto
import com.velnotra.network.generated.FamilyRoleDto
import com.velnotra.network.generated.FamilyShareDirectionDto
import com.velnotra.network.generated.FamilyShareDto
import com.velnotra.network.generated.FamilyShareScopeDto
import com.velnotra.network.generated.FamilyShareStatusDto
import com.velnotra.network.generated.InvitationDto
import com.velnotra.network.generated.InvitationPreviewBlockedByDto
import com.velnotra.network.generated.InvitationPreviewDto
import com.velnotra.network.generated.InvitationPreviewStatusDto
import com.velnotra.network.generated.InvitationSignedOutPreviewDto
import com.velnotra.network.generated.MeUserSignInMethodsDto
import com.velnotra.network.generated.MealTypeDto
import com.velnotra.network.generated.NotificationDto
import com.velnotra.network.generated.NotificationPageDto
import com.velnotra.network.generated.NotificationPreferenceDto
import com.velnotra.network.generated.ReceivedInvitationDto
import com.velnotra.network.generated.ReceivedInvitationSentToDto
import com.velnotra.network.generated.SharedFamilyRecipeDto
import com.velnotra.network.generated.SharedPlanDto
import com.velnotra.network.generated.SharedRecipeSummaryPageDto
import com.velnotra.network.generated.SignInMethodDto

import java.time.Instant
import java.time.LocalDate

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** ISO-8601 instant string → [Instant]; null on absent or malformed input. */
private fun instant(s: String?): Instant? =
    s?.let { runCatching { Instant.parse(it) }.getOrNull() }

/** A roster row → [FamilyMember]; `ADMIN` maps to [FamilyRole.Admin], anything else to a member. */
fun FamilyMemberDto.toDomain(): FamilyMember = FamilyMember(
    userId = userId,
    displayName = displayName,
    email = email,
    role = if (role == FamilyRoleDto.ADMIN) FamilyRole.Admin else FamilyRole.Member,
    joinedAt = instant(joinedAt),
    isMe = isMe,
    photoUrl = avatarUrl,
    phone = phoneNumber,
)

/**
 * A pending **list** row → [Invitation]. [Invitation.invitee] is the phone number when
 * [InvitationDto.phoneNumber] is present, else the email. Blank names and invite URLs map to null.
 */
fun InvitationDto.toDomain(): Invitation {
    // The local copy lets the null check smart-cast. A phone number wins over an email even when
    // both are present.
    val phone = phoneNumber
    // When neither a phone number nor an email is present, sentTo is still an email invitee, built
    // from an empty string.
    return Invitation(
        id = id,
        invitee = if (phone != null) Invitee.Phone(phone) else Invitee.Email(email ?: ""),
        invitedBy = PersonRef(invitedBy.id, invitedBy.displayName),
        expiresAt = instant(expiresAt),
        createdAt = instant(createdAt),
        name = name?.takeIf { it.isNotBlank() },
        asAdmin = role == CreateInvitationRoleDto.ADMIN,
        inviteUrl = inviteUrl?.takeIf { it.isNotBlank() },
    )
}

/**
 * The **just-minted** row → [Invitation], keeping its real [Invitation.id] and carrying the
 * [Invitation.delivery] channel. [Invitation.invitee] is the phone number when present, else the email.
 */
fun CreatedInvitationDto.toDomain(): Invitation {
    // Same rule as the list mapper: the local allows the smart cast, and phone wins over email.
    val phone = phoneNumber
    // Apart from delivery, the fields map exactly as in the list mapper, with blank names and URLs
    // as null.
    return Invitation(
        id = id,
        invitee = if (phone != null) Invitee.Phone(phone) else Invitee.Email(email ?: ""),
        invitedBy = PersonRef(invitedBy.id, invitedBy.displayName),
        expiresAt = instant(expiresAt),
        createdAt = instant(createdAt),
        name = name?.takeIf { it.isNotBlank() },
        asAdmin = role == CreateInvitationRoleDto.ADMIN,
        inviteUrl = inviteUrl?.takeIf { it.isNotBlank() },
        delivery = when (delivery) {
            // This when has no else branch, so a new delivery constant fails to compile until it
            // is mapped.
            CreatedInvitationDeliveryDto.SMS -> InviteDelivery.Sms
            // Only the EMAIL channel gives Email; SMS gives Sms above.
            CreatedInvitationDeliveryDto.EMAIL -> InviteDelivery.Email
            // An unrecognised channel is treated as a share, not as SMS or email.
            CreatedInvitationDeliveryDto.SHARE, CreatedInvitationDeliveryDto.UNKNOWN -> InviteDelivery.Share
        },
    )
}

/** An inbox row → [ReceivedInvitation]; its [ReceivedInvitation.id] is the accept/decline id. */
fun ReceivedInvitationDto.toDomain(): ReceivedInvitation = ReceivedInvitation(
    id = id,
    familyName = family.name,
    memberCount = family.memberCount,
    invitedBy = PersonRef(invitedBy.id, invitedBy.displayName),
    expiresAt = instant(expiresAt),
)

/** The wire preview status → the link's [InvitationLinkStatus]; `PENDING` is the only open one. */
private fun InvitationPreviewStatusDto.toLinkStatus(): InvitationLinkStatus = when (this) {
    // Only PENDING yields Open. EXPIRED and every other status yield a closed link.
    InvitationPreviewStatusDto.PENDING -> InvitationLinkStatus.Open
    // Expired stays distinct from Withdrawn, so a lapsed link and a cancelled one can be told
    // apart.
    InvitationPreviewStatusDto.EXPIRED -> InvitationLinkStatus.Expired
    // CANCELLED and the unknown fallback both read as withdrawn.
    InvitationPreviewStatusDto.CANCELLED, InvitationPreviewStatusDto.UNKNOWN -> InvitationLinkStatus.Withdrawn
}

/**
 * A signed-out preview row → [InvitationGlance]. Blank invitee fields map to null.
 */
fun InvitationSignedOutPreviewDto.toDomain(): InvitationGlance = InvitationGlance(
    familyName = familyName,
    invitedByFirstName = invitedByFirstName?.takeIf { it.isNotBlank() },
    sentToPhone = sentTo == ReceivedInvitationSentToDto.PHONE,
    sentToMasked = sentToMasked,
    status = status.toLinkStatus(),
    expiresAt = instant(expiresAt),
    asAdmin = role == CreateInvitationRoleDto.ADMIN,
    inviteeName = inviteeName?.takeIf { it.isNotBlank() },
    inviteePhone = inviteePhoneNumber?.takeIf { it.isNotBlank() },
)

/** A signed-in preview row → [InvitationPreview], mapping the server's blocker code to a [InviteBlocker]. */
fun InvitationPreviewDto.toDomain(): InvitationPreview = InvitationPreview(
    familyId = family.id,
    familyName = family.name,
    memberCount = family.memberCount,
    invitedBy = PersonRef(invitedBy.id, invitedBy.displayName),
    sentToPhone = sentTo == ReceivedInvitationSentToDto.PHONE,
    sentToMasked = sentToMasked,
    status = status.toLinkStatus(),
    expiresAt = instant(expiresAt),
    blockedBy = when (blockedBy) {
        // A null blocker means nothing blocks acceptance. As with delivery, the when covers every
        // constant without else, so a new blocker code must be mapped here before this compiles.
        null -> null
        // An unverified email gets its own blocker, kept apart from a recipient mismatch.
        InvitationPreviewBlockedByDto.EMAIL_NOT_VERIFIED -> InviteBlocker.EmailNotVerified
        // A recipient mismatch reads as the wrong account being signed in.
        InvitationPreviewBlockedByDto.INVITATION_RECIPIENT_MISMATCH -> InviteBlocker.WrongAccount
        // A missing display name is reported as a name that needs entering.
        InvitationPreviewBlockedByDto.DISPLAY_NAME_REQUIRED -> InviteBlocker.NameNeeded
        // Already being in the family is reported as its own blocker.
        InvitationPreviewBlockedByDto.ALREADY_IN_FAMILY -> InviteBlocker.AlreadyInFamily
        // Any blocker code the client doesn't know reaches the UI as Other, not as a specific
        // reason.
        InvitationPreviewBlockedByDto.UNKNOWN -> InviteBlocker.Other
    },
    asAdmin = role == CreateInvitationRoleDto.ADMIN,
    inviteeName = inviteeName.takeIf { !it.isNullOrBlank() },
    inviteePhone = inviteePhoneNumber?.takeIf { it.isNotBlank() },
)

/**
 * An activity row → [ActivityEvent], or null when its [ActivityEventDto.createdAt]
 * is unparseable so a bad row drops instead of aborting the page.
 *
 * [ActivityEvent.actor] is from [ActivityEventDto.actor] (null when absent), and
 * [ActivityEvent.details] keeps only the primitive values of [ActivityEventDto.metadata],
 * as strings.
 */
fun ActivityEventDto.toDomain(): ActivityEvent? {
    // A row without a parseable createdAt is dropped here, while a bad or missing date in any
    // other field only nulls that field. Checking first keeps the row from being built at all.
    val created = instant(createdAt) ?: return null
    // Objects, arrays and JSON null are dropped, and numbers and booleans keep their text. For
    // example {"count": 3, "ok": true, "tags": [1], "x": null} becomes {"count": "3", "ok":
    // "true"}.
    return ActivityEvent(
        id = id,
        type = eventType.wire,
        actor = actor?.let { PersonRef(it.id, it.displayName) },
        details = metadata.mapNotNull { (k, v) ->
            (v as? JsonPrimitive)?.contentOrNull?.let { k to it }
        }.toMap(),
        at = created,
    )
}

/**
 * A [NotificationDto] row → [InboxNotification], or null when its [NotificationDto.createdAt]
 * is unparseable so a bad row drops instead of aborting the page.
 *
 * Reads the keys `date`, `mealType`, `suggestionId`, `personId` and `sendId` from [NotificationDto.data]
 * as primitive strings.
 */
fun NotificationDto.toDomain(): InboxNotification? {
    // Only createdAt is required; readAt may be absent or malformed and then maps to null, which
    // leaves the row in the page.
    val created = instant(createdAt) ?: return null
    // A key holding JSON null, an object or an array reads the same as a missing key.
    fun field(key: String): String? = (data[key] as? JsonPrimitive)?.contentOrNull
    // The content map takes every primitive entry of data, including the keys read one by one
    // below. A malformed date or unmatched mealType nulls only that field.
    return InboxNotification(
        id = id,
        type = type.wire,
        title = title,
        body = body,
        entityType = entityType,
        entityId = entityId,
        date = field("date")?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
        slot = field("mealType")?.let { wire ->
            MealTypeDto.entries.firstOrNull { it.wire == wire && it != MealTypeDto.UNKNOWN }?.toSlot()
        },
        suggestionId = field("suggestionId"),
        readAt = instant(readAt),
        createdAt = created,
        content = InboxContent.of(
            type.wire,
            data.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.contentOrNull?.let { k to it } }.toMap(),
        ),
        // Null when the backend omits them.
        personId = field("personId"),
        sendId = field("sendId"),
    )
}

/**
 * A [NotificationPageDto] → the inbox [InboxPage]: the mapped rows, a cursor when the server
 * says another page exists, and the server's `unreadCount`. The cursor is only carried when
 * `pageInfo.hasMore` (else null). A page can still be empty (every row dropped for an
 * unparseable date) with a live cursor.
 */
fun NotificationPageDto.toDomain(): InboxPage = InboxPage(
    items = items.mapNotNull { it.toDomain() },
    nextCursor = pageInfo.nextCursor.takeIf { pageInfo.hasMore },
    unreadCount = unreadCount,
)

/** A notification preference row → [NotificationSetting]. */
fun NotificationPreferenceDto.toDomain(): NotificationSetting = NotificationSetting(
    type = type.wire,
    pushEnabled = pushEnabled,
    locked = locked,
)

/**
 * A sign-in method row → [SignInMethod]. `GOOGLE`/`PHONE`/`EMAIL` → the matching provider,
 * carrying the backend's [SignInMethodDto.label] verbatim; `UNKNOWN` drops the row.
 */
fun SignInMethodDto.toDomain(): SignInMethod? {
    // UNKNOWN maps to null, and the elvis below returns null for the whole row, so callers never
    // see an unknown provider.
    val provider = when (provider) {
        // Each known provider maps one to one.
        MeUserSignInMethodsDto.GOOGLE -> SignInProvider.Google
        // The phone provider maps to Phone.
        MeUserSignInMethodsDto.PHONE -> SignInProvider.Phone
        // The email provider maps to Email.
        MeUserSignInMethodsDto.EMAIL -> SignInProvider.Email
        // UNKNOWN is mapped explicitly rather than by else, so a new provider constant must be
        // handled here before this compiles.
        MeUserSignInMethodsDto.UNKNOWN -> null
    } ?: return null
    // The id and label are passed through untouched, with no trimming or formatting.
    return SignInMethod(id = id, provider = provider, label = label)
}

/**
 * A [ChallengeDto] → [CodeChallenge], carrying where the code was sent.
 * [CodeChallenge.resendAvailableAtEpochMs] is the epoch time from [ChallengeDto.resendAvailableAt]
 * (null/unparseable → 0).
 */
fun ChallengeDto.toCodeChallenge(sentTo: String): CodeChallenge = CodeChallenge(
    challengeId = challengeId,
    sentTo = sentTo,
    resendAvailableAtEpochMs = instant(resendAvailableAt)?.toEpochMilli() ?: 0L,
)

// -- Family shares ---------------------------------------------------------------------------------

/**
 * A [FamilyShareDto] → [FamilyShare]. [FamilyShare.outgoing] from `direction == SHARING`;
 * [FamilyShare.includesRecipes] from `scope == PLAN_AND_RECIPES`; [FamilyShare.startedBy] from
 * `startedBy.displayName`; [FamilyShare.active] unless `status == STOPPED`.
 */
fun FamilyShareDto.toDomain(): FamilyShare = FamilyShare(
    id = id,
    outgoing = direction == FamilyShareDirectionDto.SHARING,
    otherFamilyName = otherFamilyName,
    includesRecipes = scope == FamilyShareScopeDto.PLAN_AND_RECIPES,
    startedAt = instant(startedAt),
    startedBy = (startedBy["displayName"] as? JsonPrimitive)?.contentOrNull,
    active = status != FamilyShareStatusDto.STOPPED,
)

/**
 * A [SharedPlanDto] → [SharedPlan]. Days whose `date` doesn't parse are dropped; each slot's
 * meal type maps through [toSlot] and [SharedDish.recipeRef] rides along as given.
 */
fun SharedPlanDto.toDomain(): SharedPlan = SharedPlan(
    otherFamilyName = otherFamilyName,
    includesRecipes = scope == FamilyShareScopeDto.PLAN_AND_RECIPES,
    days = days.mapNotNull { day ->
        val date = runCatching { LocalDate.parse(day.date) }.getOrNull() ?: return@mapNotNull null
        // A day is kept only if its date parses; its slots and dishes keep their server order.
        // Unlike the notification mapper, UNKNOWN meal types are not filtered here and go to
        // toSlot as given.
        SharedDay(
            date = date,
            isToday = day.isToday,
            slots = day.slots.map { slot ->
                SharedSlot(
                    slot = slot.mealType.toSlot(),
                    dishes = slot.dishes.map { SharedDish(name = it.name, recipeRef = it.mealRef) },
                )
            },
        )
    },
)

// -- Family shared-recipe library ------------------------------------------------------------------

/**
 * Parse a shared-recipe difficulty wire value (`EASY`/`MEDIUM`/`HARD`); anything else,
 * including null, → null.
 */
private fun sharedDifficulty(wire: String?): Difficulty? = when (wire) {
    "EASY" -> Difficulty.Easy
    "MEDIUM" -> Difficulty.Medium
    "HARD" -> Difficulty.Hard
    else -> null
}

/** A [SharedRecipeSummaryPageDto] → the page (items + [SharedRecipePage.total]). */
fun SharedRecipeSummaryPageDto.toDomain(): SharedRecipePage = SharedRecipePage(
    items = items.map { dto ->
        SharedRecipeSummary(
            ref = dto.mealRef,
            name = dto.name,
            photoUrl = dto.imageUrl,
            categories = dto.categories,
            difficulty = sharedDifficulty(dto.difficulty),
        )
    },
    total = totalCount,
)

/**
 * A [SharedFamilyRecipeDto] → [SharedRecipe]; ingredient units are shortened through [Units.short].
 * The mapper does no URL logic.
 */
fun SharedFamilyRecipeDto.toDomain(): SharedRecipe = SharedRecipe(
    ref = mealRef,
    name = name,
    photoUrl = imageUrl,
    categories = categories,
    difficulty = sharedDifficulty(difficulty),
    description = description,
    ingredients = ingredients.map {
        // Only the unit is rewritten, through Units.short; the name, quantity and part pass
        // through unchanged.
        RecipeIngredient(name = it.name, quantity = it.quantity, unit = Units.short(it.unit), part = it.part)
    },
    instructions = instructions,
    notes = notes,
    prepMinutes = prepTimeMinutes,
    cookMinutes = cookTimeMinutes,
    servings = servings,
)
