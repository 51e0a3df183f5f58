/*
 * Opens MainActivity on a single recipe's page and covers viewing, removing, adding to the plan,
 * fixing a checked ingredient, editing, and adding, ordering, captioning and removing photos. Most
 * tests seed a recipe through app.seed and pass its id in EXTRA_OPEN_RECIPE. The id lives in a
 * local var that the seed lambda writes and the extra lambda reads, so app.open has to run seed
 * before it builds the launch intent, or the extra would carry an empty id. After each UI step the
 * tests poll stored data through app.get, app.shelf or the meal plan until the change shows there.
 */
package com.velnotra.feature.recipes

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.app.awaitText
import com.velnotra.designsystem.R as DS
import com.velnotra.data.value
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.CheckLine
import com.velnotra.model.meal.LibraryShelf
import com.velnotra.model.meal.RecipeChecks
import java.time.LocalDate
import java.time.ZoneId
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A recipe's page from MainActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RecipePageTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RecipeApp(compose)
    private fun t(id: Int, vararg args: Any) = app.t(id, *args)

    @Test
    fun viewARecipeThenRemoveIt() {
        // The recipe is seeded with a source link besides its name, one step and one ingredient.
        app.open(seed = { app.seed("Poha", "Rinse the flakes.", "peanuts", source = "https://youtu.be/dQw4w9WgXcQ") }).use { sc ->
            compose.awaitText("Poha")
            app.click("Poha")
            compose.awaitText("peanuts")
            compose.awaitText("Rinse the flakes.")
            // Its YouTube source: the play chip opens the dock, whose bar then holds the options.
            app.tap(t(DS.string.recipe_play_video))
            // Only a hide control with non-zero height counts, meaning the dock has really been
            // laid out, not just composed.
            app.until { compose.onAllNodesWithContentDescription(t(R.string.recipes_video_hide)).fetchSemanticsNodes().any { it.size.height > 0 } }
            app.tap(t(R.string.recipes_options))
            app.click(t(R.string.recipes_edit_remove))
            // After removal the library shows its empty text, since the seeded recipe was the only
            // one.
            compose.awaitText(t(R.string.recipes_library_empty))
            // Removal archives the recipe: it now shows on the Archived shelf by name.
            assertEquals(listOf("Poha"), app.shelf(LibraryShelf.Archived).map { it.name })
        }
    }

    @Test
    fun addARecipeToTwoDaysOfThePlan() {
        var id = ""
        // seed fills id, which the extra lambda then puts into the launch intent.
        app.open(extra = { putExtra(MainActivity.EXTRA_OPEN_RECIPE, id) }, seed = { id = app.seed("Poha", "Rinse the flakes.", "peanuts").id }).use { sc ->
            compose.awaitText("peanuts")
            // Its plate, found by its name.
            app.until { compose.onAllNodesWithContentDescription("Poha").fetchSemanticsNodes().isNotEmpty() }
            app.click(t(R.string.recipes_detail_add_to_plan))
            compose.awaitText(t(R.string.plan_pick_a_day))
            // The day label formatted with empty arguments, cut at its first comma, gives a prefix
            // common to every day's description, which is used for substring matching.
            val day = t(R.string.recipes_plan_day, "", "", "").substringBefore(",")
            // Index 0 is the first day chip, and index 1 below is the second; each pick is
            // followed by choosing its meal slot.
            compose.onAllNodesWithContentDescription(day, substring = true)[0].performClick()
            app.click("LUNCH")
            compose.onAllNodesWithContentDescription(day, substring = true)[1].performClick()
            app.click("DINNER")
            app.click(t(R.string.plan_submit))
            app.until {
                // The week is looked up for today's date in the Asia/Kolkata zone.
                val week = AppBackend.io { AppBackend.app.container.data.mealPlan.week(app.family, LocalDate.now(ZoneId.of("Asia/Kolkata"))).value() }
                // Collects a (date, slot) pair for every slot holding this recipe, then expects
                // exactly Lunch on the week's start date and Dinner on the following day.
                week.days.flatMap { d -> d.slots.filter { s -> s.entry?.items?.any { it.meal.id == id } == true }.map { d.date to it.slot } } ==
                    listOf(week.startDate to MealSlot.Lunch, week.startDate.plusDays(1) to MealSlot.Dinner)
            }
        }
    }

    @Test
    fun aNameOnlyDishOpensThePlanPickerAndItsOptions() {
        var id = ""
        // Seeded with a name only, so the page shows its name-only form.
        app.open(extra = { putExtra(MainActivity.EXTRA_OPEN_RECIPE, id) }, seed = { id = app.seed("Poha").id }).use { sc ->
            // The name-only page, which lists what could be added.
            compose.awaitText(t(R.string.recipes_simple_missing_ingredients))
            app.click(t(R.string.recipes_detail_add_to_plan))
            compose.awaitText(t(R.string.plan_pick_a_day))
            val close = t(DS.string.control_close_sheet)
            // The first close control dismisses the plan sheet through its semantics click.
            compose.onAllNodesWithContentDescription(close)[0].performSemanticsAction(SemanticsActions.OnClick)
            // Waiting until no close control is left ensures the sheet is gone before the options
            // button is tapped.
            app.until { compose.onAllNodesWithContentDescription(close).fetchSemanticsNodes().isEmpty() }
            app.tap(t(R.string.recipes_options))
            // A menu line (the page's own bar already says "edit").
            compose.awaitText(t(R.string.recipes_photo_take))
        }
    }

    @Test
    fun checkAnImportedIngredient() {
        var id = ""
        // Two ingredients are seeded, peanuts at index 0 and salt at index 1; the check line below
        // targets index 1.
        app.open(extra = { putExtra(MainActivity.EXTRA_OPEN_RECIPE, id) }, seed = {
            id = app.seed("Poha", "Rinse the flakes.", "peanuts", "salt").id
            AppBackend.io { app.recipes.fixChecks(app.family, id, RecipeChecks(listOf(CheckLine(1, "salt as needed"))), null, null).value() }
        }).use { sc ->
            compose.awaitText("peanuts")
            app.click(t(R.string.recipes_check_show_action))
            compose.awaitText(t(R.string.recipes_check_ingredient_title))
            app.click(t(R.string.recipes_check_to_taste_fine))
            app.click(t(R.string.recipes_check_fix_step))
            // Done once the checks are cleared or hold no ingredient lines.
            app.until { app.get(id).checks == null || app.get(id).checks!!.ingredients.isEmpty() }
            // Choosing "to taste" rewrites ingredient 1 from "salt" to "salt, to taste".
            assertEquals("salt, to taste", app.get(id).ingredients[1].name)
        }
    }

    @Test
    fun editARecipe() {
        var id = ""
        // The page learns of the edit from the family sync, which follows the process lifecycle.
        AppBackend.attachProcessLifecycle()
        app.open(extra = { putExtra(MainActivity.EXTRA_OPEN_RECIPE, id) }, seed = { id = app.seed("Poha", "Rinse the flakes.", "peanuts").id }).use { sc ->
            compose.awaitText("peanuts")
            app.tap(t(R.string.recipes_options))
            app.click(t(R.string.recipes_form_title_edit))
            compose.awaitText(t(R.string.recipes_edit_name))
            app.field(t(R.string.recipes_edit_name)).performTextReplacement("Kanda poha")
            // Prep time in plain minutes.
            app.field(t(R.string.recipes_import_field_prep)).performTextInput("25")
            // An hours part too long for a number is marked invalid, then a usable time is typed.
            app.field(t(R.string.recipes_import_field_cook)).performTextInput("99999999999:30")
            app.click(t(R.string.recipes_save))
            // The invalid-minutes message is resolved from the domain module's resources.
            compose.awaitText(t(com.velnotra.domain.R.string.recipe_form_minutes_invalid))
            // "1:30" is read as hours and minutes, giving 90 cook minutes.
            app.field(t(R.string.recipes_import_field_cook)).performTextReplacement("1:30")
            app.click(t(R.string.recipes_save))
            // Back on the recipe page, which shows the new name.
            app.gone(t(R.string.recipes_edit_name))
            compose.awaitText("Kanda poha")
            app.until { app.get(id).name == "Kanda poha" }
            // Prep 25 and cook 1:30 stored as 25 and 90 minutes.
            assertEquals(25 to 90, app.get(id).let { it.prepMinutes to it.cookMinutes })
        }
    }

    @Test
    fun addCoverCaptionAndRemovePhotos() {
        var id = ""
        app.open(extra = { putExtra(MainActivity.EXTRA_OPEN_RECIPE, id) }, seed = { id = app.seed("Poha", "Rinse the flakes.", "peanuts").id }).use { sc ->
            compose.awaitText("peanuts")
            app.tap(t(R.string.recipes_options))
            app.click(t(R.string.recipes_photo_choose))
            // Two photos are picked, so the recipe should hold two once stored.
            app.pickPhotos(sc, 2)
            app.until { app.get(id).photos.orEmpty().size == 2 }
            // Photo ids in their stored order before any reordering.
            val (first, second) = app.get(id).photos!!.map { it.id }
            // the second becomes the cover
            app.pressAt(t(R.string.recipes_photo_cover), 1)
            // The cover moves to the front, so the order becomes second, first.
            app.until { app.get(id).photos!!.map { it.id } == listOf(second, first) }
            // a caption, written in the edit form's gallery
            app.tap(t(R.string.recipes_options))
            app.click(t(R.string.recipes_form_title_edit))
            compose.awaitText(t(R.string.recipes_edit_name))
            app.gone(t(R.string.recipes_detail_add_to_plan))
            // After the swap, photo number 2 is the one first picked, which is why its caption is
            // checked on first.
            app.pressInList(hasContentDescription(t(R.string.recipes_photo_number, 2)))
            app.field(t(R.string.recipes_edit_caption)).performTextInput("Before steaming")
            app.until { compose.onAllNodes(hasText("Before steaming")).fetchSemanticsNodes().isNotEmpty() }
            // More than one node carries the save text, so the last one is clicked.
            compose.onAllNodesWithText(t(R.string.recipes_save)).onLast().performSemanticsAction(SemanticsActions.OnClick)
            app.until { app.get(id).photos!!.single { it.id == first }.caption == "Before steaming" }
            app.pressInList(hasContentDescription(t(R.string.recipes_close)))
            // Index 0 is now second, so removing it leaves only first.
            app.pressAt(t(R.string.recipes_photo_remove), 0)
            app.until { app.get(id).photos!!.map { it.id } == listOf(first) }
        }
    }

    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
