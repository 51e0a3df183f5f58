package com.velnotra.model.family

/** One row of the notification settings: [type] is the notification type
 *  id, [pushEnabled] is the push switch and [locked] marks a type whose
 *  switch cannot be changed. */
data class NotificationSetting(
  val type: String,
  val pushEnabled: Boolean,
  val locked: Boolean,
)
