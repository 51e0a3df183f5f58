/*
 * Plans a library meal as dinner on one day, then reads it back through the day view, the change
 * counter and a library search.
 */
package com.velnotra.data

import android.app.Application
import com.velnotra.model.MealSlot
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlanDataTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun aLibraryMealPlannedForDinnerShowsOnThatDay() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        val data = standIn.data
        val meal = data.mealLibrary.create(family, "Dal tadka").value()
        // Tomorrow cannot be a day that is already over in the family's zone.
        val day = LocalDate.now().plusDays(1)
        // Read before the write, so that exactly one counted change can be checked.
        val before = data.changes.count.value
        data.mealPlan.setMain(family, day, MealSlot.Dinner, meal.id, null).value()
        val dinner = data.mealPlan.day(family, day).value().slot(MealSlot.Dinner)
        // One plan write raises the counter by exactly one.
        assertEquals(before + 1, data.changes.count.value)
        assertEquals("Dal tadka", dinner.entry?.main?.meal?.name)
        // The lowercase query must still find "Dal tadka".
        assertTrue(data.mealLibrary.search(family, "dal").value().any { it.id == meal.id })
    }
}
