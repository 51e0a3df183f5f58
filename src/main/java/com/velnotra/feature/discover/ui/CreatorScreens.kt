package com.velnotra.feature.discover.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.FailedPage
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.PrefetchPhotos
import com.velnotra.model.text.resolve

/* ─────────────────────── Creator profile ──────────────────────────────── */

private val CookbookWidth = 200.dp

@Composable
fun CreatorAvatar(name: String, photoUrl: String?, size: Dp, modifier: Modifier = Modifier) {
    // Without a photo, a circular placeholder shows the user icon at half the avatar size, so a
    // 48.dp avatar gets a 24.dp icon.
    if (photoUrl != null) {
        CuratedPhoto(name, photoUrl, modifier.size(size), CircleShape)
    } else {
        Box(
            modifier.size(size).clip(CircleShape).background(VelnoTraTheme.colors.surfaceSoft),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(VelnoTraIcons.user, null, tint = VelnoTraTheme.colors.textTertiary, size = size * 0.5f)
        }
    }
}

/* ───────────────────── Creator (profile & cookbooks) ───────────────────── */

/** A creator's profile with their cookbooks. */
@Composable
fun CreatorScreen(state: CreatorUiState, actions: CreatorActions, modifier: Modifier = Modifier) {
    // `page` is null until content arrives. A failed status that still has a page falls through
    // and keeps the existing content on screen.
    val page = state.page
    // Without a page, a failure replaces the whole screen.
    if (page == null && state.status is PageStatus.Failed) {
        // The tab navigator is keyed into `remember`, so the `onHome` lambda keeps its identity
        // until the navigator changes.
        val tabNavigator = LocalTabNavigator.current
        FailedPage(
            cause = state.status.cause,
            title = state.status.title.resolve(),
            body = state.status.body.resolve(),
            retryable = state.status.retryable,
            onBack = actions.onBack,
            onRetry = actions.onRetry,
            onHome = remember(tabNavigator) { { tabNavigator(MainTab.Home) } },
            modifier = modifier,
        )
        // Returning here skips the photo prefetch and the scaffold, so nothing else is composed on
        // a full-screen failure.
        return
    }
    // Prefetch the recipe photos up-front.
    PrefetchPhotos(page?.recipes?.map { it.imageUrl } ?: emptyList())

    val listState = rememberLazyListState()

    // Past the first item, a solid strip sits behind the status bar.
    val showTopInset by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }

    // Covers are rebuilt only when `page` changes, and stay an empty map while there is no page.
    val covers = remember(page) { page?.cookbooks?.let { cookbookCovers(it) } ?: emptyMap() }

    // The list's bottom padding is the scaffold's bottom padding plus `xxxl`, so the last item
    // clears the bottom bar.
    VelnoTraScaffold(
        modifier,
        topInset = {
            if (showTopInset) Box(
                Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.statusBars).background(VelnoTraTheme.colors.background),
            )
        },
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = padding.calculateBottomPadding() + VelnoTraTheme.spacing.xxxl),
            content = remember<LazyListScope.() -> Unit>(actions, page, state, covers) {
                { creatorLazyContent(page, actions, state, covers, this) }
            },
        )
    }
}
