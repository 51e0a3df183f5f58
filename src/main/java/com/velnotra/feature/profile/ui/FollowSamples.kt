/*
 * Holds fixed sample values for the follow, find-people, person, request and send screens. A few
 * private person entries are built once, each with a detail line (a string resource, a plural
 * resource or raw text) and a follow action. The public states then reuse those entries, so the
 * same person shows up consistently across screens. The values are immutable and hold no state,
 * and any field a state leaves out keeps that state type's default.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.feature.profile.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/**
 * Sample data for the follow screens' previews.
 */
object FollowSamples {

    /**
     * Puts a household name into the kitchen detail string as its single format argument.
     */
    private fun kitchen(name: String): UiText =
        uiText(R.string.follow_detail_kitchen, name)

    /**
     * Follower entry that offers FollowBack. It is shared by the contacts list, the ask state (as
     * a copy) and the requests state.
     */
    private val sunita = FollowPersonUi(
        "sunita",
        "Sunita Sharma",
        uiText(R.string.follow_detail_follows_you),
        FollowAction.FollowBack
    )
    private val meera = FollowPersonUi(
        "meera",
        "Meera Kapoor",
        kitchen("Kapoors"),
        FollowAction.Follow
    )
    private val radha = FollowPersonUi(
        "radha",
        "Radha Iyer",
        uiPlural(R.plurals.follow_detail_friends, 3, 3),
        FollowAction.Follow
    )
    /**
     * Raw text is shown as is, without localization. The Invite action marks contacts who are not
     * on the app.
     */
    private val amma = FollowPersonUi(
        "amma",
        "Amma",
        rawText("+91 90000 00001"),
        FollowAction.Invite
    )
    private val lakshmi = FollowPersonUi(
        "lakshmi",
        "Lakshmi Aunty",
        rawText("+91 90000 00002"),
        FollowAction.Invite
    )

    /**
     * Contacts mode fills both contact lists. Its requests field is a count of pending requests,
     * not a list.
     */
    val contacts = FindPeopleUiState(
        mode = FindPeopleMode.Contacts,
        onVelnoTra = listOf(sunita, meera, radha),
        notOnVelnoTra = listOf(amma, lakshmi),
        requests = 2
    )

    /**
     * Ask mode sets only followsYou. The copy keeps the id, name and action and swaps in a
     * different kitchen detail.
     */
    val ask = FindPeopleUiState(
        mode = FindPeopleMode.AskContacts,
        followsYou = listOf(sunita.copy(detail = kitchen("Sharmas")))
    )

    /**
     * The not-on-app entry uses an address as its display name and takes EmailInvite instead of
     * Invite.
     */
    val email = FindPeopleUiState(
        mode = FindPeopleMode.Email,
        query = "sarah.lee@mail.example",
        onVelnoTra = listOf(
            FollowPersonUi(
                "sarah",
                "Sarah Lee",
                kitchen("Lees"),
                FollowAction.Follow
            )
        ),
        notOnVelnoTra = listOf(
            FollowPersonUi(
                "jake",
                "jake.m@mail.example",
                uiText(R.string.follow_detail_not_on),
                FollowAction.EmailInvite
            )
        )
    )

    val requested = PersonUiState(
        name = "Meera Kapoor",
        kitchen = kitchen("Kapoors"),
        recipes = 24,
        followers = 58,
        following = 41,
        relation = FollowRelation.Requested
    )

    /**
     * The tonight dish also appears as the first item in the recipes list.
     */
    val mutual = PersonUiState(
        name = "Priya Sharma",
        kitchen = uiText(R.string.follow_detail_mutual),
        recipes = 31,
        followers = 76,
        following = 52,
        relation = FollowRelation.Mutual,
        theirTonight = "Rajma chawal",
        theirRecipes = listOf("Rajma chawal", "Aloo paratha", "Kheer")
    )

    /**
     * Both incoming requests carry Follow, and followBack reuses the shared follower entry.
     */
    val requests = FollowRequestsUiState(
        requests = listOf(
            FollowPersonUi(
                "priya",
                "Priya Sharma",
                uiText(R.string.follow_detail_in_contacts),
                FollowAction.Follow
            ),
            FollowPersonUi(
                "divya",
                "Divya Rao",
                uiPlural(R.plurals.follow_detail_friends, 2, 2),
                FollowAction.Follow
            )
        ),
        followBack = sunita
    )

    /**
     * The trailing Boolean is true for the first two people and false for the other two.
     */
    val send = SendRecipeUiState(
        recipe = "Paneer tikka",
        people = listOf(
            SendPersonUi(
                "priya",
                "Priya Sharma",
                uiText(R.string.follow_detail_mutual),
                true
            ),
            SendPersonUi(
                "meera",
                "Meera Kapoor",
                uiText(R.string.follow_detail_in_contacts),
                true
            ),
            SendPersonUi(
                "sunita",
                "Sunita Sharma",
                uiText(R.string.follow_detail_follows_you),
                false
            ),
            SendPersonUi(
                "amma",
                "Amma",
                uiText(R.string.follow_detail_not_on),
                false
            )
        )
    )
}
