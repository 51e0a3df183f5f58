package com.velnotra.data.repository

import com.velnotra.model.MealSlot
import com.velnotra.model.meal.CookSession
import com.velnotra.model.result.Outcome
import java.time.LocalDate

/** Live cooking state. */
interface CookingRepository {
  /** The open cook session. */
  suspend fun active(familyId: String): Outcome<CookSession?>

  /** Starts a session for a plan entry. */
  suspend fun start(
    familyId: String,
    mealId: String,
    date: LocalDate?,
    slot: MealSlot?,
  ): Outcome<CookSession>

  /** Moves the open session to [step]. */
  suspend fun setStep(
    familyId: String,
    sessionId: String,
    step: Int,
  ): Outcome<CookSession>

  /** Ends the session; [markEaten] asks for the entry to be marked eaten. */
  suspend fun end(
    familyId: String,
    sessionId: String,
    markEaten: Boolean,
  ): Outcome<CookSession>
}
