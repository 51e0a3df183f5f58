/*
 * Covers both directions of recipe sending through MainActivity: sending a seeded recipe to a
 * followed user, and opening a recipe someone sent from the shared shelf, then saving it into
 * one's own family. Other users are signed in through AppBackend.signIn inside AppBackend.io, and
 * each outcome is confirmed by polling the data layer's recipeSends or recipes until it shows.
 */
package com.velnotra.feature.recipes

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.app.awaitText
import com.velnotra.data.value
import com.velnotra.model.meal.RecipeDraft
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sending a recipe to a person and saving one somebody sent, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SendRecipeTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RecipeApp(compose)
    private fun t(id: Int, vararg args: Any) = app.t(id, *args)
    /**
     * A getter, so the container's data is read afresh at each use.
     */
    private val data get() = AppBackend.app.container.data

    @Test
    fun sendARecipeToSomeoneIFollow() {
        val ravi = AppBackend.io { AppBackend.signIn(name = "Ravi", family = "Ravi's") }
        var id = ""
        // Following the other user in the seed is what makes them appear among the send targets.
        app.open(extra = { putExtra(MainActivity.EXTRA_OPEN_RECIPE, id) }, seed = {
            AppBackend.io { data.follows.follow(ravi.user.id).value() }
            id = app.seed("Poha", "Rinse the flakes.", "peanuts").id
        }).use {
            compose.awaitText("peanuts")
            app.tap(t(R.string.recipes_options))
            app.click(t(R.string.recipes_detail_share))
            compose.awaitText("Ravi")
            app.click("Ravi")
            app.field(t(R.string.recipes_send_note)).performTextInput("Try it for Sunday")
            // The send button's label is the plural form for one recipient.
            app.click(AppBackend.app.resources.getQuantityString(R.plurals.recipes_send_send, 1, 1))
            // Done once the stored send targets for this recipe include the followed user.
            app.until { AppBackend.io { data.recipeSends.targets(mealId = id).value() }.sentTo.contains(ravi.user.id) }
        }
    }

    @Test
    fun openAndSaveARecipeSomeoneSent() {
        val phone = "+919876500001"
        val asha = AppBackend.io { AppBackend.signIn(phone = phone, name = "Asha") }
        AppBackend.io {
            val ravi = AppBackend.signIn(name = "Ravi", family = "Ravi's")
            // The recipe is created in the sender's family.
            val upma = data.recipes.create(ravi.family!!.id, RecipeDraft(name = "Rava upma", instructions = "Roast the rava.")).value()
            // The note "Our way" is the text the received recipe's page must show below.
            data.recipeSends.send(ravi.family!!.id, upma.id, listOf(asha.user.id), "Our way").value()
            // The last sign-in uses the receiver's phone again, so the session the activity starts
            // with belongs to the recipient rather than the sender.
            AppBackend.signIn(phone = phone, name = "Asha", family = null)
        }
        // EXTRA_OPEN_RECIPES opens the app straight on the recipes library, where the shared shelf
        // lives.
        ActivityScenario.launch<MainActivity>(Intent(AppBackend.app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_RECIPES, true)).use {
            compose.awaitText(t(R.string.recipes_library_shared))
            app.click(t(R.string.recipes_library_shared))
            compose.awaitText("Rava upma")
            app.click("Rava upma")
            compose.awaitText("Roast the rava.")
            compose.awaitText("Our way")
            app.click(t(R.string.recipes_received_save))
            // Saving copies the recipe into the receiver's own family, checked with a default
            // LibraryQuery.
            app.until { AppBackend.io { data.recipes.list(asha.family!!.id, com.velnotra.model.meal.LibraryQuery()).value() }.any { it.name == "Rava upma" } }
        }
    }

    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
