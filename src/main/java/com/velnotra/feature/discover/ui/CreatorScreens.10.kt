package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.FailedPage
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.model.text.resolve

// Full-screen list of all creators. Shows the failure page when the state has failed
// and otherwise the scaffold with the creator list.
@Composable
fun AllCreatorsScreen(
    state: CreatorsUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpen: (FeaturedCreator) -> Unit,
    modifier: Modifier = Modifier,
) {
    val failed = state.status as? PageStatus.Failed
    if (failed != null) {
        // The composition local has to be read here, in composable scope, because the onHome
        // lambda runs later as a plain callback and cannot read it.
        val navigateToTab = LocalTabNavigator.current
        FailedPage(
            failure = failed.cause,
            title = failed.title.resolve(),
            body = failed.body.resolve(),
            retryable = failed.retryable,
            onRetry = onRetry,
            onBack = onBack,
            backLabel = stringResource(R.string.creators_title),
            modifier = modifier,
            onHome = { navigateToTab(MainTab.Home) },
        )
        // Returning here keeps the scaffold and list out of the composition while the failure page
        // is shown.
        return
    }
    // The bottom padding adds the scaffold's inner bottom inset to the theme's xxxl spacing so the
    // last row is not covered.
    VelnoTraScaffold(modifier = modifier) { inner ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = inner.calculateBottomPadding() + VelnoTraTheme.spacing.xxxl),
        ) {
            allCreatorsListContent(state, onBack, onRetry, onOpen)
        }
    }
}
