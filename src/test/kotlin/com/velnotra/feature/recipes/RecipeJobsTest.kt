package com.velnotra.feature.recipes

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velnotra.data.DataTopic
import com.velnotra.data.StandIn
import com.velnotra.data.value
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.domain.recipe.NewRecipes
import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.feature.recipes.live.RecipeDetailViewModel
import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.feature.recipes.live.RecipeLibraryViewModel
import com.velnotra.feature.recipes.navigation.LiveRecipes
import com.velnotra.feature.recipes.navigation.RecipeDetailRoute
import com.velnotra.feature.recipes.navigation.RecipeEditRoute
import com.velnotra.feature.recipes.navigation.RecipesRoute
import com.velnotra.feature.recipes.navigation.recipesGraph
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.LibraryQuery
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.session.Me
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The recipes jobs from the feature's routes, view models built as AppContainer builds them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecipeJobsTest {
    @get:Rule val standIn = StandIn()
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var me: Me
    private val family get() = me.family!!.id
    private var library: RecipeLibraryViewModel? = null
    private var form: RecipeEditViewModel? = null

    @Before
    fun signIn() {
        me = runBlocking { standIn.signIn() }
    }

    private fun open(start: Any) {
        val data = standIn.data
        val zone = ZoneId.of(me.family!!.timezone)
        val tracker = RecipeTracker(RecipeImporter(family, data.imports), CoroutineScope(SupervisorJob() + Dispatchers.Default), NewRecipes())
        val live = LiveRecipes(
            library = {
                RecipeLibraryViewModel(
                    data.recipes, family, me.user.id, zone, waitingImports = RecipeImporter(family, data.imports)::waiting,
                    tracker = tracker, changes = data.changes.elsewhere(DataTopic.RECIPES, DataTopic.FAMILY),
                    members = { data.household.members(family) }, received = { data.recipeSends.received() },
                ).also { library = it }
            },
            detail = { id ->
                RecipeDetailViewModel(
                    data.recipes, MealPlanner(family, data.mealPlan), data.family, family, id, me.user.id, me.family!!.isAdmin, zone,
                    changes = data.changes.elsewhere(DataTopic.RECIPES, DataTopic.PLAN),
                )
            },
            form = { mode -> RecipeEditViewModel(data.recipes, family, mode, me.user.id, zone, dishes = data.dishes).also { form = it } },
            tracker = tracker,
        )
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                VelnoTraTheme {
                    val nav = rememberNavController()
                    NavHost(nav, startDestination = start) { recipesGraph(nav, live, {}, {}) }
                }
            }
        }
    }

    private fun shows(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Runs the main looper until [done] holds. */
    private fun until(done: () -> Boolean) = compose.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        done()
    }

    private fun create(draft: RecipeDraft) = runBlocking { standIn.data.recipes.create(family, draft).value() }

    @Test
    fun theCookbookListsARecipeMadeOnTheServer() {
        create(RecipeDraft(name = "Poha"))
        open(RecipesRoute)
        shows("Poha")
    }

    @Test
    fun aRecipeShowsItsIngredientsAndSteps() {
        val poha = create(RecipeDraft(name = "Poha", instructions = "Rinse the flakes.", ingredients = listOf(IngredientInput("peanuts", 2.0, "tbsp"))))
        open(RecipeDetailRoute("Poha", poha.id))
        shows("peanuts")
        shows("Rinse the flakes.")
    }

    @Test
    fun aRecipeMadeByHandNeedsANameAndIsSaved() {
        open(RecipeEditRoute())
        until { form?.state?.value?.form != null }
        form!!.actions.onSave()
        until { form!!.state.value.form!!.errors.containsKey("name") }
        form!!.actions.onNameChange("Upma")
        form!!.actions.onSave()
        until { runBlocking { standIn.data.recipes.list(family, LibraryQuery()) }.value().any { it.name == "Upma" } }
    }

    @Test
    fun pastedTextBecomesARecipeInTheCookbook() {
        open(RecipesRoute)
        until { library != null }
        library!!.openPasteText("Masala chai\n2 cups milk\n1 tbsp tea leaves\nBoil the milk, add the tea and steep.")
        library!!.actions.onPasteTextGo()
        until { library!!.state.value.saved == "Masala chai" }
        shows("Masala chai")
        assertTrue(library!!.state.value.inProgress.isEmpty())
    }
}
