/*
 * Lays out one inbox row from start to end: a monogram avatar or the kind's icon, a text column,
 * an optional dish plate and an unread dot. Whether the whole row or a compact button takes the
 * tap depends on action and onClick together. unread both shows the dot and lifts the sentence to
 * the primary text colour. The row merges its children, so screen readers read it as one item.
 */
package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

/**
 * One inbox notification: the person's monogram (or the kind's [icon] when no person is named),
 * the sentence ([highlightedBody] when the caller bolds the name, else [body]), an optional [sub]
 * line and the [time]; then the dish plate and an unread dot. With an [action] the row shows a
 * compact button that calls [onClick]; without one the whole row is the tap target.
 */
@Composable
fun NotificationRow(
    person: String?,
    body: String,
    time: String,
    icon: VelnoTraIconSpec,
    unread: Boolean,
    modifier: Modifier = Modifier,
    highlightedBody: AnnotatedString? = null,
    onClick: (() -> Unit)? = null,
    sub: String? = null,
    action: String? = null,
    dishPainter: Painter? = null,
    dishContentDescription: String = "",
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    // Example: onClick with no action makes the whole row a button. With action "Reply" as well,
    // only the compact button in the text column takes the tap. With an action but no onClick,
    // nothing is tappable and no button is drawn.
    val rowTap = if (onClick != null && action == null) Modifier.clickable(role = Role.Button, onClick = onClick) else Modifier
    // clickable comes before padding, so the padded area is part of the tap target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(rowTap)
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = spacing.lg, vertical = spacing.md),
        horizontalArrangement = Arrangement.spacedBy(spacing.md),
        verticalAlignment = Alignment.Top,
    ) {
        // A named person always gets the monogram; only a null person falls back to the icon
        // badge.
        if (person != null) MonogramAvatar(name = person, size = VelnoTraTheme.sizes.avatarLarge) else IconBadge(icon = icon)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.xxs)) {
            val textColor = if (unread) colors.textPrimary else colors.textSecondary
            // highlightedBody, when given, replaces body entirely; both use the same style and
            // colour.
            if (highlightedBody != null) {
                Text(highlightedBody, style = VelnoTraTheme.typography.body, color = textColor)
            } else {
                Text(body, style = VelnoTraTheme.typography.body, color = textColor)
            }
            sub?.let { Text(it, style = VelnoTraTheme.typography.caption, color = colors.textSecondary) }
            Text(time, style = VelnoTraTheme.typography.caption, color = colors.textTertiary)
            if (action != null && onClick != null) {
                VelnoTraButton(text = action, onClick = onClick, style = ButtonStyle.Tint, size = ButtonSize.Compact)
            }
        }
        // The plate is drawn only when there is a painter; dishContentDescription is its spoken
        // label and is empty by default.
        if (dishPainter != null) {
            DishPlate(painter = dishPainter, contentDescription = dishContentDescription, size = VelnoTraTheme.sizes.plateRow)
        }
        // The dot is a circle in the accent marker colour, pushed down by xs within the
        // top-aligned row.
        if (unread) {
            Box(
                Modifier
                    .padding(top = spacing.xs)
                    .size(VelnoTraTheme.sizes.unreadDot)
                    .velnoTraSurface(color = colors.accentMarker, shape = CircleShape),
            )
        }
    }
}
