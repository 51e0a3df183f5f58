package com.velnotra.model.text

import com.velnotra.model.R

/** Recipe time quantities, as text. */

fun minutesText(minutes: Int, style: MinutesStyle): UiText =
    if (style == MinutesStyle.MinOnly || minutes < 60) {
        uiPlural(R.plurals.cook_time_minutes, minutes)
    } else {
        val rest = minutes % 60
        if (rest == 0) {
            uiPlural(R.plurals.cook_time_h, minutes / 60)
        } else {
            // Hours go twice, as the plural quantity and as a format argument; 135 gives 2 and 15.
            uiPlural(R.plurals.cook_time_h_minutes, minutes / 60, minutes / 60, rest)
        }
    }

/** Minutes for a timer ring: plain minutes below an hour, otherwise "h:mm". */
fun ringTime(minutes: Int): RingTime = if (minutes < 60) {
    RingTime(minutes.toString(), false)
} else {
    // Minutes pad to two digits, so 65 gives "1:05"; the flag is true only for h:mm.
    RingTime("${minutes / 60}:${"%02d".format(minutes % 60)}", true)
}
