/*
 * Signs in with a family, then checks that the discover feed has sections, that a dish search for
 * "dal" finds dishes, and that a family search returns its request.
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

import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.meal.DishQuery

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscoverDataTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun theFeedAndTheCatalogCome() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        val data = standIn.data
        assertTrue(data.discover.feed(family).value().sections.isNotEmpty())
        assertTrue(data.dishes.search(DishQuery(text = "dal")).value().isNotEmpty())
        val found = data.search.search(family, SearchRequest(q = "dal")).value()
        // The result carries the request it answered, so the query text comes back unchanged.
        assertEquals("dal", found.request.q)
    }
}
