package com.velnotra.model.text

import android.content.res.Resources
import com.velnotra.model.R

/**
 * Localized day and month names used instead of the formatter's own. [of] reads them from
 * resources, or returns null when the language doesn't bring its own names.
 */
class DateNames(
    val weekdays: List<String>,
    val shortWeekdays: List<String>,
    val months: List<String>,
    val shortMonths: List<String>,
) {
    /**
     * The formatter maps value i+1 to index i, so lists start at Monday and January.
     */
    init {
        require(weekdays.size == 7 && shortWeekdays.size == 7) { "seven weekdays" }
        require(months.size == 12 && shortMonths.size == 12) { "twelve months" }
    }

    companion object {
        fun of(resources: Resources): DateNames? =
            if (!resources.getBoolean(R.bool.date_own_names)) {
                null
            } else {
                DateNames(
                    resources.getStringArray(R.array.date_weekdays_full).toList(),
                    resources.getStringArray(R.array.date_weekdays_short).toList(),
                    resources.getStringArray(R.array.date_months_full).toList(),
                    resources.getStringArray(R.array.date_months_short).toList(),
                )
            }
    }
}
