/*
 * Turns each DataError the app receives into a UserMessage: a title, a body, a retryable flag and
 * sometimes a FailureCause, built from string resources or, for some codes, from the server's own
 * sentence. describeLoad is for a panel's first load and words the common failures around the
 * LoadTarget being reached, handing every other case to describe. describe switches first on the
 * error's type and then on its string code, so each known code gets fixed copy and an unknown code
 * gets that type's generic copy. Both paths send rate limits through rateLimited, which turns long
 * waits into words with waitInWords. The object holds no mutable state beyond one constant.
 */
package com.velnotra.domain.error

import com.velnotra.domain.R
import com.velnotra.domain.recipe.DishNames
import com.velnotra.domain.session.MobileProblem
import com.velnotra.model.result.DataError
import com.velnotra.model.result.FailureCause
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/**
 * Holds no mutable state, so every message depends only on the error, and for loads the target,
 * passed in; calling any function in any order gives the same copy.
 */
object ErrorCopy {

    /**
     * Builds a message from two resource ids with no format arguments. It never sets cause, so
     * cause takes whatever default UserMessage declares; a branch that needs a cause adds it
     * afterwards with copy, as the Offline branch of describe does.
     */
    private fun message(title: Int, body: Int, retryable: Boolean): UserMessage =
        UserMessage(title.uiText(), body.uiText(), retryable)

    /** The server's own sentence, shown raw. */
    private fun serverSaid(title: Int, message: String): UserMessage =
        UserMessage(title.uiText(), rawText(message), retryable = false)

    /**
     * First-load failure copy, naming what the person was trying to reach ([target]). Anything without a
     * load-specific form falls back to [describe].
     */
    fun describeLoad(error: DataError, target: LoadTarget): UserMessage {
        // The target's label is resolved once and passed as a format argument: into the body for
        // Offline, NotFound and NotAllowed, but into the title for Unexpected.
        val what = target.what.uiText()
        // Only Offline, RateLimited, NotFound, most NotAllowed and Unexpected get load wording
        // here; SessionExpired, Conflict, Rejected and any other type fall to the else branch and
        // get exactly the copy describe gives outside a load. For Unexpected with a request id,
        // only the id's last 8 characters go into the body, and an id shorter than that is shown
        // whole.
        return when (error) {
            // Uses the same offline title and FailureCause.Offline as describe, so callers that
            // check the cause treat a failed load and a failed action alike; only the body differs
            // by naming the target.
            DataError.Offline -> UserMessage(
                R.string.error_offline_title.uiText(),
                R.string.error_load_offline_body.uiText(what),
                retryable = true,
                cause = FailureCause.Offline,
            )

            is DataError.RateLimited -> rateLimited(error, loading = true)

            is DataError.NotFound -> UserMessage(
                R.string.error_load_not_found_title.uiText(),
                R.string.error_load_not_found_body.uiText(what),
                retryable = true,
            )

            is DataError.NotAllowed -> if (error.code == "FAMILY_SHARE_SCOPE") {
                // FAMILY_SHARE_SCOPE is the one NotAllowed code kept on its dedicated wording
                // while loading; every other code is replaced by the generic no-access copy below.
                describe(error)
            } else {
                // All remaining NotAllowed codes, including REAUTHENTICATION_REQUIRED, get this
                // non-retryable copy. That differs from describe, which marks
                // REAUTHENTICATION_REQUIRED as retryable, so the same error can carry a different
                // retryable flag depending on which entry point a caller uses.
                UserMessage(
                    R.string.error_load_no_access_title.uiText(),
                    R.string.error_load_no_access_body.uiText(what),
                    retryable = false,
                )
            }

            is DataError.Unexpected -> UserMessage(
                R.string.error_load_unexpected_title.uiText(what),
                error.requestId?.let { R.string.error_load_unexpected_body_ref.uiText(it.takeLast(8)) }
                    ?: R.string.error_load_unexpected_body.uiText(),
                retryable = true,
                cause = FailureCause.Unexpected,
            )

            else -> describe(error)
        }
    }

    /**
     * A rate limit. A server-set wait longer than [SHORT_WAIT_SECONDS] is named in words and offers no retry;
     * a shorter one offers a retry. [loading] picks the copy for a panel that was loading.
     */
    private fun rateLimited(error: DataError.RateLimited, loading: Boolean): UserMessage {
        // A missing retry-after value is treated like a short wait, so it lands in the retryable
        // branch.
        val retry = error.retryAfterSeconds
        // The comparison is strict: a wait of exactly 10 seconds still counts as short, while 11
        // counts as long. For example, 90 seconds gives the long copy with the body built from
        // waitInWords(90), which is 2 minutes.
        return if (retry != null && retry > SHORT_WAIT_SECONDS) {
            // Long waits put the wait into the body as words and clear the retryable flag. The
            // title is shared between loading and non-loading copy, and only the body resource
            // changes with loading.
            UserMessage(
                R.string.error_rate_long_title.uiText(),
                (if (loading) R.string.error_rate_long_body_load else R.string.error_rate_long_body)
                    .uiText(waitInWords(retry)),
                retryable = false,
            )
        } else {
            // Covers a null wait and any value up to 10, zero and negatives included. The copy
            // names no wait amount, so these values produce identical messages.
            message(
                R.string.error_rate_short_title,
                if (loading) R.string.error_rate_short_body_load else R.string.error_rate_short_body,
                retryable = true,
            )
        }
    }

    /**
     * How long to wait, in the units a person thinks in: seconds under a minute, minutes (rounded up) under an
     * hour, and otherwise whole hours (rounded up).
     */
    fun waitInWords(seconds: Int): UiText {
        // Picks the unit from three ranges tested in order, and rounds up whenever the unit is
        // larger than seconds, so the stated wait is never shorter than the real one.
        return when {
            // Under 60 seconds the count is passed unchanged, for example 45 gives count 45. A
            // negative or zero value also lands here and is passed as is.
            seconds < 60 -> R.plurals.error_wait_seconds.uiPlural(count = seconds)

            // This branch covers 60 through 3599 seconds.
            seconds < 3_600 -> {
                // Integer ceiling division: 60 gives 119 / 60 = 1, 61 gives 120 / 60 = 2, and 3599
                // gives 3658 / 60 = 60, so the top of this range reads as 60 minutes rather than
                // an hour.
                val minutes = (seconds + 59) / 60
                // The plurals resource picks the grammatical form from the count, so the caller
                // passes only the number.
                R.plurals.error_wait_minutes.uiPlural(count = minutes)
            }

            else -> {
                // Ceiling division again: 3600 gives 7199 / 3600 = 1, 3601 gives 7200 / 3600 = 2,
                // and 7200 gives 10799 / 3600 = 2.
                val hours = (seconds + 3_599) / 3_600
                // Only an input of exactly 3600 seconds rounds to one hour, because 3601 already
                // rounds up to 2. That single value gets a fixed phrase instead of the plural
                // form.
                if (hours == 1) {
                    // A fixed string with no count argument, used only when the wait rounds to
                    // exactly one hour.
                    R.string.error_wait_about_an_hour.uiText()
                } else {
                    // Reached only when the rounded count is 2 or more.
                    R.plurals.error_wait_about_hours.uiPlural(count = hours)
                }
            }
        }
    }

    /**
     * The general mapping. It matches the type first and then compares the code with exact,
     * case-sensitive string equality, so an unlisted or misspelled code gets the type's generic
     * copy. Two fallbacks show the server's message raw, through serverSaid and never retryable:
     * NotAllowed with an unknown code, and Rejected with a code that no MobileProblem entry
     * matches. A Rejected code that does match a MobileProblem entry shows that entry's words
     * under the phone-invalid title. An Unexpected error with a request id shows only the id's
     * last 8 characters.
     */
    fun describe(error: DataError): UserMessage = when (error) {
        // FailureCause.Offline is added with copy because message never sets a cause. This keeps
        // the cause consistent with the Offline branch of describeLoad.
        DataError.Offline -> message(
            R.string.error_offline_title,
            R.string.error_offline_body,
            retryable = true,
        ).copy(cause = FailureCause.Offline)

        is DataError.RateLimited -> rateLimited(error, loading = false)

        // Session expiry has no code switch and is never retryable, so every SessionExpired error
        // gets the same copy.
        DataError.SessionExpired -> message(
            R.string.error_session_expired_title,
            R.string.error_session_expired_body,
            retryable = false,
        )

        is DataError.Conflict -> when (error.code) {
            "PLAN_PROPOSAL_CONFLICT" -> message(
                R.string.error_plan_proposal_conflict_title,
                R.string.error_plan_proposal_conflict_body,
                retryable = true,
            )

            else -> message(
                R.string.error_conflict_title,
                R.string.error_conflict_body,
                retryable = true,
            )
        }

        is DataError.NotFound -> when (error.code) {
            "PLAN_PROPOSAL_NOT_FOUND" -> message(
                R.string.error_plan_proposal_not_found_title,
                R.string.error_plan_proposal_not_found_body,
                retryable = false,
            )

            "PLAN_PROPOSAL_EXPIRED" -> message(
                R.string.error_plan_proposal_expired_title,
                R.string.error_plan_proposal_expired_body,
                retryable = false,
            )

            "INVITATION_NOT_FOUND" -> message(
                R.string.error_invitation_not_found_title,
                R.string.error_invitation_not_found_body,
                retryable = false,
            )

            "INVITATION_EXPIRED" -> message(
                R.string.error_invitation_expired_title,
                R.string.error_invitation_expired_body,
                retryable = false,
            )

            "INVITATION_CANCELLED" -> message(
                R.string.error_invitation_cancelled_title,
                R.string.error_invitation_cancelled_body,
                retryable = false,
            )

            "IMPORT_NOT_FOUND" -> message(
                R.string.error_import_not_found_title,
                R.string.error_import_not_found_body,
                retryable = false,
            )

            "STORY_NOT_FOUND" -> message(
                R.string.error_story_not_found_title,
                R.string.error_story_not_found_body,
                retryable = false,
            )

            "SUGGESTION_NOT_FOUND" -> message(
                R.string.error_suggestion_not_found_title,
                R.string.error_suggestion_not_found_body,
                retryable = false,
            )

            "GROCERY_LIST_NOT_FOUND" -> message(
                R.string.error_grocery_list_not_found_title,
                R.string.error_grocery_list_not_found_body,
                retryable = false,
            )

            "GROCERY_ITEM_NOT_FOUND" -> message(
                R.string.error_grocery_item_not_found_title,
                R.string.error_grocery_item_not_found_body,
                retryable = false,
            )

            "CATEGORY_NOT_FOUND" -> message(
                R.string.error_category_not_found_title,
                R.string.error_category_not_found_body,
                retryable = false,
            )

            "UPLOAD_NOT_FOUND" -> message(
                R.string.error_upload_not_found_title,
                R.string.error_upload_not_found_body,
                retryable = true,
            )

            "COOK_SESSION_NOT_FOUND" -> message(
                R.string.error_cook_session_not_found_title,
                R.string.error_cook_session_not_found_body,
                retryable = false,
            )

            "FAMILY_MEMBER_NOT_FOUND" -> message(
                R.string.error_family_member_not_found_title,
                R.string.error_family_member_not_found_body,
                retryable = false,
            )

            "FAMILY_SHARE_NOT_FOUND" -> message(
                R.string.error_family_share_not_found_title,
                R.string.error_family_share_not_found_body,
                retryable = false,
            )

            "FAMILY_SHARE_TARGET_NOT_FOUND" -> message(
                R.string.error_family_share_target_not_found_title,
                R.string.error_family_share_target_not_found_body,
                retryable = false,
            )

            else -> message(
                R.string.error_not_found_title,
                R.string.error_not_found_body,
                retryable = false,
            )
        }

        is DataError.NotAllowed -> when (error.code) {
            "EMAIL_NOT_VERIFIED" -> message(
                R.string.error_email_not_verified_title,
                R.string.error_email_not_verified_body,
                retryable = false,
            )

            "REAUTHENTICATION_REQUIRED" -> message(
                R.string.error_reauthentication_required_title,
                R.string.error_reauthentication_required_body,
                retryable = true,
            )

            "FAMILY_MEMBERSHIP_REQUIRED" -> message(
                R.string.error_family_membership_required_title,
                R.string.error_family_membership_required_body,
                retryable = false,
            )

            "FAMILY_ADMIN_REQUIRED" -> message(
                R.string.error_family_admin_required_title,
                R.string.error_family_admin_required_body,
                retryable = false,
            )

            "FAMILY_SHARE_SCOPE" -> message(
                R.string.error_family_share_scope_title,
                R.string.error_family_share_scope_body,
                retryable = false,
            )

            else -> serverSaid(R.string.error_not_allowed_title, error.message)
        }

        is DataError.Rejected -> when (error.code) {
            "MEAL_NAME_TAKEN" -> {
                // Names the clashing dish when the server sent one; only an archived clash gets the archive body.
                val taken = DishNames.taken(error)
                // A missing result, a missing name or a blank name all give null here, so the
                // unnamed title is used. For example, a name of two spaces counts as no name.
                val clash = taken?.name?.takeIf { it.isNotBlank() }
                // Title and body are chosen independently: the name decides only the title and the
                // archived flag decides only the body. So a named clash can get either body, and a
                // null result gives the unnamed title with the ordinary body.
                UserMessage(
                    title = clash?.let { R.string.error_meal_name_taken_title.uiText(it) }
                        ?: R.string.error_meal_name_taken_title_unnamed.uiText(),
                    body = if (taken?.archived == true) {
                        // The check is archived == true, so a false or null archived flag, or no
                        // result at all, falls to the ordinary body.
                        R.string.error_meal_name_taken_body_archived.uiText()
                    } else {
                        // The ordinary body is used whenever the clash is not known to be
                        // archived.
                        R.string.error_meal_name_taken_body.uiText()
                    },
                    retryable = false,
                )
            }

            "UPLOAD_TOO_BIG" -> message(
                R.string.error_rejected_title,
                R.string.error_upload_too_big_body,
                retryable = false,
            )
            "UPLOAD_TYPE" -> message(
                R.string.error_upload_type_title,
                R.string.error_upload_type_body,
                retryable = false,
            )
            "UPLOAD_INVALID" -> message(
                R.string.error_upload_invalid_title,
                R.string.error_upload_invalid_body,
                retryable = false,
            )
            "PHOTO_TOO_LARGE" -> message(
                R.string.error_photo_too_large_title,
                R.string.error_photo_too_large_body,
                retryable = false,
            )
            "PHOTO_UNREADABLE" -> message(
                R.string.error_photo_unreadable_title,
                R.string.error_photo_unreadable_body,
                retryable = false,
            )
            "LINK_INVALID" -> message(
                R.string.error_link_invalid_title,
                R.string.error_link_invalid_body,
                retryable = false,
            )
            "IMPORT_SOURCE_UNSUPPORTED" -> message(
                R.string.error_import_source_unsupported_title,
                R.string.error_import_source_unsupported_body,
                retryable = false,
            )
            "IMPORT_FAILED" -> message(
                R.string.error_import_failed_title,
                R.string.error_import_failed_body,
                retryable = false,
            )
            "IMPORT_NOT_READY" -> message(
                R.string.error_import_not_ready_title,
                R.string.error_import_not_ready_body,
                retryable = true,
            )
            "TEXT_UNSUPPORTED" -> message(
                R.string.error_rejected_title,
                R.string.error_text_unsupported_body,
                retryable = false,
            )
            "OTP_INVALID_OR_EXPIRED" -> message(
                R.string.error_otp_invalid_or_expired_title,
                R.string.error_otp_invalid_or_expired_body,
                retryable = false,
            )
            "PASSWORD_TOO_WEAK" -> message(
                R.string.error_password_too_weak_title,
                R.string.error_password_too_weak_body,
                retryable = false,
            )
            "PASSWORD_EMPTY" -> message(
                R.string.error_rejected_title,
                R.string.error_password_empty_body,
                retryable = false,
            )
            "EMAIL_INVALID" -> message(
                R.string.error_email_invalid_title,
                R.string.error_email_invalid_body,
                retryable = false,
            )
            "EMAIL_UNCHANGED" -> message(
                R.string.error_email_unchanged_title,
                R.string.error_email_unchanged_body,
                retryable = false,
            )
            "NAME_INVALID" -> message(
                R.string.error_name_invalid_title,
                R.string.error_name_invalid_body,
                retryable = false,
            )
            "PHONE_INVALID" -> serverSaid(
                R.string.error_phone_invalid_title,
                error.message,
            )
            "SMS_NOT_AVAILABLE" -> message(
                R.string.error_sms_not_available_title,
                R.string.error_sms_not_available_body,
                retryable = false,
            )
            "SIGN_IN_LINK_INVALID_OR_EXPIRED" -> message(
                R.string.error_sign_in_link_invalid_or_expired_title,
                R.string.error_sign_in_link_invalid_or_expired_body,
                retryable = false,
            )
            "SIGN_IN_METHOD_ALREADY_PRESENT" -> message(
                R.string.error_sign_in_method_already_present_title,
                R.string.error_sign_in_method_already_present_body,
                retryable = false,
            )
            "AUTHENTICATION_FAILED" -> message(
                R.string.error_authentication_failed_title,
                R.string.error_authentication_failed_body,
                retryable = false,
            )
            "IDENTITY_ALREADY_LINKED" -> message(
                R.string.error_identity_already_linked_title,
                R.string.error_identity_already_linked_body,
                retryable = false,
            )
            "PHONE_COUNTRY_NOT_SUPPORTED" -> message(
                R.string.error_phone_country_not_supported_title,
                R.string.error_phone_country_not_supported_body,
                retryable = false,
            )
            "LIMIT_REACHED" -> serverSaid(
                R.string.error_limit_reached_title,
                error.message,
            )
            "DRAFT_TOO_SHORT" -> message(
                R.string.error_rejected_title,
                R.string.error_draft_too_short_body,
                retryable = false,
            )
            "DRAFT_TOO_LONG" -> message(
                R.string.error_rejected_title,
                R.string.error_draft_too_long_body,
                retryable = false,
            )
            "TEXT_TOO_SHORT" -> message(
                R.string.error_rejected_title,
                R.string.error_text_too_short_body,
                retryable = false,
            )
            "TEXT_TOO_LONG" -> message(
                R.string.error_rejected_title,
                R.string.error_text_too_long_body,
                retryable = false,
            )
            "PLAN_PROPOSAL_NOT_OPEN" -> message(
                R.string.error_plan_proposal_not_open_title,
                R.string.error_plan_proposal_not_open_body,
                retryable = false,
            )
            "PLAN_PROPOSAL_SLOT_APPLIED" -> message(
                R.string.error_plan_proposal_slot_applied_title,
                R.string.error_plan_proposal_slot_applied_body,
                retryable = false,
            )
            "NOTIFICATION_TYPE_UNKNOWN" -> UserMessage(
                title = R.string.error_rejected_title.uiText(),
                body = R.string.error_notification_type_unknown_body.uiText(
                    error.textDetails["type"] ?: "",
                ),
                retryable = false,
            )
            "LAST_ADMIN_PROTECTED" -> message(
                R.string.error_last_admin_protected_title,
                R.string.error_last_admin_protected_body,
                retryable = false,
            )
            "INVALID_ROLE_TRANSITION" -> serverSaid(R.string.error_invalid_role_transition_title, error.message)
            "ROLE_ALREADY_MEMBER" -> message(
                R.string.error_invalid_role_transition_title,
                R.string.error_role_already_member_body,
                retryable = false,
            )
            "ROLE_ALREADY_ADMIN" -> message(
                R.string.error_invalid_role_transition_title,
                R.string.error_role_already_admin_body,
                retryable = false,
            )
            "REMOVE_ADMIN" -> message(
                R.string.error_invalid_role_transition_title,
                R.string.error_remove_admin_body,
                retryable = false,
            )
            "REMOVE_SELF" -> message(
                R.string.error_invalid_role_transition_title,
                R.string.error_remove_self_body,
                retryable = false,
            )
            "CATEGORY_NAME_TAKEN" -> message(
                R.string.error_category_name_taken_title,
                R.string.error_category_name_taken_body,
                retryable = false,
            )
            "STORY_RECIPE_UNAVAILABLE" -> message(
                R.string.error_story_recipe_unavailable_title,
                R.string.error_story_recipe_unavailable_body,
                retryable = false,
            )
            "STORY_OWN" -> message(
                R.string.error_story_own_title,
                R.string.error_story_own_body,
                retryable = false,
            )
            "MEAL_PLAN_SLOT_EMPTY" -> message(
                R.string.error_rejected_title,
                R.string.error_meal_plan_slot_empty_body,
                retryable = false,
            )
            "MEAL_PLAN_DATE_PAST" -> message(
                R.string.error_meal_plan_date_past_title,
                R.string.error_meal_plan_date_past_body,
                retryable = false,
            )
            "MEAL_PLAN_DATE_OUT_OF_RANGE" -> message(
                R.string.error_meal_plan_date_out_of_range_title,
                R.string.error_meal_plan_date_out_of_range_body,
                retryable = false,
            )
            "MEAL_ALREADY_IN_SLOT" -> message(
                R.string.error_meal_already_in_slot_title,
                R.string.error_meal_already_in_slot_body,
                retryable = false,
            )
            "GROCERY_RANGE_INVALID" -> message(
                R.string.error_grocery_range_invalid_title,
                R.string.error_grocery_range_invalid_body,
                retryable = false,
            )
            "GROCERY_LIST_COMPLETED" -> message(
                R.string.error_grocery_list_completed_title,
                R.string.error_grocery_list_completed_body,
                retryable = false,
            )
            "ALREADY_IN_FAMILY" -> message(
                R.string.error_already_in_family_title,
                R.string.error_already_in_family_body,
                retryable = false,
            )
            "FAMILY_NAME_INVALID" -> message(
                R.string.error_family_name_invalid_title,
                R.string.error_family_name_invalid_body,
                retryable = false,
            )
            "FAMILY_SHARE_SELF" -> message(
                R.string.error_family_share_self_title,
                R.string.error_family_share_self_body,
                retryable = false,
            )
            "FAMILY_SHARE_OUTGOING" -> message(
                R.string.error_rejected_title,
                R.string.error_family_share_outgoing_body,
                retryable = false,
            )
            "FAMILY_SHARE_EXISTS" -> message(
                R.string.error_family_share_exists_title,
                R.string.error_family_share_exists_body,
                retryable = false,
            )
            "MEAL_ARCHIVED" -> message(
                R.string.error_meal_archived_title,
                R.string.error_meal_archived_body,
                retryable = false,
            )
            "SUGGESTION_LIKE_NOT_ALLOWED" -> message(
                R.string.error_suggestion_like_not_allowed_title,
                R.string.error_suggestion_like_not_allowed_body,
                retryable = false,
            )
            "SUGGESTION_ALREADY_CURRENT_MEAL" -> message(
                R.string.error_suggestion_already_current_meal_title,
                R.string.error_suggestion_already_current_meal_body,
                retryable = false,
            )
            "CANNOT_LIKE_OWN_SUGGESTION" -> message(
                R.string.error_cannot_like_own_suggestion_title,
                R.string.error_cannot_like_own_suggestion_body,
                retryable = false,
            )
            "SUGGESTION_DUPLICATE" -> message(
                R.string.error_suggestion_duplicate_title,
                R.string.error_suggestion_duplicate_body,
                retryable = false,
            )
            "SUGGESTION_PAST_DATE" -> message(
                R.string.error_suggestion_past_date_title,
                R.string.error_suggestion_past_date_body,
                retryable = false,
            )
            "SUGGESTION_NOT_PENDING" -> message(
                R.string.error_suggestion_not_pending_title,
                R.string.error_suggestion_not_pending_body,
                retryable = false,
            )
            "NOTIFICATION_LOCKED" -> message(
                R.string.error_rejected_title,
                R.string.error_notification_locked_body,
                retryable = false,
            )
            "COOK_SESSION_ALREADY_ENDED" -> message(
                R.string.error_cook_session_already_ended_title,
                R.string.error_cook_session_already_ended_body,
                retryable = false,
            )
            // Phone problems carry their own wording; anything else shows the server's sentence.
            else -> MobileProblem.entries
                .find { it.code == error.code }
                ?.let { message(R.string.error_phone_invalid_title, it.words, retryable = false) }
                ?: serverSaid(R.string.error_rejected_title, error.message)
        }

        is DataError.Unexpected -> when (error.code) {
            "IMPORT_PAUSED" -> message(
                R.string.error_import_paused_title,
                R.string.error_import_paused_body,
                retryable = true,
            )
            else -> UserMessage(
                R.string.error_unexpected_title.uiText(),
                error.requestId
                    ?.let { R.string.error_unexpected_body_ref.uiText(it.takeLast(8)) }
                    ?: R.string.error_unexpected_body.uiText(),
                retryable = true,
                cause = FailureCause.Unexpected,
            )
        }
    }

    /**
     * The boundary between a short and a long rate-limit wait; only rateLimited reads it. A wait
     * at or below this value stays retryable with no amount named, and a wait above it is named in
     * words and is not retryable.
     */
    private const val SHORT_WAIT_SECONDS = 10
}
