/*
 * Supplies composable content for the first-use screens. A lazy-list item shows the tastes
 * heading, TastesScreen is rendered with the FirstUseSamples.tastes state, and NotifyPrimeScreen
 * is rendered with empty callbacks.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R

internal object `ComposableSingletons$FirstUseScreensKt` {

    /**
     * The horizontal inset is the theme gutter plus 4 dp, so with a 16 dp gutter the heading sits
     * 20 dp in from each side.
     */
    internal val `lambda$1138153883`: @Composable LazyItemScope.() -> Unit =
        {
            OnboardingHeading(eyebrow = stringResource(R.string.tastes_eyebrow), title = stringResource(R.string.tastes_title), modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter + 4.dp), body = stringResource(R.string.tastes_body))
        }

    internal val `lambda$-1858757578` =
        @Composable
        {
            TastesScreen(
                state = FirstUseSamples.tastes
            )
        }

    internal val `lambda$992147250` =
        @Composable
        {
            // Both callbacks are empty lambdas, so invoking either one does nothing here.
            NotifyPrimeScreen(
                onEnable = {},
                onNotNow = {}
            )
        }
}
