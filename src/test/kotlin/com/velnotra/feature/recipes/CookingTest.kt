package com.velnotra.feature.recipes

import android.graphics.ImageDecoder
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.app.awaitText
import com.velnotra.data.value
import com.velnotra.feature.recipes.cooksnap.CookSessions
import com.velnotra.model.MealSlot
import java.io.FileDescriptor
import java.io.FileInputStream
import java.time.LocalDate
import java.time.ZoneId
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder

/** Cooking a recipe step by step, making one from cook photos and keeping them in the gallery, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class CookingTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RecipeApp(compose)
    private fun t(id: Int, vararg args: Any) = app.t(id, *args)
    private val plan get() = AppBackend.app.container.data.mealPlan
    private val today get() = LocalDate.now(ZoneId.of("Asia/Kolkata"))

    @Test
    fun cookTodaysLunchStepByStepAndMarkItEaten() {
        var id = ""
        app.open(extra = { putExtra(MainActivity.EXTRA_OPEN_RECIPE, id) }, seed = {
            id = app.seed("Poha", "Rinse the flakes.\nTemper and toss.", "peanuts").id
            AppBackend.io { plan.addItem(app.family, today, MealSlot.Lunch, id, null).value() }
        }).use {
            compose.awaitText("peanuts")
            app.click(t(R.string.recipes_detail_start_cooking))
            compose.awaitText("Rinse the flakes.")
            app.click(t(R.string.recipes_import_next_step))
            val markEaten = t(R.string.recipes_cooking_mark_eaten, "").substringBefore(":")
            compose.awaitText(markEaten)
            compose.onNodeWithText(markEaten, substring = true).performClick()
            app.until {
                AppBackend.io { plan.week(app.family, today).value() }.days.first().slots.first { it.slot == MealSlot.Lunch }.entry?.eatenAt != null
            }
        }
    }

    @Test
    @Config(shadows = [FileImageDecoder::class])
    fun makeARecipeFromCookPhotosAndItNeedsAName() {
        app.open().use { sc ->
            compose.awaitText(t(R.string.recipes_library_add))
            shootCookPhotos(sc, 2)
            app.click(t(R.string.cook_progress_done))
            compose.awaitText(t(R.string.cook_arrange_title))
            tell(1, "Roll out the dough.")
            app.click(t(R.string.cook_next))
            tell(2, "Stuff it with the potato and cook on the tawa.")
            app.click(t(R.string.cook_create))
            compose.awaitText(t(R.string.recipes_form_title_yours))
            app.click(t(R.string.recipes_save))
            compose.awaitText(AppBackend.app.resources.getQuantityString(R.plurals.recipes_form_things_to_fix, 1, 1))
            // the told steps came along from the photos
            compose.awaitText("1. Roll out the dough.")
            compose.awaitText("2. Stuff it with the potato and cook on the tawa.")
            app.field(t(R.string.recipes_edit_name)).performTextReplacement("Aloo paratha")
            app.click(t(R.string.recipes_save))
            // saved on the stand-in with its told steps and both step photos uploaded
            app.until { app.shelf().any { it.name == "Aloo paratha" } }
            // cook mode is left for the cookbook, arriving at the new card, with the write-way sheet that started it closed
            compose.awaitText(t(R.string.recipes_library_added))
            app.gone(t(R.string.write_start_title))
            val saved = app.get(app.shelf().first { it.name == "Aloo paratha" }.id)
            assertEquals(listOf("Roll out the dough.", "Stuff it with the potato and cook on the tawa."), saved.steps)
            assertEquals(2, saved.photos.size)
        }
    }

    @Test
    fun removeACookPhotoStep() {
        app.open().use { sc ->
            compose.awaitText(t(R.string.recipes_library_add))
            shootCookPhotos(sc, 2)
            app.click(t(R.string.cook_progress_done))
            compose.awaitText(t(R.string.cook_arrange_title))
            val before = CookSessions.steps.value!!.size
            app.tap(t(R.string.cook_remove_step, 1))
            app.click(t(R.string.cook_remove_confirm))
            app.until { CookSessions.steps.value?.size == before - 1 }
        }
    }

    /** From the cookbook's "+", starts a recipe from cook photos and picks [count] of them as its steps. */
    private fun shootCookPhotos(sc: ActivityScenario<MainActivity>, count: Int) {
        app.click(t(R.string.recipes_library_add))
        app.click(t(R.string.add_create_recipe))
        app.click(t(R.string.write_way_photos))
        compose.awaitText(t(R.string.cook_camera_none_title))
        app.tap(t(R.string.cook_camera_pick))
        app.pickPhotos(sc, count)
        compose.awaitText(t(R.string.cook_camera_step, count + 1))
        app.click(t(R.string.cook_camera_done))
    }

    /** A cook put aside shows as the clip over the tab bar, whose welcome-back sheet leads on; leaving keeps the photos in the gallery. */
    @Test
    fun leaveCookModeAndKeepThePhotosInTheGallery() {
        app.open().use { sc ->
            shootCookPhotos(sc, 1)
            // put aside: the cookbook shows the running cook's clip; with no write-up yet it opens the welcome-back sheet
            app.tap(t(R.string.cook_back))
            app.tap(t(R.string.recipes_close))
            compose.awaitText(t(R.string.recipes_library_add))
            app.tap(t(R.string.cook_clip_open))
            app.click(t(R.string.cook_welcome_finish))
            compose.awaitText(t(R.string.cook_arrange_title))
            app.click(t(R.string.cook_create))
            compose.awaitText(t(R.string.recipes_form_title_yours))
            app.tap(t(R.string.recipes_close))
            app.click(t(R.string.cook_leave_photos))
            // the step photo went into the gallery's album, then cook mode closed with its session
            app.until { CookSessions.current.value == null }
            app.gone(t(R.string.recipes_form_title_yours))
            val kept = shadowOf(AppBackend.app.contentResolver).insertStatements.filter { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
            assertEquals(1, kept.size)
            assertTrue(kept[0].contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith(t(R.string.cook_album_name) + "-step-"))
        }
    }

    /** Tells the cook-photo step [n] in the arrange screen's composer. */
    private fun tell(n: Int, words: String) {
        compose.awaitText(t(R.string.cook_details_add, n))
        app.click(t(R.string.cook_details_add, n))
        app.field(t(R.string.cook_step_ask, n)).performTextInput(words)
        app.tap(t(R.string.cook_details_send))
        compose.awaitText(t(R.string.cook_details_edit, n))
    }

    /** Robolectric's default (legacy) image decoder reads streams and bytes but has no body for a file
     *  descriptor source, which is how the platform opens a step photo on disk: it reads that file as a stream. */
    @Implements(ImageDecoder::class, isInAndroidSdk = false)
    class FileImageDecoder : ShadowImageDecoder() {
        companion object {
            @JvmStatic @Implementation
            fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder =
                nCreate(FileInputStream(fd), ByteArray(8192), preferAnimation, source)
        }
    }

    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
