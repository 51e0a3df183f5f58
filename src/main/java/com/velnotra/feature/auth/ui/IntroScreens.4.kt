package com.velnotra.feature.auth.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.auth.R

// Slide indicator dots: one tappable dot per slide,
// with the current slide drawn larger in the accent colour.
@Composable
private fun SlideDots(
    selectedIndex: Int,
    count: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = modifier.padding(start = 16.dp),
    ) {
        // A count of zero or less draws no dots.
        repeat(count) { index ->
            val slideLabel = stringResource(R.string.intro_slide_show, index + 1)
            // Labels are 1-based. For example, index 0 of 3 slides passes 1 and 3.
            val positionLabel = stringResource(R.string.intro_slide_position, index + 1, count)
            // The outer 28×44 dp box is the tap target, so a dot only 6 dp tall can still be hit
            // easily. The visible dot is drawn centred inside it.
            Box(
                modifier = Modifier
                    .size(width = 28.dp, height = 44.dp)
                    .clickable(
                        role = Role.Tab,
                        onClickLabel = slideLabel,
                        onClick = { onSelect(index) },
                    )
                    .semantics {
                        contentDescription = positionLabel
                        // This marks the current tab for accessibility services. If selectedIndex
                        // is outside 0 until count, no dot is marked selected or drawn large.
                        selected = index == selectedIndex
                    },
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(width = if (index == selectedIndex) 18.dp else 6.dp, height = 6.dp)
                        .velnoTraSurface(
                            color = if (index == selectedIndex) colors.accent else colors.refreshEdge,
                            shape = CircleShape,
                        ),
                )
            }
        }
    }
}
