/*
 * Exercises the profile's sharing screen: one test shares Asha's family plan with the Menons by
 * their verified email and then stops, and the other opens a plan the Menons shared with her,
 * views it read-only, and drops it. The other account is prepared inside asOther, which signs Asha
 * back in before the app launches as her.
 */
package com.velnotra.feature.profile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextReplacement
import com.velnotra.data.value
import com.velnotra.model.session.Me
import org.junit.Test

class SharesJobsTest : ProfileTest() {

    /** Gives the signed-in user a verified email. */
    private suspend fun verifiedEmail(email: String): Me {
        // linkEmail returns a challenge, and the code the backend last sent to that address
        // completes it. The !! fails the test if no code was sent.
        val challenge = data.account.linkEmail(email).value()
        return data.account.verifyEmail(challenge, backend.lastCode(email)!!).value()
    }

    @Test fun sharesOurPlanWithAnotherFamilyAndStops() {
        val me = me()
        // The verified email belongs to the Menons' account because it is set while they are
        // signed in.
        asOther("+919800000003", "The Menons") { verifiedEmail("anita@mail.example") }
        openProfile(R.string.profile_row_sharing)
        tap(R.string.shares_share_with_family)
        // No recipe count is known, so the recipes option gives its plain body, no made-up "42".
        see(s(R.string.shares_sheet_recipes_body), exact = true)
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("anita@mail.example")
        // With last = true, this clicks the last node showing the share label rather than the
        // first.
        tapText(s(R.string.shares_sheet_share), last = true)
        // This re-reads the list on each call, so until polls fresh data rather than a stale
        // snapshot.
        val sharing = { io { data.familySharing.sharing(me.family!!.id).value() } }
        until { sharing().size == 1 }
        see("The Menons")
        tap(R.string.shares_manage)
        tap(R.string.shares_manage_stop)
        tap(R.string.confirm_stop_action)
        until { sharing().isEmpty() }
    }

    @Test fun viewsASharedFamilysPlanAndRecipesThenDropsIt() {
        val me = me()
        io { verifiedEmail("asha@mail.example") }
        asOther("+919800000013", "The Menons") { other ->
            data.familySharing.start(other.family!!.id, "asha@mail.example", true).value()
        }
        openProfile(R.string.profile_row_sharing)
        tap(R.string.shares_tab_shared_with_you)
        see("The Menons")
        tap(R.string.shares_open)
        see(s(R.string.received_read_only))
        tap(R.string.received_their_recipes)
        see("The Menons")
        back()
        // The first tap opens a confirmation, and the second, with last = true, presses its button
        // with the same label.
        tap(R.string.received_drop)
        tapText(s(R.string.received_drop), last = true)
        until { io { data.familySharing.received(me.family!!.id).value() }.isEmpty() }
    }
}
