/*
 * Covers two flows through the recipe data. A written recipe is created, favorited, read back and
 * started as a cooking session. Pasted text becomes an import whose status moves forward one step
 * on each read.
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

import com.velnotra.model.meal.ImportStatus
import com.velnotra.model.meal.RecipeDraft

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecipeDataTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun aWrittenRecipeReadsBackAndCooks() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        val data = standIn.data
        val recipe = data.recipes.create(family, RecipeDraft(name = "Poha", instructions = "Rinse.\nTemper.", servings = 2)).value()
        // The returned value is ignored; the read below is what checks the flag.
        data.recipes.favorite(family, recipe.id, true).value()
        val read = data.recipes.get(family, recipe.id).value()
        assertEquals("Poha", read.name)
        assertTrue(read.isFavorite)
        // The recipe's id is passed to start the session and must come back as its mealId.
        val session = data.cooking.start(family, recipe.id, null, null).value()
        assertEquals(recipe.id, session.mealId)
    }

    @Test
    fun pastedTextBecomesAnImportToReview() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        val imports = standIn.data.imports
        // The pasted text is a title line, two ingredient lines and a method line.
        val started = imports.draftFromText(family, "Masala chai\n2 cups milk\n1 tbsp tea\nBoil the milk, add the tea and steep.").value()
        // Queued when made, it is read over the next reads: reading, then ready to review.
        assertEquals(ImportStatus.Queued, started.status)
        // Each get moves the import forward one status, so these two reads must stay in this
        // order.
        assertEquals(ImportStatus.Reading, imports.get(family, started.id).value().status)
        assertEquals(ImportStatus.Ready, imports.get(family, started.id).value().status)
        // recent lists this family's single import and nothing else.
        assertEquals(listOf(started.id), imports.recent(family).value().map { it.id })
    }
}
