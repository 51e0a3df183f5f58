package com.velnotra.feature.profile.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.theme.VelnoTraTheme

@Composable
fun PersonScreen(
    state: PersonUiState,
    actions: FollowActions = FollowActions(),
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // First word of the name; a name without a space is used whole.
    val s = state.name.substringBefore(' ')
    val canSee = state.canSee

    // The content lambda is remembered on every value it captures, so ScreenColumn gets the same
    // instance until one of them changes.
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(
            padding = padding,
            space = VelnoTraTheme.spacing.lg,
            content = remember<LazyListScope.() -> Unit>(state, actions, colors, s, canSee) {
                { personListContent(canSee, state, actions, colors, s, this) }
            },
        )
    }
}
