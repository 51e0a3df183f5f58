/*
 * Signs in through the shared signIn helper, then checks the created family's name, the signed-in
 * session state, and that the new family's only member is the user who signed in.
 */
package com.velnotra.data

import android.app.Application
import com.velnotra.model.session.SessionState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthDataTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun phoneCodeSignsInAndCreatesAFamily() = runBlocking {
        val me = standIn.data.signIn(standIn.backend)
        assertEquals("The Testers", me.family?.name)
        assertTrue(standIn.data.auth.session.value is SessionState.SignedIn)
        val members = standIn.data.household.members(me.family!!.id).value()
        // A fresh family lists exactly one member, its creator.
        assertEquals(listOf(me.user.id), members.map { it.userId })
    }
}
