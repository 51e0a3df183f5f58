/*
 * Models activity event types as an enum in which each constant carries its wire string, spelled
 * the same as its name. The WireEnum interface and the nested Serializer connect these constants
 * to kotlinx.serialization. The Serializer is built from every entry plus UNKNOWN, so adding a
 * constant needs no other change here.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * The annotation points kotlinx.serialization at the nested Serializer object in place of the
 * default enum serializer.
 */
@Serializable(with = ActivityEventEventTypeDto.Serializer::class)
enum class ActivityEventEventTypeDto(override val wire: String) : WireEnum {
  MEMBER_JOINED("MEMBER_JOINED"),
  MEMBER_REMOVED("MEMBER_REMOVED"),
  MEMBER_ROLE_CHANGED("MEMBER_ROLE_CHANGED"),
  ADMIN_TRANSFERRED("ADMIN_TRANSFERRED"),
  MEAL_CREATED("MEAL_CREATED"),
  MEAL_UPDATED("MEAL_UPDATED"),
  MEAL_ARCHIVED("MEAL_ARCHIVED"),
  MEAL_VISIBILITY_CHANGED("MEAL_VISIBILITY_CHANGED"),
  MEAL_PLANNED("MEAL_PLANNED"),
  MEAL_CHANGED("MEAL_CHANGED"),
  MEAL_REMOVED("MEAL_REMOVED"),
  MEAL_ITEM_ADDED("MEAL_ITEM_ADDED"),
  MEAL_ITEM_REMOVED("MEAL_ITEM_REMOVED"),
  MEAL_MARKED_EATEN("MEAL_MARKED_EATEN"),
  RECIPE_IMPORTED("RECIPE_IMPORTED"),
  FAMILY_SHARE_STARTED("FAMILY_SHARE_STARTED"),
  FAMILY_SHARE_SCOPE_CHANGED("FAMILY_SHARE_SCOPE_CHANGED"),
  FAMILY_SHARE_STOPPED("FAMILY_SHARE_STOPPED"),
  SUGGESTION_CREATED("SUGGESTION_CREATED"),
  SUGGESTION_LIKED("SUGGESTION_LIKED"),
  SUGGESTION_UNLIKED("SUGGESTION_UNLIKED"),
  SUGGESTION_ACCEPTED("SUGGESTION_ACCEPTED"),
  SUGGESTION_DECLINED("SUGGESTION_DECLINED"),
  SUGGESTION_EXPIRED("SUGGESTION_EXPIRED"),
  SHARE_CREATED("SHARE_CREATED"),
  SHARE_REVOKED("SHARE_REVOKED"),
  MEAL_PLAN_PROPOSAL_APPLIED("MEAL_PLAN_PROPOSAL_APPLIED"),
  UNKNOWN(""),
  ;

  /**
   * Returning wire makes logging and string templates show wire text, so MEAL_PLANNED prints as
   * MEAL_PLANNED.
   */
  override fun toString(): String = wire

  /**
   * Passes the serial name, all entries and UNKNOWN as the designated extra value.
   */
  object Serializer : WireEnumSerializer<ActivityEventEventTypeDto>(
      "ActivityEventEventTypeDto",
      ActivityEventEventTypeDto.entries.toTypedArray(),
      UNKNOWN,
  )
}
