package com.velnotra.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.velnotra.feature.auth.R
import kotlinx.coroutines.runBlocking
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
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = compose.activity.getString(id)

    @Test
    fun coldStartSignedOutShowsTheIntro() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text(R.string.intro_start_kitchen)).fetchSemanticsNodes().isNotEmpty() }
        AppBackend.showScreen(compose, compose.activity, "intro")
        compose.onNodeWithText(text(R.string.intro_sign_in)).assertExists()
    }

    @Test
    fun aSignedInFamilyGoesToTheTabs() {
        runBlocking { AppBackend.signIn() }
        compose.waitUntil(15_000) {
            compose.onAllNodesWithText(text(com.velnotra.designsystem.R.string.tab_home)).fetchSemanticsNodes().isNotEmpty()
        }
        AppBackend.showScreen(compose, compose.activity, "home")
    }

    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
