package com.velnotra.feature.home.ui

/** Recency bucket an Inbox row is grouped under. */
enum class InboxDay { Today, Yesterday, EarlierThisWeek, Earlier }
