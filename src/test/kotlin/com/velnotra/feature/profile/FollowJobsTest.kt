/*
 * These Compose tests cover following, built on ProfileTest. meeraFollows sets this user's
 * approval setting and then has a second account follow them. Depending on that setting, the
 * second account becomes a follower or a pending request. Each test acts through the people page
 * or a person page and polls the follow data until the change is stored.
 */
package com.velnotra.feature.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.velnotra.data.value
import com.velnotra.model.follow.IFollow
import com.velnotra.model.session.Me
import org.junit.Test

class FollowJobsTest : ProfileTest() {
    /**
     * Matches the label exactly and passes last = true, so the last matching node is tapped.
     */
    private fun click(id: Int) = tapText(s(id), exact = true, last = true)

    /** Meera, who follows (or asks to follow) Asha; returns Asha and Meera's id. */
    private fun meeraFollows(approve: Boolean, otherPhone: String): Pair<Me, String> {
        val asha = me()
        // With approve true the follow arrives as a request, which answersAFollowRequest answers.
        // With false it arrives directly as a follower.
        io { data.follows.setApprovesFollowers(approve).value() }
        return asOther(otherPhone, "The Raos") {
            data.auth.setDisplayName("Meera").value()
            data.follows.follow(asha.user.id).value()
            // The block's result, the second user's id, becomes the pair's second element.
            it.user.id
        }
    }

    /** My people, from the hub's follow card. */
    private fun openPeople() {
        openProfile()
        tap(R.string.follow_page_title)
    }

    @Test fun myPeopleRemovesAFollowerAndSetsApproval() {
        meeraFollows(approve = false, "+919800000104")
        openPeople()
        see("Meera")
        click(R.string.follow_remove_short)
        // The first tap takes the short remove label and the second the confirming one.
        click(R.string.follow_remove)
        until { io { data.follows.followers().value() }.isEmpty() }
        tapDescription(s(R.string.follow_settings_title))
        // The first toggle flips approval. meeraFollows left it false, so the poll waits for true.
        compose.onAllNodes(isToggleable()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        until { io { data.follows.approvesFollowers().value() } }
    }

    @Test fun answersAFollowRequest() {
        val (_, meera) = meeraFollows(approve = true, "+919800000204")
        openPeople()
        // The plural for one waiting request is the entry point to the requests list.
        tapText(app.resources.getQuantityString(R.plurals.follow_requests_waiting, 1, 1))
        see("Meera")
        click(R.string.follow_accept)
        // Accepting must put the second user among this user's followers.
        until { io { data.follows.followers().value() }.any { it.id == meera } }
    }

    @Test fun findsSomeoneByNameAndFollows() {
        me()
        val meera = asOther("+919800000304", "The Raos") { data.auth.setDisplayName("Meera").value(); it.user.id }.second
        openPeople()
        click(R.string.follow_sheet_find)
        // The find label is tapped twice before the search option is chosen.
        click(R.string.follow_sheet_find)
        click(R.string.follow_search_instead)
        see(s(R.string.follow_search))
        // The editable node is searched in the unmerged tree.
        compose.onAllNodes(hasSetTextAction(), useUnmergedTree = true).onFirst().performTextReplacement("Meera")
        see("Meera")
        click(R.string.follow_follow)
        until { io { data.follows.person(meera).value().person.iFollow } != IFollow.None }
    }

    @Test fun personPageFollowsBackAndSharesMyPlan() {
        val (_, meera) = meeraFollows(approve = false, "+919800000404")
        openPeople()
        tapText("Meera")
        see(s(R.string.follow_follow_back))
        click(R.string.follow_follow_back)
        until { io { data.follows.person(meera).value().person.iFollow } != IFollow.None }
        click(R.string.follow_plan_share)
        // Sharing the plan is stored as planShared on the person.
        until { io { data.follows.person(meera).value().planShared } }
    }
}
