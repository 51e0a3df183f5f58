/*
 * Checks both session rules against the backend, once by moving its clock past the access-token
 * lifetime and once by ending the user's sessions on the server.
 */
package com.velnotra.data

import android.app.Application
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.SessionState
import java.time.Clock
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The session rules: an expired access token is refreshed and the call replayed; a refused refresh signs out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRefreshTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallReplayed() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        // StandIn's default token lifetime is two minutes, so ten minutes ahead leaves the issued
        // access token expired.
        standIn.backend.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(10))
        // The call returns the one member only if the token was refreshed and the call sent again.
        assertEquals(1, standIn.data.household.members(family).value().size)
        assertTrue(standIn.data.auth.session.value is SessionState.SignedIn)
    }

    @Test
    fun aRefusedRefreshSignsOut() = runBlocking {
        val me = standIn.data.signIn(standIn.backend)
        // Ends the user's sessions on the server, so the next refresh is refused.
        standIn.backend.endSessions(me.user.id)
        val members = standIn.data.household.members(me.family!!.id)
        assertEquals(DataError.SessionExpired, (members as Outcome.Failure).error)
        // The refused refresh also moves the local session to SignedOut.
        assertEquals(SessionState.SignedOut, standIn.data.auth.session.value)
    }
}
