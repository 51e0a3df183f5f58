package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.token.VelnoTraColors
import java.util.Locale

@Composable
private fun DraftProgressContent(colors: VelnoTraColors, current: Int, total: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = buildAnnotatedString {
                append(current.toString())
                // Only the "/total" part takes the tertiary color, so 3 of 7 reads as "3" in
                // primary and "/7" in tertiary; current is not limited to total.
                withStyle(SpanStyle(color = colors.textTertiary)) { append("/$total") }
            },
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.progressValue,
        )
        // Locale.ROOT keeps the uppercasing the same in every device locale, so a Turkish locale
        // does not turn "i" into a dotted capital.
        Text(
            text = stringResource(R.string.draft_progress_unit).uppercase(Locale.ROOT),
            color = colors.textTertiary,
            style = VelnoTraTheme.typography.statUnit.copy(fontWeight = VelnoTraTheme.typography.eyebrow.fontWeight),
        )
    }
}

@Composable
fun OutcomePlate(icon: VelnoTraIconSpec, modifier: Modifier = Modifier, proposal: Boolean = true) {
    val colors = VelnoTraTheme.colors

    // The 116dp outer disc around the 88dp inner disc leaves a 14dp ring on each side.
    Box(
        modifier = modifier
            .size(116.dp)
            .velnoTraSurface(
                backdropColor = colors.surface,
                shape = CircleShape,
                shadow = VelnoTraTheme.elevation.lift,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(88.dp)
                .velnoTraSurface(
                    backdropColor = if (proposal) colors.proposal.tint else colors.accentTint,
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(
                icon = icon,
                contentDescription = null,
                tint = if (proposal) colors.proposal.text else colors.accent,
                size = 40.dp,
            )
        }
    }
}
