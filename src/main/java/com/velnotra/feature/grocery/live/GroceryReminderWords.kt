/*
 * Words reminder times and reasons as UiText for the grocery screen. reminderWhen places the
 * instant in the given zone and formats its clock time once. It then hands that time to
 * reminderWhenWorded twice, with the title style and the in-sentence style, so both wordings share
 * one day and time. ReminderReason.text chooses a today, tomorrow or weekday phrase by comparing
 * the need date with the reminder day. remindWhyText returns null when ReminderTime finds no
 * reason for the line.
 */
package com.velnotra.feature.grocery.live

import com.velnotra.domain.grocery.ReminderReason
import com.velnotra.domain.grocery.ReminderTime
import com.velnotra.feature.grocery.R
import com.velnotra.model.ReminderWhen
import com.velnotra.model.meal.GroceryLine
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.NearDay
import com.velnotra.model.text.NearDayStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.nearDay
import com.velnotra.model.text.nearDayOf
import com.velnotra.model.text.uiText

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/** 리마인더 발동 시각 문구(제목용, 문장용). 정각이면 분 없이 시 표기를 쓴다. */
fun reminderWhen(at: Instant, now: Instant, zone: ZoneId): ReminderWhen {
    val zoned = at.atZone(zone)
    val today = now.atZone(zone).toLocalDate()
    // Seconds are dropped before the minute check, so 18:00:45 becomes 18:00 and is shown as the
    // hour alone.
    val clock = zoned.toLocalTime().truncatedTo(ChronoUnit.MINUTES)
    val time =
        dateText(clock, if (clock.minute == 0) DateStyle.ClockHour else DateStyle.Clock)
    return ReminderWhen(
        reminderWhenWorded(zoned, today, time, NearDayStyle.Title),
        reminderWhenWorded(zoned, today, time, NearDayStyle.InSentence),
    )
}

/**
 * When nearDay gives no word for the date, it falls back to a short weekday form.
 */
private fun reminderWhenWorded(
    zoned: ZonedDateTime,
    today: LocalDate,
    time: UiText,
    style: NearDayStyle,
): UiText =
    uiText(
        R.string.grocery_reminder_day_time,
        nearDay(zoned.toLocalDate(), today, style) ?: dateText(zoned.toLocalDate(), DateStyle.ShortWeekday),
        time,
    )

/**
 * 리마인더 이유 문구 — 필요한 날이 알림 날 기준 오늘/내일이면 그렇게, 아니면 요일로 말한다.
 */
fun ReminderReason.text(): UiText =
    when (nearDayOf(needDate, remindDay)) {
        NearDay.Today -> uiText(R.string.grocery_remind_why_today, dish)
        NearDay.Tomorrow -> uiText(R.string.grocery_remind_why_tomorrow, dish)
        null -> uiText(
            R.string.grocery_remind_why_weekday,
            dish,
            dateText(needDate, DateStyle.Weekday),
        )
    }

/**
 * 품목의 리마인더 이유 문구. 이유가 없는 품목은 문구도 없다.
 */
fun remindWhyText(line: GroceryLine, at: Instant, zone: ZoneId): UiText? =
    ReminderTime.reason(line, at, zone)?.text()
