package com.velnotra.feature.profile

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.velnotra.data.value
import com.velnotra.feature.profile.navigation.ActivityRoute
import com.velnotra.feature.profile.navigation.FamilyRoute
import com.velnotra.model.FamilyRole
import com.velnotra.model.family.Invitee
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FamilyJobsTest : ProfileTest() {
    private fun typeInto(index: Int, text: String) = compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)

    @Test fun familyPageRenamesTheFamily() {
        show(FamilyRoute())
        see("The Testers")
        tapDescription(s(R.string.family_rename_spoken))
        typeInto(0, "The Bests")
        tap(R.string.family_rename_save)
        until { io { data.auth.refreshMe().value().family?.name } == "The Bests" }
    }

    @Test fun invitesByPhoneSharesTheLinkAndWithdraws() {
        val me = me()
        show(FamilyRoute(invite = true), me)
        typeInto(0, "Ravi Kumar")
        typeInto(1, "98450 12345")
        tapText(s(R.string.invite_send_named, "Ravi"), exact = true)
        val pending = { io { data.household.pendingInvitations(me.family!!.id).value() } }
        until { pending().size == 1 }
        tapDescription("Ravi")
        tap(R.string.family_invitation_share_again)
        until { shadowOf(app).nextStartedActivity?.action == Intent.ACTION_CHOOSER }
        tapDescription("Ravi")
        tap(R.string.family_invitation_withdraw)
        until { pending().isEmpty() }
    }

    @Test fun invitesByEmailAndResends() {
        val me = me()
        show(FamilyRoute(invite = true), me)
        tap(R.string.family_invite_by_email)
        typeInto(0, "ravi@mail.example")
        tap(R.string.family_invite_send_email)
        until { io { data.household.pendingInvitations(me.family!!.id).value() }.size == 1 }
        tapDescription("ravi@mail.example")
        tap(R.string.family_invitation_resend)
        until { standIn.backend.outbox.count { it.to == "ravi@mail.example" } >= 2 }
    }

    @Test fun leavesTheFamily() {
        val me = joined(me(), "+919800000002")
        io { data.household.promote(me.family!!.id, data.household.members(me.family!!.id).value().first { !it.isMe }.userId).value() }
        show(FamilyRoute(), me)
        tap(R.string.family_leave)
        tap(R.string.confirm_leave_action)
        until { io { data.auth.refreshMe().value().family } == null }
    }

    @Test fun activityFeedListsWhatHappened() {
        val me = joined(me(), "+919800000002")
        show(ActivityRoute, me)
        see("Meera")
        see(s(R.string.activity_day_today))
    }
}
