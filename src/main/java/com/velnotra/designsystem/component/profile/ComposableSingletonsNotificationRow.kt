package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.icon.VelnoTraIcons

// One preview row per sample item: true, false and null each show a different notification.
internal val notificationPreviewRow: @Composable (Int, Boolean?) -> Unit = { _, status ->
    when (status) {
        // true is an unread suggestion, and the only sample that passes an action.
        true ->
            NotificationRow(
                person = "Arjun",
                body = "Arjun suggested a dish for Thursday dinner",
                time = "10 min ago",
                icon = VelnoTraIcons.bulb,
                unread = true,
                onClick = {},
                sub = "Paneer tikka instead of Masala dosa",
                action = "Decide",
            )
        // false is a read change, and its sub line joins the old and new dish with an arrow.
        false ->
            NotificationRow(
                person = "Meera",
                body = "Meera changed Wednesday breakfast",
                time = "Mon, 6:15 pm",
                icon = VelnoTraIcons.calendarDots,
                unread = false,
                onClick = {},
                sub = "Poha \u2192 Masala dosa",
            )
        // null passes no person, so this row names no one and shows the icon.
        null ->
            NotificationRow(
                person = null,
                body = "Recipe ready to review",
                time = "Sun, 9:30 am",
                icon = VelnoTraIcons.book,
                unread = true,
                onClick = {},
                sub = "Dal makhani is ready to check and save",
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
