package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.feature.recipes.R

// The step bar: a row with an edit control on the left and a speech button on the right.
// It stays laid out but is fully transparent while inactive.
@Composable
private fun StepBar(
    count: Int,
    isEdit: Boolean,
    onEdit: () -> Unit,
    onSay: () -> Unit,
    active: Boolean,
) {
    val c = VelnoTraTheme.colors
    // count is the format argument for both the edit and the add strings.
    val editLabel = stringResource(
        if (isEdit) R.string.cook_details_edit else R.string.cook_details_add,
        count,
    )
    val sayLabel = stringResource(R.string.cook_say_it)
    // The bar is hidden with alpha instead of being left out, so it keeps its space and the
    // content around it doesn't shift when it toggles. Alpha alone still takes touches, which is
    // why both clickables use enabled = active.
    Box(
        Modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = if (active) 1f else 0f }
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        // The shadow comes before clip so the clip doesn't cut it off. Both use the same 26dp
        // shape so they line up.
        Row(
            Modifier
                .fillMaxWidth()
                .velnoTraShadow(VelnoTraTheme.elevation.soft, RoundedCornerShape(26.dp))
                .clip(RoundedCornerShape(26.dp))
                .background(c.surface)
                .padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this control the width left over after the 44dp speech button. The
            // 22dp corners are half of its 44dp height, so it is a full pill and the ripple
            // follows it.
            Row(
                Modifier
                    .weight(1f)
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .clickable(enabled = active, role = Role.Button, onClick = onEdit)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                VelnoTraIcon(
                    VelnoTraIcons.Pencil,
                    contentDescription = null,
                    tint = if (isEdit) c.textTertiary else c.accentText,
                    size = 18.dp,
                )
                Text(
                    editLabel,
                    style = VelnoTraTheme.typography.body,
                    color = if (isEdit) c.textSecondary else c.accentText,
                )
            }
            // The button shows only an icon, so it gets a spoken name here and its icon's
            // description stays null.
            Box(
                Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .semantics { contentDescription = sayLabel }
                    .clickable(
                        enabled = active,
                        role = Role.Button,
                        onClickLabel = sayLabel,
                        onClick = onSay,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(VelnoTraIcons.Mic, contentDescription = null, tint = c.accentText, size = 22.dp)
            }
        }
    }
}
