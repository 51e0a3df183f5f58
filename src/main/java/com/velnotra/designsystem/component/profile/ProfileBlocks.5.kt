package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

@Composable
fun AccountValueRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: () -> Unit = {},
) {
    val c = VelnoTraTheme.colors
    // Vertical padding drops from md to xs only when an action button is shown.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = VelnoTraTheme.spacing.lg,
                end = VelnoTraTheme.spacing.md,
                top = if (actionLabel == null) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.xs,
                bottom = if (actionLabel == null) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.xs,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the label and value all the width the button leaves, keeping the button
        // at the row's end. Merged semantics make label and value read as one item.
        Column(
            modifier = Modifier
                .weight(1f)
                .semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(label, style = VelnoTraTheme.typography.captionStrong, color = c.textSecondary)
            // Value keeps the body style but takes the dishName font size.
            Text(
                text = value,
                style = VelnoTraTheme.typography.body.copy(fontSize = VelnoTraTheme.typography.dishName.fontSize),
                color = c.textPrimary,
            )
        }
        if (actionLabel != null) {
            // The spoken label combines the action text with the lower-cased row label, so a
            // screen reader announces which row the action belongs to rather than only the button
            // text.
            VelnoTraButton(
                text = actionLabel,
                onClick = onAction,
                style = ButtonStyle.Tint,
                size = ButtonSize.Compact,
                accessibilityLabel = uiText(
                    R.string.control_row_action_spoken,
                    actionLabel,
                    label.lowercase(),
                ).resolve(),
            )
        }
    }
}
