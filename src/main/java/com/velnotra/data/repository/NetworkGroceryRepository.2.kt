package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.model.meal.FamilyReminder
import com.velnotra.model.meal.GroceryLineInput
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.meal.Staple
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.BuildListDto
import com.velnotra.network.generated.CreateItemDto
import com.velnotra.network.generated.GroceryApi
import com.velnotra.network.generated.SetGroceryReminderDto
import com.velnotra.network.generated.UpdateItemDto
import com.velnotra.network.serialization.Patch
import java.time.Instant
import java.time.LocalDate

/**
 * Live [GroceryRepository] backed by the grocery endpoints of [VelnoTraNetwork]; response bodies are
 * mapped to the domain model and request bodies are built from the domain input.
 */
class NetworkGroceryRepository(private val network: VelnoTraNetwork) : GroceryRepository {

    /**
     * A getter, not a stored field, so every call uses whatever network.grocery returns at that
     * moment.
     */
    private val api: GroceryApi get() = network.grocery

    override suspend fun active(familyId: String): Outcome<GroceryList?> =
        // A GROCERY_LIST_NOT_FOUND miss means there is no active list yet and is reported as
        // Success(null); any other failure, including other not-found errors, still surfaces.
        when (val outcome = request({ api.groceryActive(familyId) }) { list -> list.toDomain() }) {
            is Outcome.Success -> outcome
            is Outcome.Failure ->
                if (outcome.error is DataError.NotFound && outcome.error.code == "GROCERY_LIST_NOT_FOUND") {
                    Outcome.Success(null)
                } else {
                    outcome
                }
        }

    /**
     * This is the same GROCERY_LIST_NOT_FOUND handling as active: a week with no list yields
     * Success(null), and every other failure surfaces.
     */
    override suspend fun week(familyId: String, start: LocalDate): Outcome<GroceryList?> =
        when (val outcome = request({ api.groceryWeek(familyId, start = start.toString()) }) { list -> list.toDomain() }) {
            is Outcome.Success -> outcome
            is Outcome.Failure ->
                if (outcome.error is DataError.NotFound && outcome.error.code == "GROCERY_LIST_NOT_FOUND") {
                    Outcome.Success(null)
                } else {
                    outcome
                }
        }

    /**
     * The start and end dates are sent in ISO-8601 form via LocalDate.toString.
     */
    override suspend fun build(
        familyId: String,
        start: LocalDate,
        end: LocalDate,
        skipStaples: Boolean,
    ): Outcome<GroceryList> =
        request({ api.groceryBuild(familyId, BuildListDto(start.toString(), end.toString(), skipStaples)) }) { it.toDomain() }

    override suspend fun add(familyId: String, listId: String, line: GroceryLineInput): Outcome<GroceryList> =
        request({
            api.groceryAddItem(
                familyId, listId,
                CreateItemDto(line.name.orEmpty().trim(), line.quantity, line.unit, line.aisle?.toDto(), line.note),
            )
        }) { it.toDomain() }

    override suspend fun update(
        familyId: String,
        listId: String,
        itemId: String,
        change: GroceryLineInput,
    ): Outcome<GroceryList> =
        request({
            // Quantity, unit and note are wrapped with Patch.setIfNotNull, while name, aisle and
            // isStaple are passed as plain nullable values. Keep that split when adding fields.
            api.groceryUpdateItem(
                familyId, listId, itemId,
                UpdateItemDto(
                    name = change.name,
                    quantity = Patch.setIfNotNull(change.quantity),
                    unit = Patch.setIfNotNull(change.unit),
                    aisle = change.aisle?.toDto(),
                    note = Patch.setIfNotNull(change.note),
                    isStaple = change.isStaple,
                ),
            )
        }) { it.toDomain() }

    /**
     * The response body is discarded, so only success or failure is reported.
     */
    override suspend fun remove(familyId: String, listId: String, itemId: String): Outcome<Unit> =
        request({ api.groceryRemoveItem(familyId, listId, itemId) }) { }

    /**
     * The flag picks the check or uncheck endpoint. Both return the updated list.
     */
    override suspend fun check(familyId: String, listId: String, itemId: String, checked: Boolean): Outcome<GroceryList> =
        if (checked) {
            request({ api.groceryCheck(familyId, listId, itemId) }) { it.toDomain() }
        } else {
            request({ api.groceryUncheck(familyId, listId, itemId) }) { it.toDomain() }
        }

    override suspend fun complete(familyId: String, listId: String): Outcome<GroceryList> =
        request({ api.groceryComplete(familyId, listId) }) { it.toDomain() }

    /**
     * Only id, name and unit are kept from each staple.
     */
    override suspend fun staples(familyId: String): Outcome<List<Staple>> =
        request({ api.groceryStaples(familyId) }) { page -> page.items.map { Staple(it.id, it.name, it.unit) } }

    /**
     * Reminders the mapper cannot read are dropped from the list, whereas setReminder turns the
     * same case into a failure.
     */
    override suspend fun reminders(familyId: String): Outcome<List<FamilyReminder>> =
        request({ api.groceryReminders(familyId) }) { page -> page.items.mapNotNull { it.toDomain() } }

    override suspend fun setReminder(
        familyId: String,
        listId: String,
        itemId: String,
        at: Instant,
        recipientIds: List<String>,
    ): Outcome<FamilyReminder> =
        when (
            val outcome = request({
                api.grocerySetReminder(familyId, listId, itemId, SetGroceryReminderDto(at.toString(), recipientIds))
            }) { it.toDomain() }
        ) {
            // A reminder the mapper cannot read is reported as an unexpected failure.
            is Outcome.Success -> outcome.value?.let { Outcome.Success(it) } ?: Outcome.Failure(DataError.Unexpected())
            is Outcome.Failure -> outcome
        }

    /**
     * As with remove, only success or failure is reported.
     */
    override suspend fun cancelReminder(familyId: String, listId: String, itemId: String): Outcome<Unit> =
        request({ api.groceryCancelReminder(familyId, listId, itemId) }) { }
}
