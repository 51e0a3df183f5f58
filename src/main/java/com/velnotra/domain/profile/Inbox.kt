package com.velnotra.domain.profile

import com.velnotra.data.repository.InboxRepository
import com.velnotra.domain.plan.WaitingSuggestions
import com.velnotra.model.family.InboxNotification
import com.velnotra.model.family.InboxPage
import com.velnotra.model.result.Outcome
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** Paging, read state and display-time deep-link routing for the in-app notification centre. */
class Inbox(private val repository: InboxRepository) {

    suspend fun page(cursor: String? = null): Outcome<InboxPage> = repository.page(cursor)

    suspend fun unreadCount(): Outcome<Int> = repository.unreadCount()

    /** Marks one notification read. Already-read rows succeed without a write. */
    suspend fun markRead(notification: InboxNotification): Outcome<Unit> =
        if (notification.isUnread) repository.markRead(notification.id) else Outcome.Success(Unit)

    suspend fun markAllRead(): Outcome<Unit> = repository.markAllRead()

    companion object {

        /**
         * The display route for a notification type — null when the row has no destination
         * (removals, follow rows without a person, unknown types).
         */
        fun target(n: InboxNotification): InboxTarget? = when {
            n.type == "RECIPE_IMPORT_READY" ->
                n.entityId?.let { InboxTarget.RecipeImport(it) } ?: InboxTarget.Recipes
            n.type == "RECIPE_IMPORT_FAILED" -> InboxTarget.Recipes
            // Explicit types are matched before kind(); otherwise MEMBER_REMOVED would fall
            // through to the MEMBER_ prefix and route to Family.
            n.type == "MEMBER_REMOVED" -> null
            n.type == "INVITATION_RECEIVED" -> InboxTarget.Invitations
            n.type == "FOLLOW_REQUESTED" -> InboxTarget.FollowRequests
            n.type == "RECIPE_SENT" ->
                n.sendId?.let { InboxTarget.ReceivedRecipe(it) } ?: InboxTarget.Recipes
            n.type == "FOLLOWED" ||
                n.type == "FOLLOW_ACCEPTED" ||
                n.type == "PLAN_SHARED" -> n.personId?.let { InboxTarget.Person(it) }
            else -> when (kind(n.type)) {
                // Both date and suggestionId may be null; Plan receives them as they are.
                InboxKind.Suggestion -> InboxTarget.Plan(n.date, n.suggestionId)
                InboxKind.Plan -> InboxTarget.Plan(n.date, n.suggestionId)
                InboxKind.Family -> InboxTarget.Family
                InboxKind.Other -> null
            }
        }

        /**
         * Whether the current caller may decide a suggestion from the inbox itself:
         * admins only, on suggestions dated today or later that are still waiting.
         */
        fun decidable(
            n: InboxNotification,
            isAdmin: Boolean,
            today: LocalDate,
            waiting: WaitingSuggestions?,
        ): Boolean {
            if (!isAdmin || n.type != "SUGGESTION_CREATED") return false
            // A suggestion without a date stays decidable; only a date before today blocks it.
            val date = n.date ?: return true
            if (date.isBefore(today)) return false
            val suggestionId = n.suggestionId ?: return true
            // With no suggestion id or no waiting data the answer is true; only a known
            // non-waiting suggestion returns false.
            return waiting?.waits(suggestionId, date) ?: true
        }

        /** The kind a notification type feeds. */
        fun kind(type: String): InboxKind = when {
            type.startsWith("SUGGESTION_") -> InboxKind.Suggestion
            type.startsWith("MEAL_") -> InboxKind.Plan
            type.startsWith("MEMBER_") || type == "ROLE_CHANGED" || type.startsWith("INVITATION_") -> InboxKind.Family
            else -> InboxKind.Other
        }

        /**
         * Sorts notifications newest-first and buckets them by local calendar distance:
         * Today / Yesterday / Earlier this week / Earlier.
         */
        fun group(items: List<InboxNotification>, today: LocalDate, zone: ZoneId): List<Pair<InboxBucket, List<InboxNotification>>> {
            // Weeks start on Monday: for Wednesday the 10th, the start is Monday the 8th.
            val startOfWeek = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            val buckets = items
                .sortedByDescending { it.createdAt }
                .groupBy { notification ->
                    val day = notification.createdAt.atZone(zone).toLocalDate()
                    when {
                        // Days after today, such as from clock skew, also count as Today.
                        !day.isBefore(today) -> InboxBucket.Today
                        day == today.minusDays(1) -> InboxBucket.Yesterday
                        // Yesterday is tested first, so on Tuesday a Monday item lands in
                        // Yesterday, not EarlierThisWeek.
                        !day.isBefore(startOfWeek) -> InboxBucket.EarlierThisWeek
                        else -> InboxBucket.Earlier
                    }
                }
            // Buckets follow enum order and empty ones are dropped; groupBy keeps the newest-first
            // order within each bucket.
            return InboxBucket.entries.mapNotNull { bucket -> buckets[bucket]?.let { bucket to it } }
        }
    }
}
