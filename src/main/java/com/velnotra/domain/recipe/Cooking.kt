package com.velnotra.domain.recipe

import com.velnotra.data.repository.CookingRepository
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.CookSession
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.time.LocalDate

class Cooking(
    private val familyId: String,
    private val repository: CookingRepository,
) {
    /** Starts a cook session for the meal. */
    suspend fun start(mealId: String, date: LocalDate?, slot: MealSlot?): Outcome<CookSession> =
        repository.start(familyId, mealId, date, slot)

    suspend fun step(session: CookSession, step: Int): Outcome<CookSession> =
        repository.setStep(familyId, session.id, step)

    /**
     * Ends the session, marking the meal eaten when asked and the session has a date and slot.
     * A conflict while marking is retried once; if it persists, the session is ended unmarked.
     */
    suspend fun finish(session: CookSession, markEaten: Boolean): CookFinish {
        // A meal can only be marked eaten when the session has both a date and a slot.
        val mark = markEaten && session.date != null && session.slot != null
        // Two tries when marking, one when not. A conflict that outlasts the loop falls through to
        // the plain end below.
        repeat(if (mark) 2 else 1) {
            when (val done = repository.end(familyId, session.id, mark)) {
                is Outcome.Success -> return CookFinish.Finished(done.value)
                is Outcome.Failure -> {
                    // Checked before the conflict test, so a session that is already over never
                    // counts as a failure.
                    if (done.error.isEnded()) return CookFinish.AlreadyEnded
                    if (done.error !is DataError.Conflict) return CookFinish.Failed(done.error)
                }
            }
        }
        // Fall back to ending without marking the meal eaten.
        return when (val done = repository.end(familyId, session.id, false)) {
            is Outcome.Success ->
                if (mark) CookFinish.FinishedNotMarked(done.value) else CookFinish.Finished(done.value)
            is Outcome.Failure ->
                if (done.error.isEnded()) CookFinish.AlreadyEnded else CookFinish.Failed(done.error)
        }
    }

    /**
     * A session that can't be found is treated the same as one that already ended.
     */
    private fun DataError.isEnded() =
        code == "COOK_SESSION_ALREADY_ENDED" || code == "COOK_SESSION_NOT_FOUND"
}
