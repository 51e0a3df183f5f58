/*
 * Turns a raw notification, given as a type string plus a map of string values, into one of a
 * closed set of typed inbox contents, or into null when that is not possible. The companion's of
 * checks the schema marker first and derives the shared fields once: actor, dish, family name and
 * meal slot. It then picks a content class by type and builds it only when every field that class
 * needs is present and parseable. Import failures go through a separate helper, which of also
 * reaches when a ready-import reports a FAILED outcome. The picturedDish extension then reads back
 * the dish that a parsed content can be shown with.
 */
package com.velnotra.model.family

import com.velnotra.model.MealSlot
import java.time.LocalDate

sealed interface InboxContent {
    enum class ImportedFrom { Video, Photo, Page, Text }
    enum class ImportFailure { SourceUnavailable, NotEnoughText, Unreadable, Other }
    enum class FollowChange { Requested, Followed, Accepted, PlanShared }
    enum class ImportOutcome { Review, Saved, SavedAsVideo, SavedAsLink }

    enum class SlotChange {
        Planned, Removed, ItemAdded, ItemRemoved,
        Suggested, SuggestionLiked, SuggestionAccepted, SuggestionDeclined,
    }

    data class MemberJoined(val actor: String, val family: String) : InboxContent
    data class MemberLeft(val actor: String, val family: String) : InboxContent
    data class MemberRemoved(val family: String) : InboxContent
    data class RoleChanged(val admin: Boolean, val family: String) : InboxContent
    data class InvitationDeclined(val invitee: String) : InboxContent
    data class InvitationReceived(val actor: String?, val family: String) : InboxContent
    data class ImportFailed(val source: ImportedFrom, val reason: ImportFailure) : InboxContent
    data class ImportReady(val outcome: ImportOutcome, val recipe: String) : InboxContent
    data class Slot(
        val what: SlotChange, val actor: String, val dish: String, val date: LocalDate, val slot: MealSlot,
    ) : InboxContent
    data class PlanApplied(val actor: String, val count: Int, val start: LocalDate, val end: LocalDate) : InboxContent
    data class Follow(val what: FollowChange, val actor: String, val family: String? = null) : InboxContent
    data class RecipeSent(val actor: String, val dish: String, val note: String?) : InboxContent
    data class MealReacted(
        val actor: String, val emoji: String, val dish: String, val date: LocalDate, val slot: MealSlot,
    ) : InboxContent
    data class MealChanged(
        val actor: String, val previousDish: String, val dish: String, val date: LocalDate, val slot: MealSlot,
    ) : InboxContent
    data class SuggestionClosed(val dish: String, val date: LocalDate, val slot: MealSlot) : InboxContent

    companion object {
        /**
         * A values map whose schema entry differs from this, including one with no schema key at
         * all, makes of return null before the type is even looked at.
         */
        const val SCHEMA = "2"

        fun of(type: String, values: Map<String, String>): InboxContent? {
            if (values["schema"] != SCHEMA) return null
            // Blank and absent values both count as missing, so an actorName of only spaces is
            // rejected just like a missing key.
            fun text(key: String) = values[key]?.takeIf { it.isNotBlank() }
            // A value that LocalDate.parse rejects, such as an out-of-range day, is caught and
            // treated as missing rather than thrown.
            fun day(key: String) = values[key]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            // Only these four exact uppercase strings map to a slot. Any other mealType, or none,
            // leaves slot null, and that rejects every type that needs a slot.
            val slot = when (values["mealType"]) {
                "BREAKFAST" -> MealSlot.Breakfast
                "LUNCH" -> MealSlot.Lunch
                "DINNER" -> MealSlot.Dinner
                "SNACKS" -> MealSlot.Snacks
                else -> null
            }
            val actor = text("actorName")
            val dish = text("dishName")
            // Shared builder for the eight slot-change types. Actor, dish, date and slot must all
            // be present, otherwise the notification is dropped.
            fun items(change: SlotChange) =
                if (actor != null && dish != null && day("date") != null && slot != null)
                    // The date is parsed a second time here. The !! cannot fail because the same
                    // key parsed successfully in the condition just above.
                    Slot(change, actor, dish, day("date")!!, slot) else null
            val familyName = text("familyName")
            // Unknown types fall through to the last branch and give null, and so do known types
            // that lack a required field.
            return when (type) {
                "MEMBER_JOINED" -> if (actor != null && familyName != null) MemberJoined(actor, familyName) else null
                "MEMBER_LEFT" -> if (actor != null && familyName != null) MemberLeft(actor, familyName) else null
                "MEMBER_REMOVED" -> familyName?.let(::MemberRemoved)
                "ROLE_CHANGED" -> {
                    val admin = when (values["role"]) { "ADMIN" -> true; "MEMBER" -> false; else -> null }
                    if (admin != null && familyName != null) RoleChanged(admin, familyName) else null
                }
                "INVITATION_DECLINED" -> text("inviteeLabel")?.let(::InvitationDeclined)
                "INVITATION_RECEIVED" -> familyName?.let { InvitationReceived(actor, it) }
                "RECIPE_IMPORT_FAILED" -> importFailed(values)
                "RECIPE_IMPORT_READY" -> {
                    val outcome = when (values["outcome"]) {
                        "SAVED" -> ImportOutcome.Saved
                        "SAVED_AS_VIDEO" -> ImportOutcome.SavedAsVideo
                        "SAVED_AS_LINK" -> ImportOutcome.SavedAsLink
                        "REVIEW" -> ImportOutcome.Review
                        "FAILED" -> return importFailed(values)
                        else -> null
                    }
                    val recipe = text("recipeName")
                    if (outcome != null && recipe != null) ImportReady(outcome, recipe) else null
                }
                "MEAL_PLANNED" -> items(SlotChange.Planned)
                "MEAL_REMOVED" -> items(SlotChange.Removed)
                "MEAL_ITEM_ADDED" -> items(SlotChange.ItemAdded)
                "MEAL_ITEM_REMOVED" -> items(SlotChange.ItemRemoved)
                "SUGGESTION_CREATED" -> items(SlotChange.Suggested)
                "SUGGESTION_LIKED" -> items(SlotChange.SuggestionLiked)
                "SUGGESTION_ACCEPTED" -> items(SlotChange.SuggestionAccepted)
                "SUGGESTION_DECLINED" -> items(SlotChange.SuggestionDeclined)
                "MEAL_PLAN_PROPOSAL_APPLIED" -> {
                    // A count of zero, a negative count or a non-numeric one rejects the
                    // notification. The start and end dates are not compared to each other.
                    val n = values["appliedCount"]?.toIntOrNull()?.takeIf { it > 0 }
                    val s = day("startDate"); val e = day("endDate")
                    if (actor != null && n != null && s != null && e != null) PlanApplied(actor, n, s, e) else null
                }
                "FOLLOW_REQUESTED" -> actor?.let { Follow(FollowChange.Requested, it) }
                "FOLLOWED" -> actor?.let { Follow(FollowChange.Followed, it) }
                "FOLLOW_ACCEPTED" -> actor?.let { Follow(FollowChange.Accepted, it) }
                "PLAN_SHARED" -> if (actor != null && familyName != null) Follow(FollowChange.PlanShared, actor, familyName) else null
                "RECIPE_SENT" -> if (actor != null && dish != null) RecipeSent(actor, dish, text("note")) else null
                "MEAL_REACTED" -> {
                    val emoji = text("emoji")
                    val d = day("date")
                    if (actor != null && emoji != null && d != null && slot != null)
                        // Unlike the other slot-based types, the dish here may be absent or blank.
                        // It becomes a trimmed, possibly empty string, so a reaction still parses
                        // without a dish.
                        MealReacted(actor, emoji, (values["dishName"] ?: "").trim(), d, slot) else null
                }
                "MEAL_CHANGED" -> {
                    val prev = text("previousDishName")
                    val d = day("date")
                    if (actor != null && prev != null && dish != null && d != null && slot != null)
                        MealChanged(actor, prev, dish, d, slot) else null
                }
                "SUGGESTION_CLOSED" -> {
                    val d = day("date")
                    if (dish != null && d != null && slot != null) SuggestionClosed(dish, d, slot) else null
                }
                else -> null
            }
        }

        // Needs a known source and a non-blank failure reason; unknown reasons map to Other.
        private fun importFailed(values: Map<String, String>): InboxContent? {
            // An unknown or missing source returns null from the helper, and therefore from of as
            // well.
            val from = when (values["source"]) {
                "VIDEO_LINK" -> ImportedFrom.Video; "IMAGE_SCAN" -> ImportedFrom.Photo
                "WEB_PAGE" -> ImportedFrom.Page; "PASTED_TEXT" -> ImportedFrom.Text
                else -> return null
            }
            // For example, a failureReason of "TIMEOUT" becomes Other, while an empty one makes
            // the whole result null.
            val reason = values["failureReason"]?.takeIf { it.isNotBlank() }?.let {
                when (it) {
                    "SOURCE_UNAVAILABLE" -> ImportFailure.SourceUnavailable
                    "NOT_ENOUGH_TEXT" -> ImportFailure.NotEnoughText
                    "UNREADABLE" -> ImportFailure.Unreadable
                    else -> ImportFailure.Other
                }
            } ?: return null
            return ImportFailed(from, reason)
        }

    }
}

/** The dish a notification can be pictured with, if any. An import only has one once it is
 *  ready for review. */
val InboxContent.picturedDish: String?
    get() = when (this) {
        is InboxContent.Slot -> dish
        is InboxContent.MealChanged -> dish
        is InboxContent.SuggestionClosed -> dish
        is InboxContent.ImportReady -> recipe.takeIf { outcome == InboxContent.ImportOutcome.Review }
        else -> null
    }
