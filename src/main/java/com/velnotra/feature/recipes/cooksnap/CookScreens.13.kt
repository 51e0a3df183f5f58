package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec

// ── Shared chrome ──────────────────────────────────────────────────────

/** Long-press accessibility action for the step pager. */
private fun Modifier.stepPageLongClickSemantics(
    labelText: String,
    onLongPressAction: () -> Unit,
): Modifier = semantics {
    onLongClick(labelText) {
        onLongPressAction()
        // Returning true tells accessibility services the long-press action was handled.
        true
    }
}

/** A 40dp circular photo action — forced light so it reads on any photo/backdrop. */
@Composable
private fun PhotoAction(
    icon: VelnoTraIconSpec,
    contentDesc: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes before size, so the element takes 60dp while only the inner 40dp circle is
    // clipped, tinted and clickable. The 10dp margin is not a touch target.
    Box(
        modifier = modifier
            .padding(10.dp)
            .size(40.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.22f))
            // The 40dp circle is one named role and action.
            .semantics { contentDescription = contentDesc }
            .clickable(role = Role.Button, onClickLabel = contentDesc, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no description of its own because the Box already carries the label, so
        // screen readers announce the action once.
        VelnoTraIcon(
            spec = icon,
            contentDescription = null,
            tint = Color.White.copy(alpha = 0.92f),
            sizeDp = 20.dp,
        )
    }
}
