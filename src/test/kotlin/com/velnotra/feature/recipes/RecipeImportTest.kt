/*
 * Drives MainActivity's recipe-adding flows under Robolectric through a RecipeApp helper bound to
 * an empty compose rule: a link, pasted text, a scanned photo, a reviewed photo import and a
 * recipe typed step by step. Several tests go through the add sheet with addSheet, follow the
 * activity the import starts until its saved title shows, then wait with cooksUntil or app.until
 * for the recipe to reach the shelf. One backend is started before the class and stopped after it,
 * so all tests share its data. The last test checks BeepMute on its own, driving only the main
 * looper.
 */
package com.velnotra.feature.recipes

import android.app.Notification
import android.app.NotificationManager
import android.media.AudioManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.velnotra.app.AppBackend
import com.velnotra.app.tabOf
import com.velnotra.app.R as AppR
import com.velnotra.app.awaitText
import com.velnotra.data.value
import com.velnotra.designsystem.R as DS
import com.velnotra.feature.recipes.navigation.BEEP_STREAMS
import com.velnotra.feature.recipes.navigation.BeepMute
import com.velnotra.model.meal.ScanPhoto
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Adding recipes from a link, text or a photo, and following the imports, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RecipeImportTest {
    /**
     * An empty rule launches nothing itself; it finds the compose content of the activity that
     * app.open launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RecipeApp(compose)
    /**
     * The spread passes each format argument on to app.t individually rather than as one array.
     */
    private fun t(id: Int, vararg args: Any) = app.t(id, *args)

    /** Waits for [done], seeing the new card cook on the way (starting or cooking) and never show as failed. */
    private fun cooksUntil(done: () -> Boolean) {
        // Each cooking-stage label is resolved once; a content description that ends in any of
        // them counts as the card being seen cooking.
        val cooking = listOf(DS.string.recipe_cooking_starting, DS.string.recipe_cooking_gathering, DS.string.recipe_cooking_chopping,
            DS.string.recipe_cooking_seasoning, DS.string.recipe_cooking_cooking, DS.string.recipe_cooking_plating).map { AppBackend.app.getString(it) }
        // Latches: once any poll has seen a cooking stage, it stays true for the rest of the wait.
        var cooked = false
        app.until {
            // Every content description on screen is collected on each poll; flatMap is needed
            // because ContentDescription holds a list of strings per node.
            val spoken = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ContentDescription))
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.ContentDescription] }
            // Checked on every poll, so a card that shows as failed even once fails the test, even
            // if it later recovers.
            assertTrue("a failed card showed", spoken.none { it.endsWith(AppBackend.app.getString(DS.string.recipe_cooking_failed)) })
            cooked = cooked || spoken.any { s -> cooking.any { s.endsWith(it) } }
            // Short-circuits: done() is not evaluated, and the wait cannot end, until a cooking
            // stage has been seen on some poll.
            cooked && done()
        }
    }

    /**
     * choice is a string resource id; it is resolved through t and clicked only after the add
     * button's text has appeared and been tapped.
     */
    private fun addSheet(choice: Int) {
        compose.awaitText(t(R.string.recipes_library_add))
        app.click(t(R.string.recipes_library_add))
        app.click(t(choice))
    }

    @Test
    fun aLinkBecomesARecipe() {
        app.open().use {
            addSheet(R.string.recipes_add_paste_link)
            app.field(t(R.string.recipes_paste_link_label)).performTextInput("https://photos.example/punjabdaswad/rajma-masala")
            app.click(t(R.string.recipes_paste_go))
            // Whatever followStartedActivity returns is closed by use once the saved title is on
            // screen.
            app.followStartedActivity().use { compose.awaitText(AppBackend.app.getString(AppR.string.share_saved_title)) }
            cooksUntil { app.shelf().any { it.name == "Rajma Masala" } }
            app.awaitExact("Rajma Masala")
            // marked new as it was announced, with the cookbook in view: no notification comes after the test
            compose.awaitText(AppBackend.app.getString(DS.string.control_recipe_new))
        }
    }

    @Test
    fun pastedTextBecomesARecipeAndTextThatIsNoRecipeSaysSo() {
        app.open().use {
            addSheet(R.string.recipes_add_paste_text)
            // The first line of the pasted text becomes the recipe name, which the saved pill
            // below is expected to show.
            app.field(t(R.string.recipes_paste_text_label)).performTextInput("Masala chai\n2 cups milk\n1 tbsp tea leaves\nBoil the milk, add the tea and steep.")
            app.click(t(R.string.recipes_paste_go))
            app.followStartedActivity().use { compose.awaitText(AppBackend.app.getString(AppR.string.share_saved_title)) }
            // Done once the saved pill, formatted with the recipe name, appears.
            cooksUntil { compose.onAllNodesWithText(t(R.string.recipe_saved_pill, "Masala chai")).fetchSemanticsNodes().isNotEmpty() }
            app.awaitExact("Masala chai")
            addSheet(R.string.recipes_add_paste_text)
            // A line with no ingredients or steps, which should end on the no-recipe title instead
            // of a saved one.
            app.field(t(R.string.recipes_paste_text_label)).performTextInput("Call me when you are home tonight")
            app.click(t(R.string.recipes_paste_go))
            app.followStartedActivity().use { compose.awaitText(AppBackend.app.getString(AppR.string.share_no_recipe_text_title)) }
            // the cookbook was in view all along: no phone notification
            assertTrue(Shadows.shadowOf(AppBackend.app.getSystemService(NotificationManager::class.java)).allNotifications.none { it.channelId == "recipes_ready" })
        }
    }

    /** The tab bar's [label] tab, with [state] as its state description (null: none). */
    private fun tab(label: Int, state: String? = null) =
        tabOf(label) and SemanticsMatcher("state $state") { it.config.getOrNull(SemanticsProperties.StateDescription) == state }

    /** Made while on Home, the recipe badges the Recipes tab; opening the cookbook there puts the dot out. */
    @Test
    fun aRecipeReadyWhileAwayGetsANotificationAndANewBadge() {
        app.open().use {
            addSheet(R.string.recipes_add_paste_text)
            app.field(t(R.string.recipes_paste_text_label)).performTextInput("Masala chai\n2 cups milk\n1 tbsp tea leaves\nBoil the milk, add the tea and steep.")
            app.click(t(R.string.recipes_paste_go))
            // away from the cookbook while it is made
            compose.onAllNodes(tab(DS.string.tab_home)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            // Waiting for Home's plan heading makes sure the cookbook has left the screen before
            // the import finishes.
            compose.awaitText(AppBackend.app.getString(com.velnotra.feature.home.R.string.home_plan_today))
            app.followStartedActivity().use { compose.awaitText(AppBackend.app.getString(AppR.string.share_saved_title)) }
            // Robolectric's shadow records every notification the app posts, so the test can read
            // them back.
            val notifications = Shadows.shadowOf(AppBackend.app.getSystemService(NotificationManager::class.java))
            app.until {
                notifications.allNotifications.any {
                    // Only a notification on the recipes_ready channel with the ready title
                    // counts.
                    it.channelId == "recipes_ready" && it.extras.getString(Notification.EXTRA_TITLE) == AppBackend.app.getString(AppR.string.phone_recipe_ready_title)
                }
            }
            val newTab = AppBackend.app.getString(DS.string.control_tab_new)
            // The tab matcher requires the exact new state description, so a plain Recipes tab
            // does not satisfy this wait.
            app.until { compose.onAllNodes(tab(DS.string.tab_recipes, newTab)).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(tab(DS.string.tab_recipes, newTab)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            app.awaitExact("Masala chai")
            compose.awaitText(AppBackend.app.getString(DS.string.control_recipe_new))
            // the cookbook was seen: back on Home the Recipes tab is plain again
            compose.onAllNodes(tab(DS.string.tab_home)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            app.until {
                // Both must hold in the same poll: Home is selected again, and no Recipes tab
                // still carries the new state.
                compose.onAllNodes(tab(DS.string.tab_home) and isSelected()).fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodes(tab(DS.string.tab_recipes, newTab)).fetchSemanticsNodes().isEmpty()
            }
        }
    }

    @Test
    fun aScannedPhotoWaitsToBeChecked() {
        app.open().use { sc ->
            addSheet(R.string.recipes_add_scan)
            compose.awaitText(t(R.string.recipes_scan_allow))
            // app.pickPhotos answers the photo chooser that this click opens, within the scenario
            // sc.
            app.click(t(R.string.recipes_photo_choose))
            app.pickPhotos(sc)
            // The scan counts as done when a card shows the ready label, having cooked on the way
            // and never failed.
            cooksUntil { compose.onAllNodesWithText(AppBackend.app.getString(DS.string.recipe_cooking_ready)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun reviewCorrectAndSaveAnImport() {
        // Before the activity opens, an import from a 64-byte JPEG photo is created through the
        // data layer inside AppBackend.io.
        app.open(seed = {
            AppBackend.io { AppBackend.app.container.data.imports.fromPhoto(app.family, ScanPhoto(ByteArray(64) { 7 }, "image/jpeg")).value() }
        }).use { sc ->
            compose.awaitText(AppBackend.app.getString(DS.string.recipe_cooking_ready))
            // The seeded import is reached by its card name.
            app.click("Scanned recipe")
            compose.awaitText(t(R.string.recipes_import_save))
            app.click(t(R.string.recipes_form_title_edit))
            // The check-and-save label shows that the edit form has loaded.
            compose.awaitText(AppBackend.app.getString(AppR.string.import_check_save))
            app.field(t(R.string.recipes_edit_name)).performTextReplacement("Methi thepla")
            // pressInList presses the add-step control, which may lie further down the form's
            // list.
            app.pressInList(t(R.string.recipes_edit_add_step))
            app.field(t(R.string.recipes_editor_step_label)).performTextInput("Knead the dough with methi.")
            app.click(t(R.string.recipes_edit_done))
            // Saving from the import check is what moves the edited import onto the shelf under
            // its new name.
            app.click(AppBackend.app.getString(AppR.string.import_check_save))
            app.until { app.shelf().any { it.name == "Methi thepla" } }
            compose.awaitText("Knead the dough with methi.")
        }
    }

    @Test
    fun writeARecipeDownByTyping() {
        app.open().use {
            addSheet(R.string.add_create_recipe)
            app.click(t(R.string.write_way_type))
            // One ingredient per line.
            app.field(t(R.string.recipes_write_ingredients_title)).performTextInput("2 cups cooked rice\n1 lemon\n1 tsp mustard seeds")
            app.click(t(R.string.recipes_write_next))
            app.field(t(R.string.recipes_write_steps_title)).performTextInput("Splutter the mustard seeds. Toss the rice with the lemon juice.")
            app.click(t(R.string.recipes_write_make))
            // The step before saving shows a preview; its ingredients must include "mustard
            // seeds".
            compose.awaitText(t(R.string.recipes_write_looks_good))
            compose.awaitText("mustard seeds")
            app.click(t(R.string.recipes_write_looks_good))
            // named after its first line, not the "Ingredients:" header the written text opens with
            app.field(t(R.string.recipes_edit_name)).assert(hasText("Ingredients").not())
            app.field(t(R.string.recipes_edit_name)).performTextReplacement("Lemon rice")
            app.click(t(R.string.recipes_import_save))
            compose.awaitText("Toss the rice with the lemon juice.")
            app.until { app.shelf().any { it.name == "Lemon rice" } }
        }
    }

    /** Dictation's start-bell mute comes back on its own, also when a new session mutes again before the put-back. */
    @Test
    fun theDictationBeepMuteIsPutBackAfterARepeatedMute() {
        // Under Robolectric this is the shadowed AudioManager, whose stream mute state the
        // assertion reads.
        val audio = AppBackend.app.getSystemService(AudioManager::class.java)!!
        val beep = BeepMute(AppBackend.app)
        beep.mute()
        beep.restoreSoon()
        // The second mute happens before the restore scheduled by restoreSoon has run.
        beep.mute()
        // Three seconds of main-looper time lets the scheduled restore run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Every stream in BEEP_STREAMS must be unmuted, despite the repeated mute.
        assertTrue(BEEP_STREAMS.none { audio.isStreamMute(it) })
    }

    /**
     * BeforeClass and AfterClass need static methods, hence JvmStatic; the backend outlives each
     * single test.
     */
    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
