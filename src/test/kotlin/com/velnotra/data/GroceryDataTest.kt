/*
 * Builds a grocery list from today to six days on, adds a line to it, and checks that the added
 * line is present and that the built list is the family's active one.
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

import com.velnotra.model.meal.GroceryLineInput

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroceryDataTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun aListBuiltForTheWeekTakesAnAddedLine() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        val grocery = standIn.data.grocery
        val today = LocalDate.now()
        // skipStaples is set, so the build asks for staple items to be left out.
        val list = grocery.build(family, today, today.plusDays(6), skipStaples = true).value()
        val added = grocery.add(family, list.id, GroceryLineInput(name = "Jaggery", quantity = 1.0, unit = "kg")).value()
        assertTrue(added.lines.any { it.name == "Jaggery" })
        // The active list is the one just built, not a new one.
        assertEquals(list.id, grocery.active(family).value()?.id)
    }
}
