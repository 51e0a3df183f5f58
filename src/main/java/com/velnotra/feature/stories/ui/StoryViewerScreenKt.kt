package com.velnotra.feature.stories.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.stories.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

private val GLASS = Color(0xFF5A6064).copy(alpha = 0.72f)

@Composable
private fun QuickReaction(
    reaction: StoryReaction,
    selectedReaction: StoryReaction?,
    actions: StoryViewerActions
) {
    val selected = selectedReaction == reaction
    // An underdamped spring (ratio below 1) overshoots, so the selected emoji bounces past 1.25x
    // before settling; deselecting springs back to 1x.
    val scale by animateFloatAsState(
        targetValue = if (selected) 1.25f else 1f,
        animationSpec = spring(
            dampingRatio = 0.45f,
            stiffness = 400f
        ),
        label = "react"
    )
    val label = reaction.labelText.resolve()
    // A selected reaction is described through the sent string; otherwise just its label.
    val description = if (selected) {
        textResource(R.string.stories_viewer_reaction_sent, label)
    } else {
        label
    }
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(CircleShape)
            .clickable(
                onClickLabel = label,
                role = Role.Button,
                // Tapping the already selected reaction clears it
                onClick = { actions.onReact(if (selected) null else reaction) }
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = reaction.emoji,
            fontSize = 20.sp,
            modifier = Modifier.graphicsLayer {
                // Scaling in the graphics layer changes only drawing, not measured size, so
                // neighbouring layout does not shift while the emoji grows.
                scaleX = scale
                scaleY = scale
            }
        )
    }
}

@Composable
private fun HeartButton(liked: Boolean, onToggle: (Boolean) -> Unit) {
    val scale by animateFloatAsState(
        targetValue = if (liked) 1.15f else 1f,
        animationSpec = spring(
            dampingRatio = 0.4f,
            stiffness = 380f
        ),
        label = "heart"
    )
    // The click label names the action while the description states the current state, so a liked
    // heart reads as liked with an unlike action.
    val clickLabel = stringResource(
        if (liked) R.string.stories_viewer_unlike else R.string.stories_viewer_like
    )
    val description = stringResource(
        if (liked) R.string.stories_viewer_liked else R.string.stories_viewer_like
    )
    // onToggle receives the new state rather than a flip request, so the caller can store the
    // value directly.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(GLASS)
            .clickable(
                onClickLabel = clickLabel,
                role = Role.Button,
                onClick = { onToggle(!liked) }
            )
            .semantics {
                contentDescription = description
            },
        contentAlignment = Alignment.Center
    ) {
        // The icon carries no description because the Box semantics already describe the button,
        // so it is not announced twice.
        VelnoTraIcon(
            icon = if (liked) VelnoTraIcons.heartFilled else VelnoTraIcons.heart,
            contentDescription = null,
            modifier = Modifier.graphicsLayer {
                scaleX = scale
                scaleY = scale
            },
            tint = if (liked) Color(0xFFFF4D5E) else Color.White,
            size = 22.dp
        )
    }
}
