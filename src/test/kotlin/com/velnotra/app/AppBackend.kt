package com.velnotra.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasText
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.edit
import com.velnotra.data.onboarding.onboardingDataStore
import com.velnotra.data.signIn
import com.velnotra.model.session.Me
import com.velnotra.stubs.StubBackend
import java.io.File
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry

/**
 * The stand-in backend for the app's tests, started before the application is built so that the
 * app's settings (`velnotra.apiBaseUrl`, `velnotra.updateFeedUrl`) point at it.
 */
object AppBackend {
    lateinit var backend: StubBackend

    /**
     * One stand-in serves the whole test run: the app's DataStores outlive each test's app, so the
     * session an earlier test class stored must stay valid on the backend the next app talks to.
     */
    fun start() {
        if (!::backend.isInitialized) backend = StubBackend().also { it.start() }
        val url = backend.baseUrl
        System.setProperty("velnotra.apiBaseUrl", url)
        System.setProperty("velnotra.updateFeedUrl", "${url}app/version.json")
        // This build is the newest unless a test offers an update.
        backend.updateFeed.versionCode = 74002
        backend.clock = Clock.systemUTC()
    }

    /** The stand-in keeps running for the next test class (see [start]). */
    fun stop() = Unit

    /**
     * Robolectric runs no manifest providers: attaches the process lifecycle as androidx.startup does
     * on a phone, so the family sync follows the app into the foreground.
     */
    fun attachProcessLifecycle() {
        ProcessLifecycleOwner::class.java.getMethod("init\$lifecycle_process", Context::class.java).invoke(null, app)
    }

    /** Each sign-in takes a new number, as the stand-in keeps its accounts for the whole test class. */
    private var phones = 0

    /** Signs a new user into a new family, then starts the app from MainActivity (with [intent]'s extras). */
    fun launchSignedIn(intent: Intent? = null, family: String? = "The Testers"): ActivityScenario<MainActivity> {
        io { signIn(family = family) }
        return if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
    }

    /**
     * Starts the app from MainActivity signed out, with the intro not seen yet (with [intent]: a link).
     * The app's DataStores live once per test JVM, so an earlier test's session and intro flag are cleared.
     */
    fun launchSignedOut(intent: Intent? = null): ActivityScenario<MainActivity> {
        io { app.container.data.auth.signOut(); app.onboardingDataStore.edit { it.clear() } }
        return if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
    }

    val app: VelnoTraApplication get() = ApplicationProvider.getApplicationContext()

    /** Signs in through the app's own data layer, each time (by default) with a new number; with [family], creates it. */
    suspend fun signIn(phone: String = "+9198${10_000_000 + phones++}", name: String = "Asha", family: String? = "The Testers"): Me =
        app.container.data.signIn(backend, phone, name, family)

    /**
     * Runs [block] off the main thread while the test's thread keeps the main looper going, as the
     * data layer posts part of its work there (a plain runBlocking on the main thread would wait forever).
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun <T> io(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return job.getCompleted()
    }

    /** Writes what [activity] shows to target/screens/[name].png and prints the screen's texts. */
    fun showScreen(compose: ComposeTestRule, activity: Activity, name: String) {
        compose.waitForIdle()
        // Robolectric draws pixels only in its native graphics mode (AppStartTest, the README's run)
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return printScreen(compose, "screen $name")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/$name.png")
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        printScreen(compose, "screen $name (${out.path})")
    }

    /** Every text and content description on screen, popups included. */
    fun texts(compose: ComposeTestRule): List<String> = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    /** Prints the screen's texts after [what] (for a test's failure). */
    fun printScreen(compose: ComposeTestRule, what: String) = println("$what: " + texts(compose).joinToString(" | "))
}

/**
 * Waits until [text] shows, letting the main looper run the data layer's posted work and the
 * compose clock pass the app's holds (the splash) meanwhile.
 */
fun ComposeTestRule.awaitText(text: String, timeoutMs: Long = 15_000) = awaitNode(hasText(text, substring = true), timeoutMs)

/** Waits, as [awaitText] does, until a node matching [matcher] shows. */
fun ComposeTestRule.awaitNode(matcher: SemanticsMatcher, timeoutMs: Long = 15_000) = waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idle()
    mainClock.advanceTimeBy(100)
    onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
}

/** The tab bar's tab labelled [label]. */
fun tabOf(label: Int): SemanticsMatcher =
    hasText(AppBackend.app.getString(label)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
