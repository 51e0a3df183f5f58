/*
 * Converts the two received-recipe network shapes into domain types. The summary DTO and the full
 * DTO both pass their shared fields through one private builder, so the sender, the sent time and
 * the opened flag are mapped in one place. The full DTO also converts its meal with toRecipe and
 * wraps both results in a ReceivedRecipePage.
 */
@file:JvmName("RecipeSendRepositoryKt")

package com.velnotra.data.repository

import com.velnotra.data.mapper.toRecipe
import com.velnotra.model.follow.ReceivedRecipe
import com.velnotra.model.follow.ReceivedRecipePage
import com.velnotra.network.generated.PersonSummaryDto
import com.velnotra.network.generated.ReceivedRecipeDto
import com.velnotra.network.generated.ReceivedRecipeSummaryDto

import java.time.Instant

// Unparseable timestamps fall back to the epoch.
private fun at(iso: String): Instant = runCatching { Instant.parse(iso) }.getOrDefault(Instant.EPOCH)

/**
 * A recipe counts as opened whenever openedAt is present, whatever its text; createdAt becomes
 * sentAt.
 */
private fun received(
    id: String,
    from: PersonSummaryDto,
    note: String?,
    createdAt: String,
    openedAt: String?,
    savedMealId: String?,
    name: String,
    imageUrl: String?,
    totalMinutes: Int?,
) = ReceivedRecipe(
    id = id,
    from = from.toDomain(),
    note = note,
    sentAt = at(createdAt),
    opened = openedAt != null,
    savedMealId = savedMealId,
    name = name,
    imageUrl = imageUrl,
    totalMinutes = totalMinutes,
)

fun ReceivedRecipeSummaryDto.toDomain() = received(
    id, from, note, createdAt, openedAt, savedMealId, name, imageUrl, totalMinutes,
)

/**
 * The page holds the same ReceivedRecipe that a summary would yield, plus the recipe built from
 * meal.
 */
fun ReceivedRecipeDto.toDomain() = ReceivedRecipePage(
    received = received(
        id, from, note, createdAt, openedAt, savedMealId, name, imageUrl, totalMinutes,
    ),
    recipe = meal.toRecipe(),
)
