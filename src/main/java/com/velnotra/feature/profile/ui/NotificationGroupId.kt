package com.velnotra.feature.profile.ui

/** A stable identity for each notification group. */
enum class NotificationGroupId { Family, Plan, Suggestions, Recipes }
