package com.velnotra.designsystem.component.story

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

// This file holds part of the story card code: the seen-by pill and the action bar
// row that hosts the story actions.

/**
 * "Seen by N" pill with an eye and an upward chevron. Text-only (no avatar stack).
 * [count] drives the localized pluralization; zero shows the "nobody" text.
 */
@Composable
fun StorySeenPill(
    count: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val cs = VelnoTraTheme.colors
    val sizes = VelnoTraTheme.sizes
    val story = cs.story
    // Used as the click label, so accessibility services announce the action rather than the count
    // text.
    val action = stringResource(R.string.story_seen_action)
    // Vertical padding is zero, so the height comes from the minimum of sizes.field, and the
    // content is centered within it.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = sizes.field)
            .velnoTraSurface(
                background = Color.Transparent,
                shape = VelnoTraTheme.shapes.pill,
                border = story.fieldLine,
            )
            .clickable(
                onClickLabel = action,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 18.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(VelnoTraIcons.Eye, contentDescription = null, size = VelnoTraTheme.iconSizes.row, tint = story.onGround)
        // Zero gets its own string because Android picks the plural quantity by locale rules, and
        // English never selects the "zero" quantity, so a plural resource alone would show a "0
        // ... seen" form.
        val text = if (count == 0) {
            stringResource(R.string.story_seen_nobody)
        } else {
            // count is passed twice: once to choose the plural quantity and once as the format
            // argument for the number in the text.
            pluralStringResource(R.plurals.story_seen_by, count, count)
        }
        Text(
            text = text,
            style = VelnoTraTheme.typography.label,
            color = story.onGround,
            modifier = Modifier.weight(1f),
        )
        VelnoTraIcon(
            VelnoTraIcons.ChevronUp,
            contentDescription = null,
            size = VelnoTraTheme.iconSizes.inline,
            tint = story.onGroundMuted,
            strokeWidth = 2f,
        )
    }
}

/** The action row beneath the card; [content] supplies the actions. */
@Composable
fun StoryActionBar(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 4.dp, end = 4.dp, top = VelnoTraTheme.spacing.md, bottom = 22.dp),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
