package com.velnotra.model.text

/**
 * Reach in days back: Days 6, DaysThenWeeks 59, TodayOrYesterday 1, Weeks 27, Since 13.
 */
enum class CalendarAgoStyle {
    /** Days for a week -- Today, Yesterday, 2 days ago -- then weeks up to two months back. */
    DaysThenWeeks,

    /** A week of days: Today, Yesterday, then N days ago. */
    Days,

    /** Only Today and Yesterday. */
    TodayOrYesterday,

    /** A month of weeks: this week, then N weeks ago. */
    Weeks,

    /** "Today" becomes "Since today", and likewise for yesterday, this week and last week. */
    Since,
}
