/*
 * Implements the follow repository by sending each call to the generated follow or notifications
 * API through request, which turns the response into a domain value wrapped in an Outcome. Most
 * methods make one call each. Contact matching is the exception: it splits deduplicated phones and
 * emails into batched calls, stops at the first failure, and merges the matches by person. The
 * only shared state is the two API handles, read once from the network client.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.model.follow.ContactMatch
import com.velnotra.model.follow.PeopleSearch
import com.velnotra.model.follow.SearchKind
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.FollowApi
import com.velnotra.network.generated.FollowSettingsDto
import com.velnotra.network.generated.MatchContactsDto
import com.velnotra.network.generated.NotificationsApi
import com.velnotra.network.generated.PeopleSearchKindDto

/** Follow calls and follow notifications over the VelnoTra network client. */
class NetworkFollowRepository(network: VelnoTraNetwork) : FollowRepository {

    private val api: FollowApi = network.follows
    private val notifications: NotificationsApi = network.notifications

    override suspend fun person(id: String) = request({ api.person(id) }) { it.toDomain() }

    override suspend fun follow(id: String) = request({ api.follow(id) }) { it.toDomain() }

    override suspend fun unfollow(id: String) = request({ api.unfollow(id) }) { it.toDomain() }

    /**
     * The empty mapper maps the response to Unit, so callers learn only whether the call
     * succeeded.
     */
    override suspend fun removeFollower(id: String) = request({ api.removeFollower(id) }) {}

    /**
     * One method covers both directions: share selects sharePlan, and false selects unsharePlan.
     */
    override suspend fun sharePlan(id: String, share: Boolean) =
        request({ if (share) api.sharePlan(id) else api.unsharePlan(id) }) { it.toDomain() }

    override suspend fun requests() =
        request({ api.followRequests() }) { list -> list.items.map { it.toDomain() } }

    override suspend fun accept(id: String) = request({ api.acceptFollowRequest(id) }) { it.toDomain() }

    override suspend fun decline(id: String) = request({ api.declineFollowRequest(id) }) {}

    override suspend fun followers() =
        request({ api.followers() }) { list -> list.items.map { it.toDomain() } }

    override suspend fun following() =
        request({ api.following() }) { list -> list.items.map { it.toDomain() } }

    override suspend fun approvesFollowers() =
        request({ api.followSettings() }) { it.approveFollowers }

    /**
     * Returns the flag as the server reports it after the update, not the value that was sent.
     */
    override suspend fun setApprovesFollowers(on: Boolean) =
        request({ api.updateFollowSettings(FollowSettingsDto(approveFollowers = on)) }) { it.approveFollowers }

    override suspend fun matchContacts(phones: List<String>, emails: List<String>): Outcome<List<ContactMatch>> {
        // Empty input returns at once without a network call.
        if (phones.isEmpty() && emails.isEmpty()) return Outcome.Success(emptyList())
        return buildList<ContactMatch> {
            // Duplicates are removed before chunking, so 4500 distinct phones become batches of
            // 2000, 2000 and 500.
            val phoneBatches = phones.distinct().chunked(PHONES_PER_CALL)
            val emailBatches = emails.distinct().chunked(EMAILS_PER_CALL)
            // The number of calls is the larger batch count. With 4500 phones and 600 emails there
            // are three calls: 2000+500, 2000+100, then 500 phones with emails null. A missing
            // phone batch goes out as an empty list.
            repeat(maxOf(phoneBatches.size, emailBatches.size)) { index ->
                val batch = MatchContactsDto(
                    phones = phoneBatches.getOrElse(index) { emptyList() },
                    emails = emailBatches.getOrNull(index),
                )
                // A failure returns from matchContacts at once and drops the matches from earlier
                // batches. The final distinctBy keeps the first match for each person id.
                when (val part = request({ api.peopleMatchContacts(batch) }) { list ->
                    list.items.map { ContactMatch(it.contact, it.person.toDomain()) }
                }) {
                    is Outcome.Success -> addAll(part.value)
                    is Outcome.Failure -> return part
                }
            }
        }.distinctBy { it.person.id }.let { Outcome.Success(it) }
    }

    override suspend fun search(words: String) = request({ api.peopleSearch(words) }) { page ->
        PeopleSearch(
            kind = when (page.kind) {
                // Any kind other than PHONE or EMAIL falls through to Name.
                PeopleSearchKindDto.PHONE -> SearchKind.Phone
                PeopleSearchKindDto.EMAIL -> SearchKind.Email
                else -> SearchKind.Name
            },
            exact = page.exact,
            people = page.items.map { it.toDomain() },
        )
    }

    /**
     * Counts only unread notifications of the follow kind.
     */
    override suspend fun unseen() = request({
        notifications.notificationsList(unreadOnly = true, kind = FOLLOW)
    }) { it.unreadCount }

    override suspend fun markSeen() = request({ notifications.notificationsReadAll(kind = FOLLOW) }) {}

    private companion object {
        // Most phones and emails sent in one contact-match request.
        const val PHONES_PER_CALL = 2000
        /**
         * Larger lists are split across several calls by matchContacts.
         */
        const val EMAILS_PER_CALL = 500

        // The kind of notification that carries follow activity.
        const val FOLLOW = "FOLLOW"
    }
}
