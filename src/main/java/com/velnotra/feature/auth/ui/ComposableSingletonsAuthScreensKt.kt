/*
 * Holds shared composable content for the auth screens, each value created once when the object
 * initializes and reused wherever it is referenced. One value draws the logo lockup full-width,
 * padded on top by the theme's medium spacing, as a lazy-list item. Another shows HeaderLogo, and
 * two render SignInScreen with the sample states AuthSamples.phone and AuthSamples.codeError.
 */
package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.brand.VelnoTraLogoLockup
import com.velnotra.designsystem.theme.VelnoTraTheme

internal object `ComposableSingletons$AuthScreensKt` {

    /**
     * Its receiver is LazyItemScope, so it can only be passed where lazy-list item content is
     * expected.
     */
    internal val `lambda$-1465804098`: @Composable LazyItemScope.() -> Unit =
        {
            VelnoTraLogoLockup(modifier = Modifier
                .fillMaxWidth()
                .padding(top = VelnoTraTheme.spacing.md))
        }

    internal val `lambda$-1222311156` =
        @Composable
        { HeaderLogo() }

    internal val `lambda$-1651672979` =
        @Composable
        {
            SignInScreen(
                state = AuthSamples.phone
            )
        }

    internal val `lambda$1081008728` =
        @Composable
        {
            SignInScreen(
                state = AuthSamples.codeError
            )
        }
}
