/*
 * Day buckets for grouping inbox notifications; Inbox.group returns them in this declaration
 * order.
 */
package com.velnotra.domain.profile

enum class InboxBucket { Today, Yesterday, EarlierThisWeek, Earlier }
