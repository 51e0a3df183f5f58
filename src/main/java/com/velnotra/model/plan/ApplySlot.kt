package com.velnotra.model.plan

import com.velnotra.model.MealSlot

import java.time.LocalDate

/**
 * The slot a suggestion lands in. [expectedVersion] is the slot version expected when applying,
 * or null if none.
 */
data class ApplySlot(val date: LocalDate, val slot: MealSlot, val expectedVersion: Int?)
