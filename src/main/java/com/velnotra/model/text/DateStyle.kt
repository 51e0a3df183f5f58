/*
 * Each entry holds the resource id of a localized pattern; DateStyle.format reads that string,
 * builds a formatter in the language named by resources, and lowercases the result when small is
 * set.
 */
package com.velnotra.model.text

import com.velnotra.model.R

/**
 * Named, localized date patterns. [small] lowercases the formatted result.
 */
enum class DateStyle(val pattern: Int, val small: Boolean = false) {
    Weekday(R.string.date_pattern_weekday),
    /**
     * Same pattern as Weekday; small makes format lowercase the output with the date locale.
     */
    WeekdaySmall(R.string.date_pattern_weekday, small = true),
    ShortWeekday(R.string.date_pattern_short_weekday),
    Day(R.string.date_pattern_day),
    Month(R.string.date_pattern_month),
    DayMonth(R.string.date_pattern_day_month),
    WeekdayDay(R.string.date_pattern_weekday_day),
    WeekdayDayMonth(R.string.date_pattern_weekday_day_month),
    WeekdayDayShortMonth(R.string.date_pattern_weekday_day_short_month),
    WeekdayCommaLineDayMonth(R.string.date_pattern_weekday_comma_line_day_month),
    ShortWeekdayDay(R.string.date_pattern_short_weekday_day),
    ShortWeekdayDayMonth(R.string.date_pattern_short_weekday_day_month),
    ShortWeekdayDayShortMonth(R.string.date_pattern_short_weekday_day_short_month),
    WeekdayCommaDayMonth(R.string.date_pattern_weekday_comma_day_month),
    WeekdayCommaDayShortMonth(R.string.date_pattern_weekday_comma_day_short_month),
    ShortWeekdayCommaDayShortMonth(R.string.date_pattern_short_weekday_comma_day_short_month),
    DayShortMonth(R.string.date_pattern_day_short_month),
    DayShortMonthYear(R.string.date_pattern_day_short_month_year),
    /**
     * The clock styles also go through format, whose formatter replaces any unquoted 'a' field
     * with the localized am and pm strings.
     */
    Clock(R.string.date_pattern_clock),
    ClockHour(R.string.date_pattern_clock_hour),
    ShortWeekdayCommaClock(R.string.date_pattern_short_weekday_comma_clock),
}
