/*
 * Provides composable pieces for the kitchen setup flow. A lazy-list item shows the create
 * heading, and a second item shows a benefits panel whose rows come from a separate three-row
 * value. SignInScreen is configured for creating a kitchen, and OnboardingScreen is rendered with
 * the sample states AuthSamples.names and AuthSamples.invited. The panel item does not build its
 * rows itself; it reads them from the row value by name, so changes to the benefit list belong in
 * that value.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.onboarding.BenefitRow
import com.velnotra.designsystem.component.onboarding.BenefitsPanel
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R

internal object `ComposableSingletons$SetupScreensKt` {

    /**
     * The sides use the gutter plus 4 dp, matching the tastes heading's inset. The top uses the
     * small spacing token.
     */
    internal val `lambda$-1233284189`: @Composable LazyItemScope.() -> Unit =
        {
            OnboardingHeading(eyebrow = stringResource(R.string.create_eyebrow), title = stringResource(R.string.create_title), modifier = Modifier
                .padding(horizontal = VelnoTraTheme.spacing.gutter + 4.dp)
                .padding(top = VelnoTraTheme.spacing.sm), body = stringResource(R.string.create_body))
        }

    /**
     * These run in a ColumnScope, so the three rows stack top to bottom in the order written:
     * plan, grocery, people.
     */
    internal val `lambda$-1937517034`: @Composable ColumnScope.() -> Unit =
        {
            BenefitRow(icon = VelnoTraIcons.calendarDots, label = stringResource(R.string.create_benefit_plan))
            BenefitRow(icon = VelnoTraIcons.basket, label = stringResource(R.string.create_benefit_grocery))
            BenefitRow(icon = VelnoTraIcons.user, label = stringResource(R.string.create_benefit_people))
        }

    /**
     * The row value above is passed as the panel's rows, so this value only supplies the heading
     * and modifier.
     */
    internal val `lambda$1443700321`: @Composable LazyItemScope.() -> Unit =
        {
            BenefitsPanel(heading = stringResource(R.string.create_benefits_title), modifier = Modifier.gutter(), rows = `lambda$-1937517034`)
        }

    internal val `lambda$-393310800` =
        @Composable
        {
            // Unlike the sign-in values in the auth screens, this one passes the CreateKitchen
            // purpose and SignInActions whose back and help handlers do nothing.
            SignInScreen(
                state = AuthSamples.phone,
                purpose = SignInPurpose.CreateKitchen,
                actions = SignInActions(onBack = {}, onHelp = {})
            )
        }

    internal val `lambda$-839198608` =
        @Composable
        {
            OnboardingScreen(
                state = AuthSamples.names
            )
        }

    /**
     * Renders the same screen as the previous value, but with the invited sample state in place of
     * the names state.
     */
    internal val `lambda$-366973987` =
        @Composable
        {
            OnboardingScreen(
                state = AuthSamples.invited
            )
        }
}
