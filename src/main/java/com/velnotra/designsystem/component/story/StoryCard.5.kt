package com.velnotra.designsystem.component.story

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import org.jetbrains.compose.resources.stringResource

@Composable
fun KeepAliveStory(
    active: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier.fillMaxSize()) {
        // Content enters composition only while active, so anything it remembers is discarded once
        // active turns false; the empty Box still fills the same space.
        if (active) content()
    }
}

@Composable
fun StoryReactionButton(
    emoji: String,
    label: String,
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val story = VelnoTraTheme.colors.story
    val reducedMotion = rememberReducedMotion()
    // Checked draws the 46dp circle at about 51.5dp (46 × 1.12); scaling leaves layout size
    // unchanged, so neighbours do not shift.
    val scale by animateFloatAsState(
        targetValue = if (checked) 1.12f else 1f,
        animationSpec = tween(if (reducedMotion) 0 else VelnoTraTheme.motion.standard),
        label = "reaction",
    )
    Box(
        modifier
            .size(46.dp)
            .scale(scale)
            .velnoTraSurface(shape = CircleShape, container = if (checked) story.glassSelected else Color.Transparent)
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onToggle)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        // Clearing the emoji's semantics leaves only the label for screen readers.
        Text(emoji, style = VelnoTraTheme.typography.reaction, modifier = Modifier.clearAndSetSemantics {})
    }
}

@Composable
fun StoryMetadataToggle(
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val story = VelnoTraTheme.colors.story
    Box(
        modifier
            .velnoTraSurface(shape = PillShape, container = if (checked) story.glassSelected else Color.Transparent)
            .toggleable(value = checked, role = Role.Switch, onValueChange = onToggle)
            .padding(horizontal = 14.dp, vertical = 9.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(if (checked) Res.string.story_metadata_show else Res.string.story_metadata_hide),
            style = VelnoTraTheme.typography.clean,
        )
    }
}
