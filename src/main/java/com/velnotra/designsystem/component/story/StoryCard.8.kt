package com.velnotra.designsystem.component.story

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

// Part of the story card screen: the "caught up" end-of-story view, with its
// check mark, title, line of text and the two buttons that go home or watch again.
@Composable
fun StoryCaughtUp(line: String, onBack: () -> Unit, onWatchAgain: () -> Unit, modifier: Modifier = Modifier) {
    val story = VelnoTraTheme.colors.story
    val colors = VelnoTraTheme.colors
    // spacedBy with CenterVertically keeps fixed gaps and centres the whole group vertically.
    Column(
        modifier = modifier.fillMaxSize().padding(horizontal = 40.dp),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier =
                Modifier
                    .size(64.dp)
                    .velnoTraSurface(story.done, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The check mark is decorative because the heading below already states the outcome,
            // so screen readers skip it.
            VelnoTraIcon(icon = VelnoTraIcons.check, contentDescription = null, tint = story.onGround, size = 28.dp, strokeWidth = 2.4f)
        }
        // Marking this as a heading lets screen readers jump straight to it.
        Text(
            text = stringResource(R.string.story_end_title),
            modifier = Modifier.semantics { heading() },
            color = story.onGround,
            style = VelnoTraTheme.typography.screenTitle,
            textAlign = TextAlign.Center,
        )
        Text(
            text = line,
            color = story.onGroundMuted,
            style = VelnoTraTheme.typography.body,
            textAlign = TextAlign.Center,
        )
        // The top padding sits before the surface, so it adds space above the pill rather than
        // inside it. The horizontal padding comes after clickable, so that area is both filled and
        // tappable.
        Box(
            modifier =
                Modifier
                    .padding(top = VelnoTraTheme.spacing.sm)
                    .defaultMinSize(minHeight = VelnoTraTheme.sizes.primaryButton)
                    .velnoTraSurface(story.onGround, VelnoTraTheme.shapes.pill)
                    .clickable(role = Role.Button, onClick = onBack)
                    .padding(horizontal = 26.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.story_end_home),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.cardTitle,
            )
        }
        // minimumInteractiveComponentSize keeps the touch target at the platform minimum even if
        // the control size is smaller. The clip comes before clickable so the press ripple stays
        // inside the pill, and the padding comes after so the padded area can also be tapped.
        Box(
            modifier =
                Modifier
                    .defaultMinSize(minHeight = VelnoTraTheme.sizes.control)
                    .minimumInteractiveComponentSize()
                    .clip(VelnoTraTheme.shapes.pill)
                    .clickable(role = Role.Button, onClick = onWatchAgain)
                    .padding(horizontal = VelnoTraTheme.spacing.lg),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.story_end_again),
                color = story.onGroundMuted,
                style = VelnoTraTheme.typography.label,
            )
        }
    }
}
