package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDto
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.CookSession
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.CookingApi
import com.velnotra.network.generated.EndCookSessionDto
import com.velnotra.network.generated.StartCookSessionDto
import com.velnotra.network.generated.UpdateCookSessionDto
import java.time.LocalDate

/**
 * Network-backed [CookingRepository]. Responses are mapped to the domain model with [toDomain];
 * the date and slot of a new session are sent only when both are present.
 */
class NetworkCookingRepository(
    private val network: VelnoTraNetwork,
) : CookingRepository {
    /**
     * A custom getter, so `network.cooking` is read again on each access rather than stored in a
     * field.
     */
    private val api: CookingApi get() = network.cooking

    override suspend fun start(
        familyId: String,
        mealId: String,
        date: LocalDate?,
        slot: MealSlot?,
    ): Outcome<CookSession> = request(
        {
            // For example, with a slot but a null date, both `date` and `mealType` go out as null.
            // With both given, the date is sent via `toString` and the slot via `toDto`.
            api.cookingStart(
                familyId,
                StartCookSessionDto(
                    mealId = mealId,
                    // Date and slot are only sent together.
                    date = slot?.let { date?.toString() },
                    mealType = date?.let { slot?.toDto() },
                ),
            )
        },
        { it.toDomain() },
    )

    override suspend fun active(familyId: String): Outcome<CookSession> = request(
        { api.cookingActive(familyId) },
        { it.toDomain() },
    )

    /**
     * `step` is forwarded unchanged in `UpdateCookSessionDto`, with no range check against the
     * session's step count here.
     */
    override suspend fun setStep(familyId: String, sessionId: String, step: Int): Outcome<CookSession> =
        request(
            { api.cookingSetStep(familyId, sessionId, UpdateCookSessionDto(step)) },
            { it.toDomain() },
        )

    override suspend fun end(
        familyId: String,
        sessionId: String,
        markEaten: Boolean,
    ): Outcome<CookSession> = request(
        { api.cookingEnd(familyId, sessionId, EndCookSessionDto(markEaten)) },
        { it.toDomain() },
    )
}
