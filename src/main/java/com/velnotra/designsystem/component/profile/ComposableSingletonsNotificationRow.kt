package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.icon.VelnoTraIcons

// One preview row per sample item: true, false and null each show a different notification.
internal val notificationPreviewRow: @Composable (Int, Boolean?) -> Unit = { _, status ->
    when (status) {
        // true is an unread suggestion, and the only sample that passes cta.
        true ->
            NotificationRow(
                actor = "Arjun",
                title = "suggested a dish for Thursday dinner",
                time = "10 min ago",
                leading = VelnoTraIcons.bulb,
                unread = true,
                onAction = {},
                dish = "Paneer tikka instead of Masala dosa",
                cta = "Decide",
            )
        // false is a read change, and its dish text joins the old and new dish with an arrow.
        false ->
            NotificationRow(
                actor = "Meera",
                title = "changed Wednesday breakfast",
                time = "Mon, 6:15 pm",
                leading = VelnoTraIcons.calendarDots,
                unread = false,
                onAction = {},
                dish = "Poha \u2192 Masala dosa",
            )
        // null passes no actor, so this row names no person.
        null ->
            NotificationRow(
                actor = null,
                title = "Recipe ready to review",
                time = "Sun, 9:30 am",
                leading = VelnoTraIcons.book,
                unread = true,
                onAction = {},
                dish = "Dal makhani is ready to check and save",
            )
    }
}

/**
 * Each of the three values reaches one branch of the when, and the list order is the row order.
 */
internal val notificationRowPreviewContent: @Composable ColumnScope.() -> Unit = {
    DividedList(
        items = listOf(
            true,
            false,
            null,
        ),
        row = notificationPreviewRow,
    )
}
