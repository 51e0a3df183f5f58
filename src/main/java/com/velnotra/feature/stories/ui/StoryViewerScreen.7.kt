package com.velnotra.feature.stories.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.story.StoryProgress
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme

/** A [StoryProgress] bar driven by a live progress value, inset from the top and sides. */
@Composable
private fun LiveProgress(
    index: Int,
    count: Int,
    progress: () -> Float,
) {
    // progress() is invoked here rather than by the caller, so if the lambda reads state, only
    // this bar recomposes as the value advances.
    StoryProgress(
        index = index,
        count = count,
        progress = progress(),
        modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp),
    )
}

/** An invisible, semantically-tappable full-height touch target. */
@Composable
private fun TapZone(
    description: String,
    onTap: () -> Unit,
    modifier: Modifier,
) {
    // The Box draws nothing and sets no width; its width must come from the caller's modifier,
    // which is applied before fillMaxHeight.
    Box(
        modifier =
            modifier.fillMaxHeight().semantics {
                // With no visible content, this description is the zone's only label for
                // accessibility services.
                contentDescription = description
                role = Role.Button
                // The tap is exposed as an accessibility action labelled with the same
                // description; returning true reports it as handled.
                onClick(label = description) {
                    onTap()
                    true
                }
            },
    )
}

// region Previews

@VelnoTraScreenPreviews
@Composable
private fun StoryViewerPreview() {
    VelnoTraTheme {
        StoryViewerContent(
            pages = DesignSystemPreviewFixtures.storyPages(),
            region = StoryRegion.KAMPUSTEN,
            liked = false,
            likeCount = 12,
            isOwn = false,
            state =
                StoryViewerUiState(
                    scope = StoryViewerScope.Region(StoryRegion.KAMPUSTEN),
                    loadState = StoryViewerLoadState.Data,
                ),
            initialPage = 0,
            onAction = {},
        )
    }
}

/**
 * Same pages as the default preview, but viewed as the owner with a like already set.
 */
@VelnoTraScreenPreviews
@Composable
private fun StoryViewerOwnPreview() {
    VelnoTraTheme {
        StoryViewerContent(
            pages = DesignSystemPreviewFixtures.storyPages(),
            region = StoryRegion.KAMPUSTEN,
            liked = true,
            likeCount = 24,
            isOwn = true,
            state =
                StoryViewerUiState(
                    scope = StoryViewerScope.Region(StoryRegion.KAMPUSTEN),
                    loadState = StoryViewerLoadState.Data,
                ),
            initialPage = 0,
            onAction = {},
        )
    }
}

/**
 * Shows the state after a tip has been sent.
 */
@VelnoTraScreenPreviews
@Composable
private fun StoryViewerTipPreview() {
    VelnoTraTheme {
        StoryViewerContent(
            pages = DesignSystemPreviewFixtures.storyPages(),
            region = StoryRegion.KAMPUSTEN,
            liked = false,
            likeCount = 3,
            isOwn = false,
            state =
                StoryViewerUiState(
                    scope = StoryViewerScope.Region(StoryRegion.KAMPUSTEN),
                    loadState = StoryViewerLoadState.Data,
                    tipSent = true,
                ),
            initialPage = 0,
            onAction = {},
        )
    }
}

/**
 * An empty page list with the End load state previews the zero-page case.
 */
@VelnoTraScreenPreviews
@Composable
private fun StoryViewerEndPreview() {
    VelnoTraTheme {
        StoryViewerContent(
            pages = emptyList(),
            region = StoryRegion.KAMPUSTEN,
            liked = false,
            likeCount = 0,
            isOwn = false,
            state =
                StoryViewerUiState(
                    scope = StoryViewerScope.Region(StoryRegion.KAMPUSTEN),
                    loadState = StoryViewerLoadState.End,
                ),
            initialPage = 0,
            onAction = {},
        )
    }
}

// endregion
