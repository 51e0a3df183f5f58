package com.velnotra.feature.recipes

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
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
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.Shadows

/** What the recipes tests share: a signed-in family, its cookbook through the app's data layer, and the app on screen. */
class RecipeApp(private val compose: ComposeTestRule) {
    lateinit var me: Me
    private var scenario: ActivityScenario<MainActivity>? = null
    val family get() = me.family!!.id
    val recipes get() = AppBackend.app.container.data.recipes

    fun t(id: Int, vararg args: Any): String = AppBackend.app.getString(id, *args)

    fun seed(name: String, steps: String? = null, vararg ingredients: String, source: String? = null): RecipeDetails = AppBackend.io {
        recipes.create(family, RecipeDraft(name = name, instructions = steps, ingredients = ingredients.map { IngredientInput(it, 1.0, "cup") }, sourceUrl = source)).value()
    }

    fun get(id: String): RecipeDetails = AppBackend.io { recipes.get(family, id).value() }
    fun shelf(shelf: LibraryShelf = LibraryShelf.Active) = AppBackend.io { recipes.list(family, LibraryQuery(shelf)).value() }

    /** Signs a new family in, runs [seed], and opens the app on the Recipes tab (or as [extra] says). */
    fun open(extra: Intent.() -> Unit = { putExtra(MainActivity.EXTRA_OPEN_RECIPES, true) }, seed: () -> Unit = {}): ActivityScenario<MainActivity> {
        me = AppBackend.io { AppBackend.signIn() }
        seed()
        return ActivityScenario.launch<MainActivity>(Intent(AppBackend.app, MainActivity::class.java).apply(extra)).also { scenario = it }
    }

    /** Waits for the node showing [text] (the first of several), then clicks it. */
    fun click(text: String) {
        until { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(text).onFirst().performClick()
    }
    /** Scrolls [node] into the list and presses it (under a bottom bar a plain click would land on the bar). */
    fun press(node: SemanticsNodeInteraction) = node.performScrollTo().performSemanticsAction(SemanticsActions.OnClick)

    /** Presses the [index]th node showing [text], once there are that many. */
    fun pressAt(text: String, index: Int) {
        until { compose.onAllNodesWithText(text).fetchSemanticsNodes().size > index }
        press(compose.onAllNodesWithText(text)[index])
    }

    /** Scrolls the screen's list to the row showing [text] and presses it. */
    fun pressInList(text: String) = pressInList(hasText(text))

    fun pressInList(matcher: SemanticsMatcher) {
        // The list that holds it (a screen leaving may still show its own list for a moment).
        until {
            val lists = compose.onAllNodes(hasScrollToNodeAction())
            lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
        }
        press(compose.onNode(matcher))
    }
    fun tap(description: String) {
        until { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(description).performClick()
    }
    fun field(label: String) = compose.onNode(hasSetTextAction() and hasContentDescription(label))
    /** Waits for a node whose whole text is [text] (a card, not a line that mentions it). */
    fun awaitExact(text: String) = until { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    fun gone(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()
    }
    fun until(done: () -> Boolean) = try {
        compose.waitUntil(15_000) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeBy(100)
            done()
        }
    } catch (e: Throwable) {
        scenario?.let { show(it, "timed-out") }
        throw e
    }
    /** Answers the photo picker the app just opened with [count] small pictures written to the cache. */
    fun pickPhotos(sc: ActivityScenario<MainActivity>, count: Int = 1) = sc.onActivity { activity ->
        val shadow = Shadows.shadowOf(activity)
        val request = shadow.nextStartedActivityForResult ?: error("no picker was opened")
        val uris = (1..count).map { n ->
            val file = File(activity.cacheDir, "picked-${System.nanoTime()}-$n.png")
            val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
            image.graphics.apply { color = java.awt.Color(40 * n, 120, 60); fillRect(0, 0, 64, 48) }
            ImageIO.write(image, "png", file)
            // A picker's content uri; the platform falls back to reading it as a stream.
            Uri.parse("content://com.velnotra.test.picker/${file.name}").also { uri ->
                Shadows.shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
            }
        }
        val clip = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uris.first()).apply { clipData = clip })
    }

    /** Starts the activity the app last asked for (the share card it hands a link or text to). */
    fun followStartedActivity(): ActivityScenario<Activity> {
        val started = Shadows.shadowOf(AppBackend.app).nextStartedActivity ?: error("nothing was started")
        return ActivityScenario.launch(started)
    }

    fun show(sc: ActivityScenario<MainActivity>, name: String) = sc.onActivity { AppBackend.showScreen(compose, it, name) }
}
