package com.velnotra.feature.auth.invite

import com.velnotra.feature.auth.R
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.uiText
import java.time.Instant
import java.time.ZoneId

// The invite's closing date in the given zone, formatted as weekday, day and month.
internal fun openUntil(at: Instant, zone: ZoneId): UiText = uiText(
    R.string.invite_open_until,
    dateText(at.atZone(zone).toLocalDate(), DateStyle.WeekdayDayMonth),
)
