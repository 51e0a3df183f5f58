package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.model.text.textResource

// Suggested category chips with their accept actions and a trailing caption.
@Composable
internal fun SuggestedCategories(
    labels: List<String>,
    onAccept: (String) -> Unit,
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.import_suggested_categories),
) {
    val colors = VelnoTraTheme.colors
    // Chips wrap onto new lines, and the arrangement adds no spacing between wrapped lines.
    androidx.compose.foundation.layout.FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.Center,
    ) {
        // The outer Box takes the click and the minimum touch size, so the tap target can be
        // larger than the 30dp pill drawn inside it. remember keyed on onAccept and label keeps
        // the same click lambda across recompositions until either changes.
        labels.forEach { label ->
            Box(
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .clickable(
                        onClickLabel = textResource(R.string.import_add_category_action, label),
                        role = Role.Button,
                        onClick = remember(onAccept, label) { { onAccept(label) } },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The border is drawn after the background and before the padding, so the padding
                // falls inside the dashed outline.
                Row(
                    modifier = Modifier
                        .defaultMinSize(minHeight = 30.dp)
                        .background(colors.surface, CircleShape)
                        .dashedBorder(
                            colors.accentMarker,
                            CircleShape,
                            strokeWidth = 1.5.dp,
                            dashWidth = 4.dp,
                            dashGap = 3.dp,
                        )
                        .padding(
                            horizontal = VelnoTraTheme.spacing.md,
                            vertical = VelnoTraTheme.spacing.xs,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has no description because the click label already names the action
                    // for accessibility services.
                    VelnoTraIcon(
                        VelnoTraIcons.plus,
                        contentDescription = null,
                        tint = colors.accentText,
                        size = 13.dp,
                        strokeWidth = 2.4f,
                    )
                    Spacer(Modifier.width(5.dp))
                    Text(
                        label,
                        color = colors.accentText,
                        style = VelnoTraTheme.typography.captionStrong,
                    )
                }
            }
        }
        // The caption always comes after the chips, so with an empty list it is the only item
        // shown.
        Text(
            title,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = colors.textTertiary,
            style = VelnoTraTheme.typography.fine,
        )
    }
}
