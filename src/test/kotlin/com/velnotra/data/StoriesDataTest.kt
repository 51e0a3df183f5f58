/*
 * Covers stories and the family event stream, using the family the signIn helper creates. The
 * first test posts a photo story and finds it in the feed. The second opens the family stream on a
 * background collector and forwards its signals into a channel. It then expects a Ready signal,
 * and after a plan write a PLAN_CHANGED change.
 */
package com.velnotra.data

import android.app.Application
import com.velnotra.data.sync.FamilyEventType
import com.velnotra.data.sync.StreamSignal
import com.velnotra.model.MealSlot
import com.velnotra.model.family.NewStory
import com.velnotra.model.family.StoryAudience
import com.velnotra.model.meal.ScanPhoto
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoriesDataTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun aPhotoStoryIsUploadedAndPosted() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        // A three-byte body with a JPEG media type is what gets uploaded with the story.
        val photo = ScanPhoto(byteArrayOf(1, 2, 3), "image/jpeg")
        val story = standIn.data.stories.post(family, NewStory(StoryAudience.FAMILY, "Lunch", null, false, photo)).value()
        assertEquals("Lunch", story.caption)
        // The feed groups stories by family, so the new id is searched for in every group.
        assertTrue(standIn.data.stories.feed(family).value().families.any { f -> f.stories.any { it.id == story.id } })
    }

    @Test
    fun theFamilyStreamReportsAPlanChange() = runBlocking {
        val me = standIn.data.signIn(standIn.backend)
        val family = me.family!!.id
        val data = standIn.data
        val meal = data.mealLibrary.create(family, "Khichdi").value()
        // Unlimited capacity, so send never suspends the collector while the test is busy
        // elsewhere.
        val signals = Channel<StreamSignal>(Channel.UNLIMITED)
        // Collected on IO, so the runBlocking thread stays free to drive the test.
        val stream = launch(Dispatchers.IO) { data.familyEvents.open(family).collect { signals.send(it) } }
        // A signal that never arrives fails the test after ten seconds instead of hanging it.
        withTimeout(10_000) {
            // Waiting for Ready first means the plan write happens on a stream that is already
            // open.
            assertEquals(StreamSignal.Ready, signals.receive())
            // today where the family lives: the stand-in refuses a day that is over there
            data.mealPlan.setMain(family, LocalDate.now(ZoneId.of(me.family!!.timezone)), MealSlot.Dinner, meal.id, null).value()
            assertEquals(FamilyEventType.PLAN_CHANGED, (signals.receive() as StreamSignal.Change).event.type)
        }
        // Stops the collector so that runBlocking can return.
        stream.cancel()
    }
}
