package com.velnotra.designsystem.component.story

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection

/**
 * Story byline with avatar, title, time, audience and close button.
 */
@Composable
fun StoryByline(
    initial: String,
    avatarColor: Color,
    title: String,
    time: String,
    audience: String,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    typeGlyph: VelnoTraIconSpec? = VelnoTraIcons.Home,
    closeDescription: String = stringResource(R.string.story_close),
) {
    val c = VelnoTraTheme.colors.story
    val t = VelnoTraTheme.typography
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = VelnoTraTheme.spacing.md, top = 10.dp, end = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        StoryAvatar(initial, avatarColor, selected = true)
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives this column all width left over, pushing the close button to the end;
        // mergeDescendants makes accessibility read title, time and audience as one node.
        Column(Modifier.weight(1f).semantics(mergeDescendants = true) {}) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title's weight(1f, fill = false) lets it shrink and ellipsize so the time
                // always stays visible, without stretching, so the time sits right after short
                // titles. Line height is 1.35 × font size, e.g. 16sp gives 21.6sp.
                Text(
                    title,
                    color = c.onGround,
                    style = ownDirection(t.cardTitle.copy(lineHeight = t.cardTitle.fontSize * 1.35f)),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false).semantics { heading() },
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    time,
                    color = c.onGroundMuted,
                    style = t.caption,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                // The glyph has no content description because the audience text carries the
                // meaning; with a null glyph spacedBy adds no leading gap.
                typeGlyph?.let { VelnoTraIcon(it, null, tint = c.onGroundMuted, size = VelnoTraTheme.iconSizes.tiny, strokeDp = 2f) }
                Text(audience, color = c.onGroundMuted, style = t.fine.copy(lineHeight = t.fine.fontSize * 1.36f))
            }
        }
        StoryIconButton(VelnoTraIcons.Close, closeDescription, onClose, Modifier, false, 22.dp)
    }
}
