/*
 * Maps notification types to and from their string form on the wire. Each constant carries its
 * literal in the wire property that WireEnum requires. The class annotation installs the nested
 * Serializer for kotlinx.serialization, and that Serializer is built from the full constant list
 * plus a fallback constant.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Notification types keyed by their wire literal; values not known to this client
 * decode to [UNKNOWN].
 */
@Serializable(with = NotificationTypeDto.Serializer::class)
enum class NotificationTypeDto(
    override val wire: String,
) : WireEnum {
    /**
     * Each literal here equals its constant name, so a renamed constant must keep its old literal
     * to stay compatible on the wire.
     */
    MEMBER_JOINED("MEMBER_JOINED"),
    MEMBER_LEFT("MEMBER_LEFT"),
    MEMBER_REMOVED("MEMBER_REMOVED"),
    ROLE_CHANGED("ROLE_CHANGED"),
    INVITATION_DECLINED("INVITATION_DECLINED"),
    INVITATION_RECEIVED("INVITATION_RECEIVED"),
    MEAL_PLANNED("MEAL_PLANNED"),
    MEAL_CHANGED("MEAL_CHANGED"),
    MEAL_REMOVED("MEAL_REMOVED"),
    MEAL_ITEM_ADDED("MEAL_ITEM_ADDED"),
    MEAL_ITEM_REMOVED("MEAL_ITEM_REMOVED"),
    MEAL_REACTED("MEAL_REACTED"),
    RECIPE_IMPORT_READY("RECIPE_IMPORT_READY"),
    RECIPE_IMPORT_FAILED("RECIPE_IMPORT_FAILED"),
    SUGGESTION_CREATED("SUGGESTION_CREATED"),
    SUGGESTION_LIKED("SUGGESTION_LIKED"),
    SUGGESTION_ACCEPTED("SUGGESTION_ACCEPTED"),
    SUGGESTION_DECLINED("SUGGESTION_DECLINED"),
    SUGGESTION_CLOSED("SUGGESTION_CLOSED"),
    MEAL_PLAN_PROPOSAL_APPLIED("MEAL_PLAN_PROPOSAL_APPLIED"),
    GROCERY_REMINDER("GROCERY_REMINDER"),
    FOLLOW_REQUESTED("FOLLOW_REQUESTED"),
    FOLLOWED("FOLLOWED"),
    FOLLOW_ACCEPTED("FOLLOW_ACCEPTED"),
    PLAN_SHARED("PLAN_SHARED"),
    RECIPE_SENT("RECIPE_SENT"),
    /**
     * Passed to Serializer as the fallback, and also part of entries, so it is among the values
     * handed over.
     */
    UNKNOWN("");

    /**
     * Returns the wire literal instead of the enum name, so interpolating a constant gives the
     * server's form.
     */
    override fun toString(): String = wire

    /**
     * entries lists every constant in declaration order, so new constants reach the serializer
     * without any change here.
     */
    object Serializer : WireEnumSerializer<NotificationTypeDto>(
        serialName = "NotificationTypeDto",
        values = entries.toTypedArray(),
        unknown = UNKNOWN,
    )
}
