package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.resolve
import java.time.LocalDate

// A row of seven day cells for the week (starting Monday) that contains the given date.
// The given date's cell is highlighted; each cell shows its weekday and day number.
@Composable
private fun WeekStrip(date: LocalDate) {
    // DayOfWeek.value runs from 1 for Monday to 7 for Sunday, so this steps back to that week's
    // Monday. A Wednesday (3) goes back 2 days, and a Sunday (7) goes back 6, so it stays in the
    // week that ends on it.
    val start = date.minusDays((date.dayOfWeek.value - 1).toLong())
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Offsets 0 to 6 give Monday through Sunday, and the date itself is always among them.
        repeat(7) { offset ->
            val day = start.plusDays(offset.toLong())
            // LocalDate equality compares the calendar day only, so exactly one cell is
            // highlighted.
            val active = day == date
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .velnoTraSurface(
                        color = if (active) VelnoTraTheme.colors.accent else VelnoTraTheme.colors.surface,
                        shape = RoundedCornerShape(16.dp),
                        elevation = VelnoTraTheme.elevation.soft
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = resolve(dateText(day, DateStyle.ShortWeekday)).uppercase(),
                    style = VelnoTraTheme.typography.tag,
                    color = if (active) VelnoTraTheme.colors.onAccent else VelnoTraTheme.colors.textPrimary
                )
                Text(
                    text = resolve(dateText(day, DateStyle.Day)),
                    style = VelnoTraTheme.typography.cardTitle,
                    color = if (active) VelnoTraTheme.colors.onAccent else VelnoTraTheme.colors.textPrimary
                )
            }
        }
    }
}
