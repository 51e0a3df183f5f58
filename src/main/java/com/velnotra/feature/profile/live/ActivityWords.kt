/*
 * Maps each activity event, by its type string, to a localized sentence resource and an optional
 * icon. sentence wraps the event in an Event, which works out once who acted (you, a named actor,
 * nobody) and which member is concerned (you, a named member, someone), and reads the dish, the
 * other family and the raw details. One of Event's by-helpers then turns those cases into an index
 * into the resource ids the caller passes. The chosen id and its non-null arguments go to uiText,
 * with a meal-slot-and-day phrase from slotPhrase added on request. In every call, the order of
 * the ids must follow the declaration order of Actor and Person.
 */
package com.velnotra.feature.profile.live

import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.ActivityIcon
import com.velnotra.model.MealSlot
import com.velnotra.model.family.ActivityEvent
import com.velnotra.model.text.UiText
import com.velnotra.model.text.mealOnDay
import com.velnotra.model.text.uiText
import java.time.LocalDate

/** Turns backend activity events into a sentence for the activity feed, together with an optional
 *  icon. The acting person appears by the first word of their display name; the variant of each
 *  sentence depends on whether it was you, someone named or nobody. */
internal class ActivityWords(private val meId: String, private val today: LocalDate) {
    /**
     * A new Event is built for each call, and with makes it the receiver. The branches can
     * therefore call byActor and the other helpers and read dish and d without a qualifier. The
     * result pairs the sentence with ActivityIcon.Public, ActivityIcon.Family or null.
     */
    fun sentence(e: ActivityEvent): Pair<UiText, ActivityIcon?> = with(Event(e)) {
        // Any type not listed, including a new backend type, falls to the generic "other"
        // variants, which still vary by actor. Inside MEMBER_REMOVED and MEMBER_ROLE_CHANGED, a
        // missing or unrecognized detail value also takes the else branch: "left" and "made
        // member" respectively.
        when (e.type) {
            "MEAL_PLANNED" -> byActorAndDish(R.string.activity_meal_planned_by_you_dish,
                R.string.activity_meal_planned_by_you_no_dish, R.string.activity_meal_planned_by_name_dish,
                R.string.activity_meal_planned_by_name_no_dish, R.string.activity_meal_planned_by_nobody_dish,
                R.string.activity_meal_planned_by_nobody_no_dish, slot = true) to null
            "MEAL_CREATED" -> byActorAndDish(R.string.activity_meal_created_by_you_dish,
                R.string.activity_meal_created_by_you_no_dish, R.string.activity_meal_created_by_name_dish,
                R.string.activity_meal_created_by_name_no_dish, R.string.activity_meal_created_by_nobody_dish,
                R.string.activity_meal_created_by_nobody_no_dish) to null
            "MEAL_UPDATED" -> byActorAndDish(R.string.activity_meal_updated_by_you_dish,
                R.string.activity_meal_updated_by_you_no_dish, R.string.activity_meal_updated_by_name_dish,
                R.string.activity_meal_updated_by_name_no_dish, R.string.activity_meal_updated_by_nobody_dish,
                R.string.activity_meal_updated_by_nobody_no_dish) to null
            "MEAL_VISIBILITY_CHANGED" -> when {
                // The PUBLIC check comes first. Any other "to" value, including a missing one,
                // counts as a change to private.
                d["to"] == "PUBLIC" -> byActorAndDish(R.string.activity_meal_made_public_by_you_dish,
                    R.string.activity_meal_made_public_by_you_no_dish, R.string.activity_meal_made_public_by_name_dish,
                    R.string.activity_meal_made_public_by_name_no_dish, R.string.activity_meal_made_public_by_nobody_dish,
                    R.string.activity_meal_made_public_by_nobody_no_dish) to ActivityIcon.Public
                // An archive-driven change to private uses the actor-less byDish wording, so who
                // acted is not shown. The slot phrase is not added.
                d["reason"] == "ARCHIVED" -> byDish(R.string.activity_meal_private_archived_dish,
                    R.string.activity_meal_private_archived_no_dish) to ActivityIcon.Public
                else -> byActorAndDish(R.string.activity_meal_made_private_by_you_dish,
                    R.string.activity_meal_made_private_by_you_no_dish, R.string.activity_meal_made_private_by_name_dish,
                    R.string.activity_meal_made_private_by_name_no_dish, R.string.activity_meal_made_private_by_nobody_dish,
                    R.string.activity_meal_made_private_by_nobody_no_dish) to ActivityIcon.Public
            }
            "MEAL_REMOVED" -> byActor(R.string.activity_meal_removed_by_you, R.string.activity_meal_removed_by_name, R.string.activity_meal_removed_by_nobody, slot = true) to null
            "MEAL_ARCHIVED" -> byActorAndDish(R.string.activity_meal_archived_by_you_dish,
                R.string.activity_meal_archived_by_you_no_dish, R.string.activity_meal_archived_by_name_dish,
                R.string.activity_meal_archived_by_name_no_dish, R.string.activity_meal_archived_by_nobody_dish,
                R.string.activity_meal_archived_by_nobody_no_dish) to null
            "MEAL_MARKED_EATEN" -> byActor(R.string.activity_meal_marked_eaten_by_you, R.string.activity_meal_marked_eaten_by_name, R.string.activity_meal_marked_eaten_by_nobody, slot = true) to null
            "MEAL_ITEM_ADDED" -> byActorAndDish(R.string.activity_meal_item_added_by_you_dish,
                R.string.activity_meal_item_added_by_you_no_dish, R.string.activity_meal_item_added_by_name_dish,
                R.string.activity_meal_item_added_by_name_no_dish, R.string.activity_meal_item_added_by_nobody_dish,
                R.string.activity_meal_item_added_by_nobody_no_dish, slot = true) to null
            "MEAL_ITEM_REMOVED" -> byActorAndDish(R.string.activity_meal_item_removed_by_you_dish,
                R.string.activity_meal_item_removed_by_you_no_dish, R.string.activity_meal_item_removed_by_name_dish,
                R.string.activity_meal_item_removed_by_name_no_dish, R.string.activity_meal_item_removed_by_nobody_dish,
                R.string.activity_meal_item_removed_by_nobody_no_dish, slot = true) to null
            "SUGGESTION_CREATED" -> byActorAndDish(R.string.activity_suggestion_created_by_you_dish,
                R.string.activity_suggestion_created_by_you_no_dish, R.string.activity_suggestion_created_by_name_dish,
                R.string.activity_suggestion_created_by_name_no_dish, R.string.activity_suggestion_created_by_nobody_dish,
                R.string.activity_suggestion_created_by_nobody_no_dish, slot = true) to null
            "SUGGESTION_ACCEPTED" -> byActorAndDish(R.string.activity_suggestion_accepted_by_you_dish,
                R.string.activity_suggestion_accepted_by_you_no_dish, R.string.activity_suggestion_accepted_by_name_dish,
                R.string.activity_suggestion_accepted_by_name_no_dish, R.string.activity_suggestion_accepted_by_nobody_dish,
                R.string.activity_suggestion_accepted_by_nobody_no_dish, slot = true) to null
            "SUGGESTION_DECLINED" -> byActorAndDish(R.string.activity_suggestion_declined_by_you_dish,
                R.string.activity_suggestion_declined_by_you_no_dish, R.string.activity_suggestion_declined_by_name_dish,
                R.string.activity_suggestion_declined_by_name_no_dish, R.string.activity_suggestion_declined_by_nobody_dish,
                R.string.activity_suggestion_declined_by_nobody_no_dish, slot = true) to null
            "SUGGESTION_EXPIRED" -> byDish(R.string.activity_suggestion_expired_dish,
                R.string.activity_suggestion_expired_no_dish, slot = true) to null
            "SUGGESTION_LIKED" -> byActorAndDish(R.string.activity_suggestion_liked_by_you_dish,
                R.string.activity_suggestion_liked_by_you_no_dish, R.string.activity_suggestion_liked_by_name_dish,
                R.string.activity_suggestion_liked_by_name_no_dish, R.string.activity_suggestion_liked_by_nobody_dish,
                R.string.activity_suggestion_liked_by_nobody_no_dish) to null
            "SUGGESTION_UNLIKED" -> byActorAndDish(R.string.activity_suggestion_unliked_by_you_dish,
                R.string.activity_suggestion_unliked_by_you_no_dish, R.string.activity_suggestion_unliked_by_name_dish,
                R.string.activity_suggestion_unliked_by_name_no_dish, R.string.activity_suggestion_unliked_by_nobody_dish,
                R.string.activity_suggestion_unliked_by_nobody_no_dish) to null
            "RECIPE_IMPORTED" -> byActorAndDish(R.string.activity_recipe_imported_by_you_dish,
                R.string.activity_recipe_imported_by_you_no_dish, R.string.activity_recipe_imported_by_name_dish,
                R.string.activity_recipe_imported_by_name_no_dish, R.string.activity_recipe_imported_by_nobody_dish,
                R.string.activity_recipe_imported_by_nobody_no_dish) to null
            "MEMBER_JOINED" -> byPerson(R.string.activity_member_joined_of_you, R.string.activity_member_joined_of_name, R.string.activity_member_joined_of_someone) to null
            "MEMBER_REMOVED" -> when (d["reason"]) {
                "REMOVED_BY_ADMIN" -> byActorAndPerson(R.string.activity_member_removed_by_you_of_you,
                    R.string.activity_member_removed_by_you_of_name, R.string.activity_member_removed_by_you_of_someone,
                    R.string.activity_member_removed_by_name_of_you, R.string.activity_member_removed_by_name_of_name,
                    R.string.activity_member_removed_by_name_of_someone, R.string.activity_member_removed_by_nobody_of_you,
                    R.string.activity_member_removed_by_nobody_of_name, R.string.activity_member_removed_by_nobody_of_someone)
                "ACCOUNT_DELETED" -> byPerson(R.string.activity_member_deleted_account_of_you,
                    R.string.activity_member_deleted_account_of_name, R.string.activity_member_deleted_account_of_someone)
                else -> byPerson(R.string.activity_member_left_of_you, R.string.activity_member_left_of_name, R.string.activity_member_left_of_someone)
            } to null
            "MEMBER_ROLE_CHANGED" -> when (d["to"]) {
                "ADMIN" -> byActorAndPerson(R.string.activity_member_made_admin_by_you_of_you,
                    R.string.activity_member_made_admin_by_you_of_name, R.string.activity_member_made_admin_by_you_of_someone,
                    R.string.activity_member_made_admin_by_name_of_you, R.string.activity_member_made_admin_by_name_of_name,
                    R.string.activity_member_made_admin_by_name_of_someone, R.string.activity_member_made_admin_by_nobody_of_you,
                    R.string.activity_member_made_admin_by_nobody_of_name, R.string.activity_member_made_admin_by_nobody_of_someone)
                else -> byActorAndPerson(R.string.activity_member_made_member_by_you_of_you,
                    R.string.activity_member_made_member_by_you_of_name, R.string.activity_member_made_member_by_you_of_someone,
                    R.string.activity_member_made_member_by_name_of_you, R.string.activity_member_made_member_by_name_of_name,
                    R.string.activity_member_made_member_by_name_of_someone, R.string.activity_member_made_member_by_nobody_of_you,
                    R.string.activity_member_made_member_by_nobody_of_name, R.string.activity_member_made_member_by_nobody_of_someone)
            } to null
            "ADMIN_TRANSFERRED" -> byActorAndPerson(R.string.activity_admin_transferred_by_you_of_you,
                R.string.activity_admin_transferred_by_you_of_name, R.string.activity_admin_transferred_by_you_of_someone,
                R.string.activity_admin_transferred_by_name_of_you, R.string.activity_admin_transferred_by_name_of_name,
                R.string.activity_admin_transferred_by_name_of_someone, R.string.activity_admin_transferred_by_nobody_of_you,
                R.string.activity_admin_transferred_by_nobody_of_name, R.string.activity_admin_transferred_by_nobody_of_someone) to null
            "SHARE_CREATED" -> when {
                // With a dish name, dishToo appends the dish after the actor name, so these
                // resources take the dish as an extra argument. Without one, the day variants get
                // only the actor name.
                dish != null -> byActor(R.string.activity_share_created_dish_by_you, R.string.activity_share_created_dish_by_name,
                    R.string.activity_share_created_dish_by_nobody, dishToo = true)
                else -> byActor(R.string.activity_share_created_day_by_you, R.string.activity_share_created_day_by_name,
                    R.string.activity_share_created_day_by_nobody)
            } to null
            "SHARE_REVOKED" -> byActor(R.string.activity_share_revoked_by_you, R.string.activity_share_revoked_by_name, R.string.activity_share_revoked_by_nobody) to null
            "FAMILY_SHARE_STARTED" -> byActorAndFamily(R.string.activity_family_share_started_by_you_family,
                R.string.activity_family_share_started_by_you_no_family, R.string.activity_family_share_started_by_name_family,
                R.string.activity_family_share_started_by_name_no_family, R.string.activity_family_share_started_by_nobody_family,
                R.string.activity_family_share_started_by_nobody_no_family) to ActivityIcon.Family
            "FAMILY_SHARE_STOPPED" -> byActorAndFamily(R.string.activity_family_share_stopped_by_you_family,
                R.string.activity_family_share_stopped_by_you_no_family, R.string.activity_family_share_stopped_by_name_family,
                R.string.activity_family_share_stopped_by_name_no_family, R.string.activity_family_share_stopped_by_nobody_family,
                R.string.activity_family_share_stopped_by_nobody_no_family) to ActivityIcon.Family
            "FAMILY_SHARE_SCOPE_CHANGED" -> byActorAndFamily(R.string.activity_family_share_scope_by_you_family,
                R.string.activity_family_share_scope_by_you_no_family, R.string.activity_family_share_scope_by_name_family,
                R.string.activity_family_share_scope_by_name_no_family, R.string.activity_family_share_scope_by_nobody_family,
                R.string.activity_family_share_scope_by_nobody_no_family) to ActivityIcon.Family
            "MEAL_PLAN_PROPOSAL_APPLIED" -> byActor(R.string.activity_proposal_applied_by_you, R.string.activity_proposal_applied_by_name, R.string.activity_proposal_applied_by_nobody) to null
            "MEAL_CHANGED" -> byActorAndDish(R.string.activity_meal_changed_by_you_dish,
                R.string.activity_meal_changed_by_you_no_dish, R.string.activity_meal_changed_by_name_dish,
                R.string.activity_meal_changed_by_name_no_dish, R.string.activity_meal_changed_by_nobody_dish,
                R.string.activity_meal_changed_by_nobody_no_dish, slot = true) to null
            else -> byActor(R.string.activity_other_by_you, R.string.activity_other_by_name, R.string.activity_other_by_nobody) to null
        }
    }

    /**
     * The ordinals (0, 1, 2) index straight into the id lists, so reordering these entries changes
     * which string every call picks.
     */
    private enum class Actor { You, Name, Nobody }
    /**
     * Same rule as Actor: Person ordinals pick the resource within each actor's group, so the
     * entry order must match the id order at every call site.
     */
    private enum class Person { You, Name, Someone }

    /**
     * It is an inner class so it can compare ids against meId and call slotPhrase with the outer
     * today. All classification happens in the initializers, once per event.
     */
    private inner class Event(e: ActivityEvent) {
        /**
         * The checks run in order. A null actor is Nobody before any id comparison happens.
         */
        private val actor = when {
            // A missing actor selects the "by_nobody" group, the last block of each id list.
            e.actor == null -> Actor.Nobody
            // An actor whose id equals meId is shown as "you", and no name is passed for them.
            e.actor?.id == meId -> Actor.You
            else -> Actor.Name
        }
        /**
         * The name is kept only for Actor.Name, so the "you" and "nobody" variants get no name
         * argument. Trimming happens before the cut, so " Ana Lee" gives "Ana". If displayName is
         * null, the name is null and is dropped from the arguments.
         */
        private val actorName = e.actor?.takeIf { actor == Actor.Name }
            ?.displayName?.trim()?.substringBefore(' ')
        /**
         * The member concerned is read from the details map, not from the actor. It can be a
         * different person, such as the member removed or promoted.
         */
        private val person = when {
            // A missing displayName makes the member Someone even when userId equals meId, because
            // this check runs before the userId check.
            e.details["displayName"] == null -> Person.Someone
            // With a displayName present, a userId equal to meId gives the "of_you" variant. Any
            // other userId, or none, gives Name.
            e.details["userId"] == meId -> Person.You
            else -> Person.Name
        }
        /**
         * Like actorName, the member's name is passed only for the Name case. Unlike actorName, it
         * is the full, untrimmed displayName.
         */
        private val personName = e.details["displayName"].takeIf { person == Person.Name }
        /**
         * A null dish selects the "no_dish" variant in byActorAndDish and byDish, and the "day"
         * variant for SHARE_CREATED.
         */
        val dish = e.details["mealName"]
        /**
         * A null value selects the "no_family" variants in byActorAndFamily.
         */
        private val family = e.details["otherFamilyName"]
        /**
         * The raw details map is exposed so that sentence can branch on keys such as "to" and
         * "reason".
         */
        val d = e.details

        /** Picks one of three variants (you, a named actor, nobody) by the actor. */
        fun byActor(vararg ids: Int, slot: Boolean = false, dishToo: Boolean = false): UiText =
            words(ids[actor.ordinal], actorName, dish.takeIf { dishToo }, slotPhrase(d["date"], d["mealType"]).takeIf { slot })

        /** Picks one of three variants (you, a named member, someone) by the member concerned. */
        fun byPerson(vararg ids: Int): UiText = words(ids[person.ordinal], personName)

        /** Nine variants, three per actor, each split by the member concerned. */
        fun byActorAndPerson(vararg ids: Int): UiText {
            // The index is three per actor block plus the person offset. For example, actor Name
            // (1) and person You (0) give 1*3+0 = 3, the fourth id, "by_name_of_you". Nobody and
            // Someone give 2*3+2 = 8, the last id.
            val index = actor.ordinal * 3 + person.ordinal
            // Only the names that apply survive the null filter in words. "by_you_of_someone" gets
            // no arguments, and "by_name_of_name" gets the actor name first and the member name
            // second.
            return words(ids[index], actorName, personName)
        }

        /** Six variants, two per actor: with and without the dish name. */
        fun byActorAndDish(vararg ids: Int, slot: Boolean = false): UiText {
            // The index is two per actor block, with the dish variant first. For example, Nobody
            // (2) with no dish gives 2*2+1 = 5, the sixth id. You (0) with a dish gives 0.
            val index = actor.ordinal * 2 + (if (dish != null) 0 else 1)
            // The arguments are filtered in order, so placeholders shift. For You with dish "Soup"
            // and slot on, the resource gets ("Soup", slot phrase). For Name, it gets ("Ana",
            // "Soup", slot phrase). With slot off, the phrase is dropped.
            return words(ids[index], actorName, dish, slotPhrase(d["date"], d["mealType"]).takeIf { slot })
        }

        /** Like [byActorAndDish], but without an actor: two variants, with and without the dish name. */
        fun byDish(vararg ids: Int, slot: Boolean = false): UiText {
            // Index 0 is the with-dish id and index 1 the without-dish id. The actor is never
            // consulted.
            val variant = ids[if (dish != null) 0 else 1]
            return words(variant, dish, slotPhrase(d["date"], d["mealType"]).takeIf { slot })
        }

        /** Six variants, two per actor: with and without the other family's name. */
        fun byActorAndFamily(vararg ids: Int): UiText {
            // This follows the same two-per-actor layout as byActorAndDish, with the other
            // family's name in place of the dish. Named actor without a family gives 1*2+1 = 3.
            val index = actor.ordinal * 2 + (if (family != null) 0 else 1)
            return words(ids[index], actorName, family)
        }

        /**
         * filterNotNull keeps the order of the remaining arguments. Each resource's placeholders
         * must therefore match the arguments left for its own variant, not the full parameter
         * list.
         */
        private fun words(id: Int, vararg args: Any?): UiText = uiText(id, *args.filterNotNull().toTypedArray())
    }

    /** Describes the meal slot and day of an event; an unknown slot or an unparseable date is
     *  passed on as null. */
    fun slotPhrase(date: String?, mealType: String?): UiText {
        // Only each entry's name, uppercased, is compared with mealType. The incoming value must
        // be all uppercase to match, so a lower- or mixed-case or missing mealType yields a null
        // slot.
        val slot = MealSlot.entries.firstOrNull { it.name.uppercase() == mealType }
        // LocalDate.parse accepts only the ISO yyyy-MM-dd form. runCatching turns any parse
        // failure into null instead of an exception, and a missing date also gives null.
        val day = date?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // Both parts may be null here. today comes from the constructor, so every phrase built by
        // one instance uses the same reference day.
        return mealOnDay(slot, day, today)
    }
}
