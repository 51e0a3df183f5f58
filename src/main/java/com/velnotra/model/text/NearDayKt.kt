package com.velnotra.model.text

import com.velnotra.model.R
import java.time.LocalDate

/**
 * Classifies [date] as [NearDay.Today] or [NearDay.Tomorrow] relative
 * to [today], or null if it's neither.
 */
fun nearDayOf(date: LocalDate, today: LocalDate): NearDay? = when {
    // Any earlier date, yesterday included, falls through to null.
    date == today -> NearDay.Today
    // Using plusDays(1) rolls over month and year ends, so 31 Dec today makes 1 Jan Tomorrow.
    date == today.plusDays(1) -> NearDay.Tomorrow
    else -> null
}

/** Near-day phrase for a known kind in the given [style];
 *  [nearDay] is the shortcut from a date. */
fun NearDay.text(style: NearDayStyle): UiText = when (style) {
    NearDayStyle.Title -> when (this) {
        NearDay.Today -> uiText(R.string.near_day_today)
        NearDay.Tomorrow -> uiText(R.string.near_day_tomorrow)
    }
    NearDayStyle.InSentence -> when (this) {
        NearDay.Today -> uiText(R.string.near_day_today_in_sentence)
        NearDay.Tomorrow -> uiText(R.string.near_day_tomorrow_in_sentence)
    }
}

/** "Today" / "Tomorrow" for [date], or null when it isn't a near day. */
fun nearDay(date: LocalDate, today: LocalDate, style: NearDayStyle): UiText? =
    nearDayOf(date, today)?.text(style)
