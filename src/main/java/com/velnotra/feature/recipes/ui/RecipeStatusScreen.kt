/*
 * Chooses between two layouts from a LoadStatus. A Failed status hands its title, body, cause and
 * retry flag to the shared failure page and stops there. Every other status gets a white scaffold
 * whose scrolling column holds a back button. Only Loading adds a skeleton below it, carrying the
 * status's label.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.FailedPage
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenGround
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve

/**
 * The Failed and Loading pages of a recipe. Failed renders the shared `FailedPage`,
 * whose manual-build action switches to [MainTab.Home] through the tab navigator;
 * Loading shows a back button above a skeleton.
 */
@Composable
internal fun RecipeStatusScreen(
    status: LoadStatus,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    // Re-resolves a retryable failure.
    onRetry: () -> Unit = {},
) {
    if (status is LoadStatus.Failed) {
        // The navigator is read here, during composition, because a CompositionLocal's current
        // value can't be read inside the onHome click lambda, which runs outside composition.
        val navigateTab = LocalTabNavigator.current
        FailedPage(
            cause = status.cause,
            title = status.title.resolve(),
            body = status.body.resolve(),
            retryable = status.retryable,
            onBack = onBack,
            modifier = modifier,
            onRetry = onRetry,
            onHome = { navigateTab(MainTab.Home) },
        )
        // Without this early return, the scaffold below would also compose on top of the failure
        // page.
        return
    }
    VelnoTraScaffold(modifier = modifier, ScreenGround.White) { padding ->
        ScreenColumn(contentPadding = padding) {
            item {
                // The back button comes first so it stays reachable while content loads.
                RoundIconButton(
                    icon = VelnoTraIcons.arrowLeft,
                    contentDescription = stringResource(R.string.recipes_back),
                    onClick = onBack,
                    modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg),
                )
            }
            // Smart cast gives access to label. A status that is neither Failed nor Loading shows
            // only the back button.
            if (status is LoadStatus.Loading) {
                item {
                    SkeletonGroup(
                        label = status.label.resolve(),
                        modifier = Modifier.gutter(),
                    ) {
                    }
                }
            }
        }
    }
}
