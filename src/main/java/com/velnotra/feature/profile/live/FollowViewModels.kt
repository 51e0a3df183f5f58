package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.FollowAction
import com.velnotra.feature.profile.ui.FollowPersonUi
import com.velnotra.feature.profile.ui.FollowRelation
import com.velnotra.model.follow.IFollow
import com.velnotra.model.follow.Person
import com.velnotra.model.follow.PersonPage
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/** Maps a person page to its follow relation. */
internal fun PersonPage.relation(): FollowRelation =
    when {
        // A pending request is checked first, so it wins even when they already follow me.
        person.iFollow == IFollow.Requested -> FollowRelation.Requested
        // Mutual must precede the plain Following branch, which would otherwise match too.
        person.iFollow == IFollow.Following && person.followsMe -> FollowRelation.Mutual
        person.iFollow == IFollow.Following -> FollowRelation.Following
        person.followsMe -> FollowRelation.FollowsYou
        else -> FollowRelation.None
    }

/** Renders a [Person] with a relation subtitle and the action the row offers. */
internal fun Person.toUi(contactName: String? = null): FollowPersonUi {
    // Prefers the person's own name, then the contact name, then an empty string.
    val name = this.name ?: contactName.orEmpty()
    val kitchen = this.kitchen
    val subtitle =
        when {
            // An incoming request takes precedence over any relation line.
            askedMe -> uiText(R.string.follow_detail_asked)
            // Mutual needs my follow accepted; a pending request with followsMe still shows
            // follows-you.
            followsMe && iFollow == IFollow.Following -> uiText(R.string.follow_detail_mutual)
            followsMe -> uiText(R.string.follow_detail_follows_you)
            kitchen != null -> rawText(kitchen)
            // A contact with no kitchen name gets a neutral label.
            contactName != null -> uiText(R.string.follow_detail_in_contacts)
            else -> rawText("")
        }
    val action =
        when {
            askedMe -> FollowAction.Accept
            iFollow == IFollow.Following -> FollowAction.Following
            iFollow == IFollow.Requested -> FollowAction.Requested
            followsMe -> FollowAction.FollowBack
            else -> FollowAction.Follow
        }
    return FollowPersonUi(id = id, name = name, detail = subtitle, action = action)
}
