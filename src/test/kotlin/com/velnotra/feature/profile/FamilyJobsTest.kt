/*
 * These Compose tests cover the family page, building on ProfileTest's helpers. They rename the
 * family, send and manage phone and email invitations, and sort contacts by family name. They also
 * change a member's role, remove a member, leave the family, read the activity feed and open an
 * invitation received while in a family. Each UI action is followed by until, which polls the data
 * layer, the backend outbox, the clipboard or the started activities. A test passes only once the
 * change has been stored or sent.
 */
package com.velnotra.feature.profile

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.velnotra.app.AppBackend
import com.velnotra.data.value
import com.velnotra.model.FamilyRole
import com.velnotra.model.family.Invitee
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

class FamilyJobsTest : ProfileTest() {
    /** Opens the family page from the hub's family row, or with others in it from a face on its card. */
    private fun openFamily(via: String = "The Testers") {
        openProfile()
        tapText(via, exact = true)
        see(s(R.string.family_leave))
    }

    @Test fun familyPageRenamesTheFamily() {
        me()
        openFamily()
        tapDescription(s(R.string.family_rename_spoken))
        typeInto(0, "The Bests")
        tap(R.string.family_rename_save)
        // The rename counts as done only when a refreshed session reports the new family name.
        until { io { data.auth.refreshMe().value().family?.name } == "The Bests" }
    }

    @Test fun invitesByPhoneSharesTheLinkAndWithdraws() {
        val me = me()
        openFamily()
        tap(R.string.family_invite)
        typeInto(0, "Ravi Kumar")
        // Field 0 takes the invitee's name and field 1 the phone number; the send button's label
        // then names "Ravi".
        typeInto(1, "98450 12345")
        tapText(s(R.string.invite_send_named, "Ravi"), exact = true)
        // A lambda, so each until poll queries the pending invitations again.
        val pending = { io { data.household.pendingInvitations(me.family!!.id).value() } }
        until { pending().size == 1 }
        tapDescription("Ravi")
        tap(R.string.family_invitation_share_again)
        // Sharing again must start an ACTION_CHOOSER intent, read from the app's started
        // activities.
        until { shadowOf(app).nextStartedActivity?.action == Intent.ACTION_CHOOSER }
        tapDescription("Ravi")
        tap(R.string.family_invitation_withdraw)
        until { pending().isEmpty() }
    }

    @Test fun invitesByEmailAndResends() {
        val me = me()
        openFamily()
        tap(R.string.family_invite)
        tap(R.string.family_invite_by_email)
        typeInto(0, "ravi@mail.example")
        tap(R.string.family_invite_send_email)
        val pending = { io { data.household.pendingInvitations(me.family!!.id).value() } }
        until { pending().size == 1 }
        tapDescription("ravi@mail.example")
        tap(R.string.family_invitation_copy)
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        // Copying puts the invitation URL on the clipboard. It is compared with the stored
        // invitation's inviteUrl.
        until { clipboard.primaryClip?.getItemAt(0)?.text == pending().single().inviteUrl }
        tap(R.string.family_invitation_resend)
        // Waits for at least two messages to the address, the first invitation plus the resend.
        until { backend.outbox.count { it.to == "ravi@mail.example" } >= 2 }
    }

    @Test fun theInviteSheetPutsLikelyFamilyFirst() {
        io { AppBackend.signIn(family = "Iyer Illam") }
        // A single contact row (id 1, "Lata Iyer") is served for Phone.CONTENT_URI, and
        // READ_CONTACTS is granted before launch, so the contacts list can read it.
        val book = RoboCursor().apply {
            setColumnNames(listOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER))
            setResults(arrayOf(arrayOf<Any>(1L, "Lata Iyer", "98450 12345")))
        }
        shadowOf(app.contentResolver).setCursor(Phone.CONTENT_URI, book)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        launch()
        tapText(app.getString(com.velnotra.feature.home.R.string.home_invite_family_short), exact = true)
        tap(R.string.invite_family_contacts)
        // The family "Iyer Illam" and the contact "Lata Iyer" share "Iyer", and the sheet's
        // likely-family heading must name it.
        see(s(R.string.invite_family_likely, "Iyer"), exact = true)
    }

    @Test fun promotesDemotesAndRemovesAMember() {
        val me = joined(me(), "+919800000012")
        // Finds the first member who is not this user, returning null once that member has been
        // removed.
        val meera = { io { data.household.members(me.family!!.id).value() }.firstOrNull { !it.isMe } }
        // Each change closes its sheet; the next one opens once it is gone.
        val sheetGone = {
            compose.waitUntil(15_000) {
                compose.onAllNodesWithContentDescription(s(com.velnotra.designsystem.R.string.control_close_sheet)).fetchSemanticsNodes().isEmpty()
            }
        }
        openFamily(via = "Meera")
        tapText("Meera")
        tap(R.string.family_make_admin)
        tapText(s(R.string.confirm_make_admin_action, "Meera"))
        until { meera()!!.role == FamilyRole.Admin }
        sheetGone()
        tapText("Meera")
        tap(R.string.family_make_member)
        tapText(s(R.string.confirm_make_member_action, "Meera"))
        until { meera()!!.role == FamilyRole.Member }
        sheetGone()
        tapText("Meera")
        tapText(s(R.string.family_remove, "The Testers"))
        tapText(s(R.string.confirm_remove_action, "Meera"))
        until { meera() == null }
    }

    @Test fun leavesTheFamily() {
        val me = joined(me(), "+919800000002")
        // Makes the other member admin through the data layer, so another admin exists before this
        // user leaves through the UI.
        io { data.household.promote(me.family!!.id, data.household.members(me.family!!.id).value().first { !it.isMe }.userId).value() }
        openFamily(via = "Meera")
        tap(R.string.family_leave)
        tap(R.string.confirm_leave_action)
        // Leaving counts as done once a refreshed session has no family.
        until { io { data.auth.refreshMe().value().family } == null }
    }

    @Test fun activityFeedListsWhatHappened() {
        joined(me(), "+919800000022")
        openProfile(R.string.profile_row_activity)
        see("Meera")
        see(s(R.string.activity_day_today))
    }

    @Test fun seesAnInvitationForMeWhileInAFamily() {
        me()
        // Another user, in the family "The Raos", invites this test's phone number while this user
        // is already in a family.
        asOther("+919800000032", "The Raos") { other -> data.household.invite(other.family!!.id, Invitee.Phone(phone)).value() }
        launch()
        tapDescription(app.getString(com.velnotra.feature.home.R.string.home_notifications))
        tapText("The Raos")
        // The invitation page must show the waiting-to-join text for "The Raos".
        see(s(com.velnotra.feature.auth.R.string.waiting_join_family, "The Raos"))
    }
}
