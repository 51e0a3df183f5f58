package com.velnotra.feature.home.ui

/** Filter tabs of the Inbox. */
enum class InboxFilter { All, Suggestions, Plan, Family }
