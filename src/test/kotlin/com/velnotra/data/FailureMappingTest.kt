/*
 * Drives each failure path of the data layer with real calls: a version conflict, an unknown id, a
 * blank name and a stopped backend.
 */
package com.velnotra.data

import android.app.Application
import com.velnotra.model.MealSlot
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The backend's refusals and a lost connection arrive as the app's DataError kinds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FailureMappingTest {
    @get:Rule val standIn = StandIn()

    /**
     * Casts without checking, so a call that unexpectedly succeeds fails the test with a
     * ClassCastException.
     */
    private fun <T> Outcome<T>.error(): DataError = (this as Outcome.Failure).error

    @Test
    fun refusalsConflictsAndOfflineMapToDataErrors() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        val data = standIn.data
        val meal = data.mealLibrary.create(family, "Upma").value()
        // Two days ahead stays a future day in the family's Asia/Kolkata zone, whatever the zone
        // of the test machine.
        val day = LocalDate.now().plusDays(2)
        val slot = data.mealPlan.setMain(family, day, MealSlot.Lunch, meal.id, null).value()
        // Sends a version one below the current one; if the slot is at version 3, version 2 is
        // stale and the Conflict reports 3.
        val stale = data.mealPlan.setMain(family, day, MealSlot.Lunch, meal.id, slot.expectedVersion!! - 1).error()
        assertEquals(DataError.Conflict(currentVersion = slot.expectedVersion), stale)
        assertTrue(data.mealLibrary.details(family, "no-such-meal").error() is DataError.NotFound)
        assertTrue(data.mealLibrary.create(family, " ").error() is DataError.Rejected)
        // Stopping the backend makes the next call fail to connect, and that must surface as
        // Offline.
        standIn.backend.stop()
        assertEquals(DataError.Offline, data.household.members(family).error())
    }
}
