package com.velnotra.domain.profile

/** What a notification `type` feeds. */
enum class InboxKind { Suggestion, Plan, Family, Other }
