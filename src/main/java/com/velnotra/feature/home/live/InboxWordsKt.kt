/*
 * Turns an inbox notification into the words its row or a system notification shows. words
 * dispatches on the notification's structured content and builds an InboxWords in one of three
 * ways: said for a line about a named person, titled for a title string with a detail line below,
 * or failed for import failures. A notification without content falls back to its raw title and
 * body. phoneWords reuses the same words and keeps only the line and the detail. Nothing here
 * holds state; today is passed down so each meal's day can be phrased relative to it by mealOnDay.
 */
@file:JvmName("InboxWordsKt")

package com.velnotra.feature.home.live

import com.velnotra.feature.home.R
import com.velnotra.model.family.InboxContent
import com.velnotra.model.family.InboxNotification
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.mealOnDay
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

import java.time.LocalDate

/**
 * The words for a notification, built from its structured content; without
 * content, its raw title and body are used.
 */
fun InboxNotification.words(today: LocalDate): InboxWords =
    content?.words(today) ?: InboxWords(null, rawText(title), rawText(body))

/**
 * Formats a date as short weekday, comma, day and short month; PlanApplied uses it for the start
 * and, on a range, the end of the applied plan.
 */
fun day(date: LocalDate): UiText = dateText(date, DateStyle.ShortWeekdayCommaDayShortMonth)

/**
 * Variants that name someone go through said, so the person is kept apart from the line. Closed
 * suggestions, imports, removal and role changes go through titled and carry no person. RecipeSent
 * builds its InboxWords directly so its optional note becomes the detail.
 */
private fun InboxContent.words(today: LocalDate): InboxWords =
    when (this) {
        is InboxContent.Slot -> said(actor, when (what) {
            // Every slot change passes the same arguments (actor, dish, then the slot and date
            // phrased against today), so only the string resource differs between these eight
            // branches.
            InboxContent.SlotChange.Planned -> uiText(R.string.inbox_meal_planned, actor, dish, mealOnDay(slot, date, today))
            InboxContent.SlotChange.Removed -> uiText(R.string.inbox_meal_removed, actor, dish, mealOnDay(slot, date, today))
            InboxContent.SlotChange.ItemAdded -> uiText(R.string.inbox_meal_item_added, actor, dish, mealOnDay(slot, date, today))
            InboxContent.SlotChange.ItemRemoved -> uiText(R.string.inbox_meal_item_removed, actor, dish, mealOnDay(slot, date, today))
            InboxContent.SlotChange.Suggested -> uiText(R.string.inbox_suggestion_created, actor, dish, mealOnDay(slot, date, today))
            InboxContent.SlotChange.SuggestionLiked -> uiText(R.string.inbox_suggestion_liked, actor, dish, mealOnDay(slot, date, today))
            InboxContent.SlotChange.SuggestionAccepted -> uiText(R.string.inbox_suggestion_accepted, actor, dish, mealOnDay(slot, date, today))
            InboxContent.SlotChange.SuggestionDeclined -> uiText(R.string.inbox_suggestion_declined, actor, dish, mealOnDay(slot, date, today))
        })
        is InboxContent.MealChanged ->
            said(actor, uiText(R.string.inbox_meal_changed, actor, mealOnDay(slot, date, today), previousDish, dish))
        is InboxContent.MealReacted -> said(actor, if (dish.isEmpty()) {
            // An empty dish name drops the dish from the line, so the string gets only the actor,
            // the emoji and the meal's day.
            uiText(R.string.inbox_meal_reacted_no_dish, actor, emoji, mealOnDay(slot, date, today))
        } else {
            // With a dish, the dish sits between the emoji and the meal's day.
            uiText(R.string.inbox_meal_reacted, actor, emoji, dish, mealOnDay(slot, date, today))
        })
        is InboxContent.SuggestionClosed -> titled(
            R.string.inbox_suggestion_closed_title,
            uiText(R.string.inbox_suggestion_closed_body, mealOnDay(slot, date, today), dish),
        )
        is InboxContent.PlanApplied -> said(actor, if (start == end) {
            // Start equal to end means a single day. count picks the plural form and is also
            // passed as an argument, so a count of 3 uses the form for 3 and shows the number 3.
            uiPlural(R.plurals.inbox_plan_applied_day, count, actor, count, day(start))
        } else {
            // A range formats both ends with day, the start first and the end second.
            uiPlural(R.plurals.inbox_plan_applied_range, count, actor, count, day(start), day(end))
        })
        is InboxContent.ImportReady -> when (outcome) {
            // Every import outcome becomes a titled pair with no person, and its body names the
            // recipe.
            InboxContent.ImportOutcome.Review ->
                titled(R.string.inbox_import_review_title, uiText(R.string.inbox_import_review_body, recipe))
            InboxContent.ImportOutcome.Saved ->
                titled(R.string.inbox_import_saved_title, uiText(R.string.inbox_import_saved_body, recipe))
            InboxContent.ImportOutcome.SavedAsVideo ->
                titled(R.string.inbox_import_video_saved_title, uiText(R.string.inbox_import_video_saved_body, recipe))
            InboxContent.ImportOutcome.SavedAsLink ->
                titled(R.string.inbox_import_link_saved_title, uiText(R.string.inbox_import_link_saved_body, recipe))
        }
        is InboxContent.ImportFailed -> failed(source, reason)
        is InboxContent.MemberJoined -> said(actor, uiText(R.string.inbox_member_joined, actor, family))
        is InboxContent.MemberLeft -> said(actor, uiText(R.string.inbox_member_left, actor, family))
        is InboxContent.MemberRemoved ->
            titled(R.string.inbox_member_removed_title, uiText(R.string.inbox_member_removed_body, family))
        is InboxContent.RoleChanged -> titled(
            R.string.inbox_role_changed_title,
            uiText(if (admin) R.string.inbox_role_admin_body else R.string.inbox_role_member_body, family),
        )
        is InboxContent.Follow -> said(actor, when (what) {
            // Each follow change is said by the actor, with the actor as the line's only argument
            // except for a shared plan.
            InboxContent.FollowChange.Requested -> uiText(R.string.inbox_follow_requested, actor)
            InboxContent.FollowChange.Followed -> uiText(R.string.inbox_followed, actor)
            InboxContent.FollowChange.Accepted -> uiText(R.string.inbox_follow_accepted, actor)
            // A plan share without a family name passes an empty string into the line rather than
            // null.
            InboxContent.FollowChange.PlanShared -> uiText(R.string.inbox_plan_shared, actor, family ?: "")
        })
        is InboxContent.RecipeSent ->
            InboxWords(actor, uiText(R.string.inbox_recipe_sent, actor, dish), note?.let { rawText(it) })
        is InboxContent.InvitationDeclined ->
            said(invitee, uiText(R.string.inbox_invitation_declined, invitee))
        is InboxContent.InvitationReceived ->
            if (actor != null) said(actor, uiText(R.string.inbox_invitation_received, actor, family))
            else InboxWords(null, uiText(R.string.inbox_invitation_received_unnamed, family))
    }

// A line about a person, who is named apart from it.
private fun said(person: String?, line: UiText): InboxWords = InboxWords(person, line)

// A line made of a title string, with the detail below it.
private fun titled(title: Int, detail: UiText): InboxWords = InboxWords(null, uiText(title), detail)

/** The two lines a system notification shows. */
fun InboxNotification.phoneWords(today: LocalDate): Pair<UiText, UiText?> {
    // The person is left out, because a system notification shows only the line and the detail;
    // without content these are the raw title and body.
    val words = words(today)
    return words.line to words.detail
}

// The wording of a failed import depends on both why it failed and what kind of source it read.
private fun failed(source: InboxContent.ImportedFrom, reason: InboxContent.ImportFailure): InboxWords =
    when (reason) {
        // Too little text varies the title by source; photo, page and text share one body, while a
        // video has its own.
        InboxContent.ImportFailure.NotEnoughText -> when (source) {
            InboxContent.ImportedFrom.Video -> titled(R.string.inbox_import_thin_video_title, uiText(R.string.inbox_import_thin_video_body))
            InboxContent.ImportedFrom.Photo -> titled(R.string.inbox_import_thin_photo_title, uiText(R.string.inbox_import_thin_body))
            InboxContent.ImportedFrom.Page -> titled(R.string.inbox_import_thin_page_title, uiText(R.string.inbox_import_thin_body))
            InboxContent.ImportedFrom.Text -> titled(R.string.inbox_import_thin_text_title, uiText(R.string.inbox_import_thin_body))
        }
        // An unavailable source varies only the title by source; the body is shared by all four
        // sources.
        InboxContent.ImportFailure.SourceUnavailable -> titled(
            when (source) {
                InboxContent.ImportedFrom.Video -> R.string.inbox_import_unavailable_video_title
                InboxContent.ImportedFrom.Photo -> R.string.inbox_import_unavailable_photo_title
                InboxContent.ImportedFrom.Page -> R.string.inbox_import_unavailable_page_title
                InboxContent.ImportedFrom.Text -> R.string.inbox_import_unavailable_text_title
            },
            uiText(R.string.inbox_import_unavailable_body),
        )
        // An unreadable source keeps one title and varies the body by source.
        InboxContent.ImportFailure.Unreadable -> titled(
            R.string.inbox_import_unreadable_title,
            when (source) {
                InboxContent.ImportedFrom.Video -> uiText(R.string.inbox_import_unreadable_video_body)
                InboxContent.ImportedFrom.Photo -> uiText(R.string.inbox_import_unreadable_photo_body)
                InboxContent.ImportedFrom.Page -> uiText(R.string.inbox_import_unreadable_page_body)
                InboxContent.ImportedFrom.Text -> uiText(R.string.inbox_import_unreadable_text_body)
            },
        )
        // Any other failure reads as unfinished, again with one title and a body chosen by the
        // source.
        InboxContent.ImportFailure.Other -> titled(
            R.string.inbox_import_unfinished_title,
            when (source) {
                InboxContent.ImportedFrom.Video -> uiText(R.string.inbox_import_unfinished_video_body)
                InboxContent.ImportedFrom.Photo -> uiText(R.string.inbox_import_unfinished_photo_body)
                InboxContent.ImportedFrom.Page -> uiText(R.string.inbox_import_unfinished_page_body)
                InboxContent.ImportedFrom.Text -> uiText(R.string.inbox_import_unfinished_text_body)
            },
        )
    }
