/*
 * Drives the Recipes tab's cookbook list through RecipeApp. Each test signs in a new family, seeds
 * its recipes through the data layer before MainActivity launches, and then checks what appears or
 * vanishes on screen. Favourites and archive state are also asserted against the data layer's
 * shelf.
 */
package com.velnotra.feature.recipes

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.velnotra.app.AppBackend
import com.velnotra.app.awaitText
import com.velnotra.data.value
import com.velnotra.designsystem.R as DS
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cookbook list from MainActivity's Recipes tab against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class CookbookTest {
    /**
     * The empty rule launches nothing itself. RecipeApp.open starts MainActivity through
     * ActivityScenario, and the rule then finds its compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RecipeApp(compose)
    private fun t(id: Int, vararg args: Any) = app.t(id, *args)

    private fun openSearch() {
        app.tap(t(R.string.recipes_library_open_search))
    }

    @Test
    fun searchTheCookbookAndAnEmptySearchSaysSo() {
        app.open(seed = { app.seed("Poha"); app.seed("Masala dosa") }).use {
            compose.awaitText("Masala dosa")
            compose.awaitText("Poha")
            openSearch()
            val search = compose.onNodeWithContentDescription(t(R.string.recipes_library_search_label))
            // Only "Masala dosa" contains "dosa", so Poha must leave the list within gone's 15 s
            // wait.
            search.performTextInput("dosa")
            app.gone("Poha")
            // Replacement makes the field hold "idli" instead of "dosaidli". No seeded recipe
            // matches that, so the no-match message shows.
            search.performTextReplacement("idli")
            compose.awaitText(t(R.string.recipes_library_no_match))
            app.click(t(R.string.recipes_library_clear_search))
            compose.awaitText("Poha")
            compose.awaitText("Masala dosa")
            // The substring check proves the query text itself is no longer shown anywhere.
            app.gone("idli")
        }
    }

    @Test
    fun emptyingTheSearchFieldShowsTheWholeCookbook() {
        app.open(seed = { app.seed("Poha"); app.seed("Masala dosa") }).use {
            compose.awaitText("Poha")
            openSearch()
            val search = compose.onNodeWithContentDescription(t(R.string.recipes_library_search_label))
            search.performTextInput("dosa")
            app.gone("Poha")
            // This empties the field directly instead of using the clear control the first test
            // relies on.
            search.performTextClearance()
            compose.awaitText("Poha")
        }
    }

    @Test
    fun favouriteOneAndRestoreAnArchivedOne() {
        // Removing Upma puts it on the archived shelf, which is where the archived filter later
        // finds it.
        app.open(seed = {
            app.seed("Poha")
            val upma = app.seed("Upma")
            AppBackend.io { app.recipes.remove(app.family, upma.id).value() }
        }).use {
            compose.awaitText("Poha")
            // tap looks up a single node by description, so this works only while Poha's is the
            // one favourite control shown.
            app.tap(AppBackend.app.getString(DS.string.recipe_favourite))
            // single() also asserts that the active shelf holds just Poha, since Upma is archived.
            app.until { app.shelf().single().isFavorite }
            openSearch()
            app.tap(AppBackend.app.getString(DS.string.control_filters))
            app.click(t(R.string.recipes_filter_favourites))
            compose.awaitText("Poha")
            app.click(t(R.string.recipes_filter_archived))
            compose.awaitText("Upma")
            app.click(AppBackend.app.getString(DS.string.recipe_restore))
            compose.awaitText(t(R.string.recipes_back_in_library, "Upma"))
            // After the restore, both recipes are on the active shelf again.
            assertEquals(setOf("Poha", "Upma"), app.shelf().map { it.name }.toSet())
        }
    }

    /**
     * The backend runs once for the whole class. Tests stay apart because each one signs in its
     * own new family.
     */
    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
