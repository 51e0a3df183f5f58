package com.velnotra.feature.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.velnotra.data.value
import com.velnotra.feature.profile.navigation.FollowPeopleRoute
import com.velnotra.feature.profile.navigation.FollowRequestsRoute
import com.velnotra.feature.profile.navigation.PersonRoute
import com.velnotra.model.follow.IFollow
import com.velnotra.model.session.Me
import org.junit.Test

class FollowJobsTest : ProfileTest() {
    private fun click(id: Int) = tapText(s(id), exact = true, last = true)

    /** Meera, who follows (or asks to follow) Asha; returns Asha and Meera's id. */
    private fun meeraFollows(approve: Boolean): Pair<Me, String> {
        val asha = me()
        io { data.follows.setApprovesFollowers(approve).value() }
        return asOther("+919800000004", "The Raos") {
            data.auth.setDisplayName("Meera").value()
            data.follows.follow(asha.user.id).value()
            it.user.id
        }
    }

    @Test fun myPeopleRemovesAFollowerAndSetsApproval() {
        val (me, _) = meeraFollows(approve = false)
        show(FollowPeopleRoute, me)
        see("Meera")
        click(R.string.follow_remove_short)
        click(R.string.follow_remove)
        until { io { data.follows.followers().value() }.isEmpty() }
        tapDescription(s(R.string.follow_settings_title))
        compose.onAllNodes(isToggleable()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        until { io { data.follows.approvesFollowers().value() } }
    }

    @Test fun answersAFollowRequest() {
        val (me, meera) = meeraFollows(approve = true)
        show(FollowRequestsRoute, me)
        see("Meera")
        click(R.string.follow_accept)
        until { io { data.follows.followers().value() }.any { it.id == meera } }
    }

    @Test fun findsSomeoneByNameAndFollows() {
        val me = me()
        val meera = asOther("+919800000004", "The Raos") { data.auth.setDisplayName("Meera").value(); it.user.id }.second
        show(FollowPeopleRoute, me)
        click(R.string.follow_sheet_find)
        click(R.string.follow_sheet_find)
        click(R.string.follow_search_instead)
        see(s(R.string.follow_search))
        compose.onAllNodes(hasSetTextAction(), useUnmergedTree = true).onFirst().performTextReplacement("Meera")
        see("Meera")
        click(R.string.follow_follow)
        until { io { data.follows.person(meera).value().person.iFollow } != IFollow.None }
    }

    @Test fun personPageFollowsAndSharesMyPlan() {
        val (me, meera) = meeraFollows(approve = false)
        show(PersonRoute(meera), me)
        see("Meera")
        click(R.string.follow_follow_back)
        until { io { data.follows.person(meera).value().person.iFollow } == IFollow.Requested || io { data.follows.person(meera).value().person.iFollow } == IFollow.Following }
        click(R.string.follow_plan_share)
        until { io { data.follows.person(meera).value().planShared } }
    }
}
