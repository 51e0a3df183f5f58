/*
 * Defines the operations on a family's meal board, keyed by family id, date and meal slot. Slot
 * edits and reactions each return the resulting SlotPlan, while week and day read whole plans.
 * Edits carry an expectedVersion, which is nullable only for addItem and setMain; reactions and
 * reads take no version.
 */
package com.velnotra.data.repository

import com.velnotra.model.MealSlot
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.Reactor
import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.plan.WeekPlan
import com.velnotra.model.result.Outcome
import java.time.LocalDate

/**
 * The weekly meal board (add/remove/mark-eaten/react/reactors).
 */
interface MealPlanRepository {
    // --- Plan slots ---
    suspend fun addItem(familyId: String, date: LocalDate, slot: MealSlot, mealId: String, expectedVersion: Int?): Outcome<SlotPlan>
    /**
     * Takes the same parameters as addItem, including the nullable expectedVersion.
     */
    suspend fun setMain(familyId: String, date: LocalDate, slot: MealSlot, mealId: String, expectedVersion: Int?): Outcome<SlotPlan>
    /** Remove a staged item. */
    suspend fun removeItem(familyId: String, date: LocalDate, slot: MealSlot, itemId: String, expectedVersion: Int): Outcome<SlotPlan>
    /**
     * Needs a non-null expectedVersion here, as do removeItem, clearEaten and clear.
     */
    suspend fun markEaten(familyId: String, date: LocalDate, slot: MealSlot, expectedVersion: Int): Outcome<SlotPlan>
    suspend fun clearEaten(familyId: String, date: LocalDate, slot: MealSlot, expectedVersion: Int): Outcome<SlotPlan>
    suspend fun clear(familyId: String, date: LocalDate, slot: MealSlot, expectedVersion: Int): Outcome<SlotPlan>

    // --- Reactions ---
    suspend fun react(familyId: String, date: LocalDate, slot: MealSlot, emoji: String): Outcome<SlotPlan>
    /**
     * Takes no emoji, unlike react, and returns the updated slot.
     */
    suspend fun unreact(familyId: String, date: LocalDate, slot: MealSlot): Outcome<SlotPlan>
    suspend fun reactors(familyId: String, date: LocalDate, slot: MealSlot): Outcome<List<Reactor>>

    // --- Week / day ---
    suspend fun week(familyId: String, startDate: LocalDate): Outcome<WeekPlan>
    /**
     * Reads a single date, where week starts from startDate.
     */
    suspend fun day(familyId: String, date: LocalDate): Outcome<DayPlan>
}
