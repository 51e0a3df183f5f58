/*
 * Implements the meal-plan repository over the generated planner client: each method wraps one API
 * call in `request`, whose second lambda turns the call's result into a domain value inside an
 * `Outcome`. Dates go on the wire as `LocalDate.toString()`, the ISO year-month-day form, and
 * slots pass through `toDto()`. Most writes carry an `expectedVersion`, nullable only for
 * `setMain` and `addItem`. `clear` and the reaction verbs do not map the response, so their slot
 * comes from a local build or from a second call to `day`.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.reactionWire
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toDto
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.Reactor
import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.plan.WeekPlan
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.AddSlotItemDto
import com.velnotra.network.generated.MarkEatenDto
import com.velnotra.network.generated.MealPlannerApi
import com.velnotra.network.generated.SetReactionDto
import com.velnotra.network.generated.SetSlotDto
import java.time.LocalDate

/**
 * `MealPlanRepository` backed by the typed `:network` client's `MealPlannerApi`.
 * Reaction calls return no slot, so a successful set/clear of a reaction
 * re-reads the slot via `mealPlansDay`.
 */
internal class NetworkMealPlanRepository(
    private val network: VelnoTraNetwork,
) : MealPlanRepository {
    /**
     * A getter and not a stored value, so `network.mealPlanner` is read again on every call rather
     * than once when the repository is built.
     */
    private val api: MealPlannerApi get() = network.mealPlanner

    /**
     * Also serves as the re-read step after a reaction, so a change to its arguments or its
     * mapping changes what `react` and `unreact` return.
     */
    override suspend fun day(
        familyId: String,
        date: LocalDate,
    ): Outcome<DayPlan> = request({ api.mealPlansDay(familyId, date.toString()) }, { it.toDomain() })

    override suspend fun week(
        familyId: String,
        startDate: LocalDate,
    ): Outcome<WeekPlan> = request({ api.mealPlansWeek(familyId, startDate.toString()) }, { it.toDomain() })

    /**
     * `expectedVersion` may be null and is put into the request body unchanged.
     */
    override suspend fun setMain(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        mealId: String,
        expectedVersion: Int?,
    ): Outcome<SlotPlan> =
        request(
            {
                api.mealPlansSet(
                    date = date.toString(),
                    mealType = slot.toDto(),
                    familyId = familyId,
                    body = SetSlotDto(mealId = mealId, expectedVersion = expectedVersion),
                )
            },
            { it.toDomain() },
        )

    /**
     * Same path and body shape as `setMain`; only the endpoint and the DTO type differ.
     */
    override suspend fun addItem(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        mealId: String,
        expectedVersion: Int?,
    ): Outcome<SlotPlan> =
        request(
            {
                api.mealPlansAddItem(
                    date = date.toString(),
                    mealType = slot.toDto(),
                    familyId = familyId,
                    body = AddSlotItemDto(mealId = mealId, expectedVersion = expectedVersion),
                )
            },
            { it.toDomain() },
        )

    /**
     * Here the version is required and travels as its own argument beside `itemId`, not in a body.
     */
    override suspend fun removeItem(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        itemId: String,
        expectedVersion: Int,
    ): Outcome<SlotPlan> =
        request(
            {
                api.mealPlansRemoveItem(
                    date = date.toString(),
                    mealType = slot.toDto(),
                    familyId = familyId,
                    itemId = itemId,
                    expectedVersion = expectedVersion,
                )
            },
            { it.toDomain() },
        )

    /**
     * The mapper ignores the response, so callers get the same fixed `SlotPlan(slot, null, 0)`
     * whatever the server now holds.
     */
    override suspend fun clear(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        expectedVersion: Int,
    ): Outcome<SlotPlan> =
        // The response carries no slot, so the emptied slot is rebuilt locally.
        request(
            {
                api.mealPlansRemove(
                    date = date.toString(),
                    mealType = slot.toDto(),
                    familyId = familyId,
                    expectedVersion = expectedVersion,
                )
            },
            { SlotPlan(slot, null, 0) },
        )

    /**
     * The version goes inside `MarkEatenDto`, whereas `clearEaten` passes it as a separate
     * argument.
     */
    override suspend fun markEaten(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        expectedVersion: Int,
    ): Outcome<SlotPlan> =
        request(
            {
                api.mealPlansMarkEaten(
                    date = date.toString(),
                    mealType = slot.toDto(),
                    familyId = familyId,
                    body = MarkEatenDto(expectedVersion = expectedVersion),
                )
            },
            { it.toDomain() },
        )

    override suspend fun clearEaten(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        expectedVersion: Int,
    ): Outcome<SlotPlan> =
        request(
            {
                api.mealPlansClearEaten(
                    date = date.toString(),
                    mealType = slot.toDto(),
                    familyId = familyId,
                    expectedVersion = expectedVersion,
                )
            },
            { it.toDomain() },
        )

    /**
     * Takes no `expectedVersion`, unlike the other writes.
     */
    override suspend fun react(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        emoji: String,
    ): Outcome<SlotPlan> {
        // The call's body is dropped by mapping it to `Unit`; only success or failure is kept.
        val toggled =
            request(
                {
                    // The emoji is converted by `reactionWire` before it is put into the body.
                    api.mealPlansReact(
                        date = date.toString(),
                        mealType = slot.toDto(),
                        familyId = familyId,
                        body = SetReactionDto(emoji = reactionWire(emoji)),
                    )
                },
                { Unit },
            )
        // On success this makes a second request, so one reaction costs two calls.
        return rereadSlot(toggled, familyId, date, slot)
    }

    override suspend fun unreact(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
    ): Outcome<SlotPlan> {
        val toggled =
            request(
                {
                    // Sends no emoji, so what it removes is decided by the other arguments alone.
                    api.mealPlansUnreact(
                        date = date.toString(),
                        mealType = slot.toDto(),
                        familyId = familyId,
                    )
                },
                { Unit },
            )
        return rereadSlot(toggled, familyId, date, slot)
    }

    /**
     * Arguments here are positional, in the order date, slot, family, unlike the named ones
     * elsewhere.
     */
    override suspend fun reactors(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
    ): Outcome<List<Reactor>> =
        request(
            { api.mealPlansReactionList(date.toString(), slot.toDto(), familyId) },
            { it.toDomain() },
        )

    /**
     * A reaction verb returns no slot, so after a successful one the slot is
     * re-read from the day and returned as a [SlotPlan].
     */
    private suspend fun rereadSlot(
        toggled: Outcome<Unit>,
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
    ): Outcome<SlotPlan> =
        when (toggled) {
            is Outcome.Failure -> {
                // The failure is returned unchanged; this compiles because `Failure` fits any
                // `Outcome` type, so no new value is built.
                toggled
            }

            is Outcome.Success -> {
                // If the reaction succeeded but this re-read fails, the caller sees the re-read's
                // failure even though the reaction has been applied. On success, `slot(slot)`
                // picks the asked-for slot out of the day.
                when (val reread = day(familyId, date)) {
                    is Outcome.Success -> Outcome.Success(reread.value.slot(slot))
                    is Outcome.Failure -> reread
                }
            }
        }
}
