/*
 * Reads a sides line, a recipe meta line, a font and a drawable through the app's own helpers
 * under Robolectric, and asserts that each gives real content. The text checks resolve text
 * objects against the application's Resources. The font check goes through Compose's font family
 * resolver. The picture check composes inside a launched ComponentActivity and copies a painter's
 * size out of composition.
 */
package com.velnotra.app

import android.app.Application
import android.content.ComponentName
import android.graphics.Typeface
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.painterResource
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.component.meal.art
import com.velnotra.designsystem.token.playfairFamily
import com.velnotra.feature.stories.live.StoryUiMapper
import com.velnotra.model.MealSlot
import com.velnotra.model.PlannedMeal
import com.velnotra.model.text.resolve
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Resources of each kind read through the app's own code: a missing or mis-pinned one fails here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    /**
     * Empty rule: it starts no activity itself and is used here only to wait for the composition
     * the test sets up by hand.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun textsPluralsFontsAndPicturesResolve() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // texts with arguments, in the number the callers pass: none may be dropped or missing
        val sides = PlannedMeal(MealSlot.Dinner, null, listOf("Raita", "Papad")).sidesLine!!.resolve(context.resources)
        // The message argument is the resolved text, so a failure prints what was actually
        // produced.
        assertTrue(sides, "Raita" in sides && "Papad" in sides)
        // With 10 and 25 as the two time figures and 4 as the third, the line must show 35, their
        // sum, and 4.
        val meta = StoryUiMapper.recipeMeta(10, 25, 4).resolve(context.resources)
        assertTrue(meta, "35" in meta && "4" in meta)
        val typeface = createFontFamilyResolver(context).resolve(playfairFamily, FontWeight.SemiBold).value
        // A result equal to Typeface.DEFAULT means the playfairFamily resource did not give its
        // own face.
        assertNotEquals(Typeface.DEFAULT, typeface)
        // Unspecified has NaN dimensions and NaN > 0 is false, so the width check fails unless
        // composition really assigned a size.
        var art = Size.Unspecified
        // The manifest declares no bare ComponentActivity, so it is registered with the shadow
        // package manager before the launch.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                VelnoTraLogo()
                art = painterResource(MealSlot.Dinner.art).intrinsicSize
            }
        }
        // Lets the content set inside onActivity compose, so art holds the painter's size before
        // it is checked.
        compose.waitForIdle()
        assertTrue(art.toString(), art.width > 0)
    }
}
