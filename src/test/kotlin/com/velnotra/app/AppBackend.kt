package com.velnotra.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import com.velnotra.data.value
import com.velnotra.model.session.Me
import com.velnotra.stubs.StubBackend
import java.io.File
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in backend for the app's tests, started before the application is built so that the
 * app's settings (`velnotra.apiBaseUrl`, `velnotra.updateFeedUrl`) point at it.
 */
object AppBackend {
    lateinit var backend: StubBackend

    fun start() {
        backend = StubBackend()
        val url = backend.start()
        System.setProperty("velnotra.apiBaseUrl", url)
        System.setProperty("velnotra.updateFeedUrl", "${url}app/version.json")
        // This build is the newest unless a test offers an update.
        backend.updateFeed.versionCode = 74002
    }

    fun stop() = backend.stop()

    val app: VelnoTraApplication get() = ApplicationProvider.getApplicationContext()

    /** Signs in through the app's own data layer with the code the stand-in "sent"; with [family], creates it. */
    suspend fun signIn(phone: String = "+919812345678", name: String = "Asha", family: String? = "The Testers"): Me {
        val auth = app.container.data.auth
        val challenge = auth.requestPhoneCode(phone).value()
        auth.verifyPhoneCode(challenge, backend.lastCode(phone)!!).value()
        val me = auth.setDisplayName(name).value()
        return if (family == null) me else auth.createFamily(family, "Asia/Kolkata").value()
    }

    /** Writes what [activity] shows to target/screens/[name].png and prints the screen's texts. */
    fun showScreen(compose: ComposeTestRule, activity: Activity, name: String): List<String> {
        compose.waitForIdle()
        val texts = generateSequence(listOf(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())) { level ->
            level.flatMap { it.children }.ifEmpty { null }
        }.flatten().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }.toList()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/$name.png")
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $name (${out.path}): " + texts.joinToString(" | "))
        return texts
    }
}

/**
 * Waits until [text] shows, letting the main looper run the data layer's posted work and the
 * compose clock pass the app's holds (the splash) meanwhile.
 */
fun ComposeTestRule.awaitText(text: String, timeoutMs: Long = 15_000) = waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idle()
    mainClock.advanceTimeBy(100)
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}
