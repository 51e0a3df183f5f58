package com.velnotra.feature.recipes

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.app.awaitText
import com.velnotra.data.value
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.LibraryQuery
import com.velnotra.model.meal.LibraryShelf
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.session.Me
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cookbook jobs (D1–D3, D6) from MainActivity's Recipes tab against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class CookbookTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var me: Me
    private val family get() = me.family!!.id
    private val recipes get() = AppBackend.app.container.data.recipes

    private fun t(id: Int, vararg args: Any): String = AppBackend.app.getString(id, *args)

    private fun seed(name: String, steps: String? = null, vararg ingredients: String) = AppBackend.io {
        recipes.create(family, RecipeDraft(name = name, instructions = steps, ingredients = ingredients.map { IngredientInput(it, 1.0, "cup") })).value()
    }

    /** Signs a new family in and opens the app on the Recipes tab (or with [extra]). */
    private fun open(extra: Intent.() -> Unit = { putExtra(MainActivity.EXTRA_OPEN_RECIPES, true) }, seed: () -> Unit = {}): ActivityScenario<MainActivity> {
        me = AppBackend.io { AppBackend.signIn() }
        seed()
        return ActivityScenario.launch(Intent(AppBackend.app, MainActivity::class.java).apply(extra))
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun tap(description: String) = compose.onNodeWithContentDescription(description).performClick()
    private fun gone(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()
    }
    private fun shelf(shelf: LibraryShelf = LibraryShelf.Active) = AppBackend.io { recipes.list(family, LibraryQuery(shelf)).value() }

    @Test
    fun browseSearchFilterAndTheEmptySearch(): Unit = open(seed = { seed("Poha"); seed("Masala dosa") }).use { sc ->
        compose.awaitText("Masala dosa")
        compose.awaitText("Poha")
        tap(t(R.string.recipes_library_open_search))
        compose.onNodeWithContentDescription(t(R.string.recipes_library_search_label)).performTextInput("dosa")
        gone("Poha")
        compose.onNodeWithContentDescription(t(R.string.recipes_library_search_label)).performTextReplacement("idli")
        compose.awaitText(t(R.string.recipes_library_no_match))
        sc.onActivity { AppBackend.showScreen(compose, it, "no-match") }
    }

    @Test
    fun favouriteFromTheList(): Unit = open(seed = { seed("Poha") }).use {
        compose.awaitText("Poha")
        tap(AppBackend.app.getString(com.velnotra.designsystem.R.string.recipe_favourite))
        compose.waitUntil(10_000) { shelf().single().isFavorite }
    }

    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
