/*
 * One account invites a phone number to its family and signs out. A second account then signs in
 * with that number, sees and accepts the invitation, and ends up in the first family.
 */
package com.velnotra.data

import android.app.Application
import com.velnotra.model.MealSlot
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

import com.velnotra.model.family.Invitee

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocialDataTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun anInvitedPhoneSeesTheInvitationAndJoins() = runBlocking {
        val family = standIn.data.signIn(standIn.backend).family!!.id
        // The third argument gives the invitee a name.
        val invite = standIn.data.household.invite(family, Invitee.Phone("+919812345678"), "Ravi").value()
        assertEquals(listOf(invite.id), standIn.data.household.pendingInvitations(family).value().map { it.id })
        standIn.data.auth.signOut()
        // family = null, so the invitee has no family of their own when accepting.
        standIn.data.signIn(standIn.backend, phone = "+919812345678", family = null)
        val received = standIn.data.household.receivedInvitations().value().single()
        standIn.data.household.acceptInvitation(received.id).value()
        // refreshMe reads the account again, so it shows the family joined on the server.
        assertEquals(family, standIn.data.auth.refreshMe().value().family?.id)
        // Notification settings can be read for the member who just joined.
        assertTrue(standIn.data.notificationSettings.settings().value().isNotEmpty())
    }
}
