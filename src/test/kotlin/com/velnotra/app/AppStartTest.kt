package com.velnotra.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.velnotra.feature.auth.R
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app from its start: MainActivity against the stand-in backend. Run alone (see the README),
 * it writes the screens it reaches to target/screens and prints their texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun text(id: Int) = AppBackend.app.getString(id)

    @Test
    fun coldStartSignedOutShowsTheIntro() {
        AppBackend.launchSignedOut().use { scenario ->
            compose.awaitText(text(R.string.intro_next))
            scenario.onActivity { AppBackend.showScreen(compose, it, "intro") }
            compose.onNodeWithText(text(R.string.intro_skip)).assertExists()
        }
    }

    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
