/*
 * Holds one labelled group of activity items; companion constants give keys for today, yesterday
 * and earlier groups.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

data class ActivityDay(val key: String, val label: UiText, val items: List<ActivityUi>) {
    companion object {
        const val TODAY = "TODAY"
        const val YESTERDAY = "YESTERDAY"
        const val EARLIER = "EARLIER"
    }
}
