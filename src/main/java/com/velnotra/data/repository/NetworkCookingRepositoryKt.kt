/*
 * Converts an API cook-session DTO into the domain `CookSession`, flattening the nested meal into
 * its id and name.
 */
@file:JvmName("NetworkCookingRepositoryKt")

package com.velnotra.data.repository

import com.velnotra.data.mapper.toSlot
import com.velnotra.model.meal.CookSession
import com.velnotra.network.generated.CookSessionDto
import com.velnotra.network.generated.CookSessionStatusDto
import java.time.LocalDate

/**
 * Any status other than ACTIVE gives `active = false`. A null `mealType` gives a null slot.
 */
internal fun CookSessionDto.toDomain(): CookSession = CookSession(
    id = id,
    mealId = meal.id,
    mealName = meal.name,
    // An unparseable date is treated as absent.
    date = date?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
    slot = mealType?.toSlot(),
    active = status == CookSessionStatusDto.ACTIVE,
    currentStep = currentStepIndex,
    stepCount = stepCount,
    markedEaten = markedEaten,
)
