package com.velnotra.data.repository

import com.velnotra.data.mapper.toSlot
import com.velnotra.model.meal.Aisle
import com.velnotra.model.meal.FamilyReminder
import com.velnotra.model.meal.GroceryLine
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.meal.LineSource
import com.velnotra.model.meal.Units
import com.velnotra.model.plan.PersonRef
import com.velnotra.network.generated.AisleDto
import com.velnotra.network.generated.GroceryItemDto
import com.velnotra.network.generated.GroceryItemOriginDto
import com.velnotra.network.generated.GroceryListDto
import com.velnotra.network.generated.GroceryListStatusDto
import com.velnotra.network.generated.GroceryReminderDto

import java.time.Instant
import java.time.LocalDate

import kotlinx.serialization.json.JsonPrimitive

/**
 * Returns null when remindAt is not an ISO-8601 instant or listStartDate is not an ISO local date.
 */
private fun GroceryReminderDto.toDomain(): FamilyReminder? {
    val remindAtInstant = runCatching { Instant.parse(remindAt) }.getOrNull() ?: return null
    val listStartLocal = runCatching { LocalDate.parse(listStartDate) }.getOrNull() ?: return null
    val creator = PersonRef(createdBy.id, createdBy.displayName)
    val notified = recipients.map { PersonRef(it.id, it.displayName) }
    return FamilyReminder(
        id = id, listId = listId, listStartDate = listStartLocal,
        lineId = itemId, lineName = itemName, remindAt = remindAtInstant,
        createdBy = creator, recipients = notified,
    )
}

private fun AisleDto.toDomain(): Aisle = when (this) {
    AisleDto.PRODUCE -> Aisle.Produce
    AisleDto.DAIRY -> Aisle.Dairy
    AisleDto.BAKERY -> Aisle.Bakery
    AisleDto.GRAINS -> Aisle.Grains
    AisleDto.SPICES -> Aisle.Spices
    // UNKNOWN folds into Other, so Aisle.toDto sends such lines back as OTHER.
    AisleDto.OTHER, AisleDto.UNKNOWN -> Aisle.Other
}

internal fun Aisle.toDto(): AisleDto = when (this) {
    Aisle.Produce -> AisleDto.PRODUCE
    Aisle.Dairy -> AisleDto.DAIRY
    Aisle.Bakery -> AisleDto.BAKERY
    Aisle.Grains -> AisleDto.GRAINS
    Aisle.Spices -> AisleDto.SPICES
    Aisle.Other -> AisleDto.OTHER
}

private fun GroceryItemDto.toDomain(): GroceryLine {
    val unitSlug = Units.short_(unit)
    val aisleDomain = aisle.toDomain()
    // Any origin other than FROM_PLAN, including a null one, counts as not from the plan.
    val isPlanned = origin == GroceryItemOriginDto.FROM_PLAN
    val checker = checkedBy?.let { PersonRef(it.id, it.displayName) }
    // Sources without a meal name or a parseable date are skipped.
    val rows = sources.mapNotNull { source ->
        val name = (source.meal["name"] as? JsonPrimitive)?.content ?: return@mapNotNull null
        val day = runCatching { LocalDate.parse(source.date) }.getOrNull() ?: return@mapNotNull null
        // Only the meal name is required; mealId stays null when the meal has no primitive id.
        LineSource(
            mealId = (source.meal["id"] as? JsonPrimitive)?.content,
            mealName = name, date = day, slot = source.mealType.toSlot(),
            quantity = source.quantity, unit = source.unit,
        )
    }
    return GroceryLine(
        id = id, name = name, quantity = quantity, unit = unitSlug, aisle = aisleDomain,
        fromPlan = isPlanned, isStaple = isStaple, note = note, isChecked = checked,
        checkedBy = checker, sources = rows,
        usualQuantity = usualQuantity, usualUnit = usualUnit,
    )
}

/**
 * startDate and endDate have no fallback: a malformed one throws DateTimeParseException here,
 * while a malformed completedAt only becomes null.
 */
private fun GroceryListDto.toDomain(): GroceryList = GroceryList(
    id = id, startDate = LocalDate.parse(startDate), endDate = LocalDate.parse(endDate),
    isActive = status == GroceryListStatusDto.ACTIVE, staplesSkipped = staplesSkipped,
    // Lines are flattened across groups; the first line per id wins.
    items = groups.flatMap { it.items }.map { it.toDomain() }.distinctBy { it.id },
    completedAt = completedAt?.let { runCatching { Instant.parse(it) }.getOrNull() },
)
