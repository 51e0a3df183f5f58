package com.velnotra.feature.stories

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.navigation.LiveStories
import com.velnotra.feature.stories.navigation.StoryViewerRoute
import com.velnotra.feature.stories.navigation.storiesGraph
import com.velnotra.feature.stories.ui.StoryTip
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** I5: the built-in tip stories play their scenes one after another, and each is reported watched at its last page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TipStoriesTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun eachTipPlaysToItsEndAndIsMarkedWatched() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        val watched = mutableListOf<String>()
        val live = LiveStories({ error("not a tip") }, { error("not a tip") }, { _, _ -> error("not a tip") }, { watched += it })
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                VelnoTraTheme {
                    val nav = rememberNavController()
                    NavHost(nav, startDestination = StoryViewerRoute(StoryTip.entries.first().key)) { storiesGraph(nav, live) }
                }
            }
        }
        // The viewer plays each tip's scenes in turn and moves on to the next tip when one ends.
        compose.waitForIdle()
        assertEquals(StoryTip.ids, watched)
    }
}
