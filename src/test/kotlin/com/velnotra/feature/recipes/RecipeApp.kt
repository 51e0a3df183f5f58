package com.velnotra.feature.recipes

import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.data.value
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.LibraryQuery
import com.velnotra.model.meal.LibraryShelf
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.session.Me

/** What the recipes tests share: a signed-in family, its cookbook through the app's data layer, and the app on screen. */
class RecipeApp(private val compose: ComposeTestRule) {
    lateinit var me: Me
    val family get() = me.family!!.id
    val recipes get() = AppBackend.app.container.data.recipes

    fun t(id: Int, vararg args: Any): String = AppBackend.app.getString(id, *args)

    fun seed(name: String, steps: String? = null, vararg ingredients: String): RecipeDetails = AppBackend.io {
        recipes.create(family, RecipeDraft(name = name, instructions = steps, ingredients = ingredients.map { IngredientInput(it, 1.0, "cup") })).value()
    }

    fun get(id: String): RecipeDetails = AppBackend.io { recipes.get(family, id).value() }
    fun shelf(shelf: LibraryShelf = LibraryShelf.Active) = AppBackend.io { recipes.list(family, LibraryQuery(shelf)).value() }

    /** Signs a new family in, runs [seed], and opens the app on the Recipes tab (or as [extra] says). */
    fun open(extra: Intent.() -> Unit = { putExtra(MainActivity.EXTRA_OPEN_RECIPES, true) }, seed: () -> Unit = {}): ActivityScenario<MainActivity> {
        me = AppBackend.io { AppBackend.signIn() }
        seed()
        return ActivityScenario.launch(Intent(AppBackend.app, MainActivity::class.java).apply(extra))
    }

    fun click(text: String) = compose.onNodeWithText(text).performClick()
    fun tap(description: String) = compose.onNodeWithContentDescription(description).performClick()
    fun field(label: String) = compose.onNode(hasSetTextAction() and hasContentDescription(label))
    fun gone(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()
    }
    fun until(done: () -> Boolean) = compose.waitUntil(15_000) { done() }
    fun show(sc: ActivityScenario<MainActivity>, name: String) = sc.onActivity { AppBackend.showScreen(compose, it, name) }
}
