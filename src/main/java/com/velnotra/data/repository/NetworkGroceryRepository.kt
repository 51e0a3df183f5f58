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
import com.velnotra.data.error.request
import com.velnotra.model.meal.GroceryLineInput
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

/**
 * Returns null if remindAt fails Instant.parse, for example a value with no zone offset, or if
 * listStartDate is not an ISO local date. The reminders listing drops such nulls and setReminder
 * turns one into an Unexpected failure.
 */
private fun GroceryReminderDto.toDomain(): FamilyReminder? {
    val remindAtInstant = runCatching { Instant.parse(remindAt) }.getOrNull() ?: return null
    val listStartLocal = runCatching { LocalDate.parse(listStartDate) }.getOrNull() ?: return null
    val creator = PersonRef(createdBy.id, createdBy.displayName)
    val notified = recipients.map { PersonRef(it.id, it.displayName) }
    return FamilyReminder(
        id = id, listId = listId, listStart = listStartLocal,
        itemId = itemId, itemName = itemName, at = remindAtInstant,
        createdBy = creator, recipients = notified,
    )
}

/**
 * OTHER and UNKNOWN both map to Other, so an item with an UNKNOWN aisle is sent back as OTHER if
 * its aisle is later passed through toDto.
 */
private fun AisleDto.toDomain(): Aisle = when (this) {
    AisleDto.PRODUCE -> Aisle.Produce
    AisleDto.DAIRY -> Aisle.Dairy
    AisleDto.BAKERY -> Aisle.Bakery
    AisleDto.GRAINS -> Aisle.Grains
    AisleDto.SPICES -> Aisle.Spices
    AisleDto.OTHER, AisleDto.UNKNOWN -> Aisle.Other
}

/**
 * Used by add and update to fill request bodies; the exhaustive when means a new Aisle value will
 * not compile until it is mapped here.
 */
internal fun Aisle.toDto(): AisleDto = when (this) {
    Aisle.Produce -> AisleDto.PRODUCE
    Aisle.Dairy -> AisleDto.DAIRY
    Aisle.Bakery -> AisleDto.BAKERY
    Aisle.Grains -> AisleDto.GRAINS
    Aisle.Spices -> AisleDto.SPICES
    Aisle.Other -> AisleDto.OTHER
}

/**
 * fromPlan is true only for the FROM_PLAN origin, a null checkedBy stays null, and the unit is
 * passed through Units.short before it reaches the domain line.
 */
private fun GroceryItemDto.toDomain(): GroceryLine {
    val unitSlug = Units.short(unit)
    val aisleDomain = aisle.toDomain()
    val isPlanned = origin == GroceryItemOriginDto.FROM_PLAN
    val checker = checkedBy?.let { PersonRef(it.id, it.displayName) }
    // Sources without a meal name or a parseable date are skipped.
    val rows = sources.mapNotNull { source ->
        val name = (source.meal["name"] as? JsonPrimitive)?.content ?: return@mapNotNull null
        val day = runCatching { LocalDate.parse(source.date) }.getOrNull() ?: return@mapNotNull null
        // mealId is read only when the "id" entry is a JSON primitive and is otherwise null,
        // whereas a missing name drops the whole source.
        LineSource(
            mealId = (source.meal["id"] as? JsonPrimitive)?.content,
            mealName = name, date = day, slot = source.mealType.toSlot(),
            quantity = source.quantity, unit = source.unit,
        )
    }
    return GroceryLine(
        id = id, name = name, quantity = quantity, unit = unitSlug, aisle = aisleDomain,
        fromPlan = isPlanned, isStaple = isStaple, note = note, checked = checked,
        checkedBy = checker, sources = rows,
        usualQuantity = usualQuantity, usualUnit = usualUnit,
    )
}

/**
 * startDate and endDate are parsed without runCatching, so a malformed date throws out of this
 * mapper, while an unparseable completedAt just becomes null; active is true only for the ACTIVE
 * status.
 */
private fun GroceryListDto.toDomain(): GroceryList = GroceryList(
    id = id, startDate = LocalDate.parse(startDate), endDate = LocalDate.parse(endDate),
    active = status == GroceryListStatusDto.ACTIVE, staplesSkipped = staplesSkipped,
    // Lines are flattened across groups; the first line per id wins.
    lines = groups.flatMap { it.items }.map { it.toDomain() }.distinctBy { it.id },
    completedAt = completedAt?.let { runCatching { Instant.parse(it) }.getOrNull() },
)

/**
 * Live [GroceryRepository] backed by the grocery endpoints of [VelnoTraNetwork]; response bodies are
 * mapped to the domain model and request bodies are built from the domain input.
 */
class NetworkGroceryRepository(private val network: VelnoTraNetwork) : GroceryRepository {

    // A getter, so network.grocery is read on every access instead of being stored.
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

    // Uses the same not-found rule as active; start is sent in ISO yyyy-MM-dd form through
    // LocalDate.toString.
    override suspend fun week(familyId: String, start: LocalDate): Outcome<GroceryList?> =
        when (val outcome = request({ api.groceryWeek(familyId, startDate = start.toString()) }) { list -> list.toDomain() }) {
            is Outcome.Success -> outcome
            is Outcome.Failure ->
                if (outcome.error is DataError.NotFound && outcome.error.code == "GROCERY_LIST_NOT_FOUND") {
                    Outcome.Success(null)
                } else {
                    outcome
                }
        }

    // Both dates are sent as ISO strings and skipStaples is passed through unchanged.
    override suspend fun build(
        familyId: String,
        start: LocalDate,
        end: LocalDate,
        skipStaples: Boolean,
    ): Outcome<GroceryList> =
        request({ api.groceryBuild(familyId, BuildListDto(start.toString(), end.toString(), skipStaples)) }) { it.toDomain() }

    override suspend fun add(familyId: String, listId: String, line: GroceryLineInput): Outcome<GroceryList> =
        request({
            // A null name becomes an empty string and whitespace is trimmed, so "  milk " is sent
            // as "milk"; quantity, unit and note go as plain values, unlike in update.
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
            // quantity, unit and note are wrapped with Patch.setIfNotNull, while name, aisle and
            // isStaple are passed as nullable values directly.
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

    // The empty mapper discards the response body and yields Outcome<Unit>.
    override suspend fun remove(familyId: String, listId: String, itemId: String): Outcome<Unit> =
        request({ api.groceryRemoveItem(familyId, listId, itemId) }) { }

    override suspend fun check(familyId: String, listId: String, itemId: String, checked: Boolean): Outcome<GroceryList> =
        if (checked) {
            request({ api.groceryCheck(familyId, listId, itemId) }) { it.toDomain() }
        } else {
            request({ api.groceryUncheck(familyId, listId, itemId) }) { it.toDomain() }
        }

    override suspend fun complete(familyId: String, listId: String): Outcome<GroceryList> =
        request({ api.groceryComplete(familyId, listId) }) { it.toDomain() }

    // Only id, name and unit are kept from each staple on the page.
    override suspend fun staples(familyId: String): Outcome<List<Staple>> =
        request({ api.groceryStaples(familyId) }) { page -> page.items.map { Staple(it.id, it.name, it.unit) } }

    // mapNotNull drops reminders with unparseable timestamps, so a page of three with one bad
    // remindAt yields two.
    override suspend fun reminders(familyId: String): Outcome<List<FamilyReminder>> =
        request({ api.groceryReminders(familyId) }) { page -> page.items.mapNotNull { it.toDomain() } }

    // at is sent through Instant.toString as an ISO-8601 UTC instant, and recipientIds are passed
    // as given. The reminder mapper returns a nullable value, so a successful call can still carry
    // null, which is checked below.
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

    // Like remove, the response body is discarded and only success or failure is reported.
    override suspend fun cancelReminder(familyId: String, listId: String, itemId: String): Outcome<Unit> =
        request({ api.groceryCancelReminder(familyId, listId, itemId) }) { }
}
