/*
 * Renders the home discover shelf for preview with no-op callbacks. The first shelf uses the
 * sample state, and the second uses the empty model.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared, capture-free composable lambdas used by the home discover previews.
internal object `ComposableSingletons$HomeDiscoverKt` {
  internal val `lambda$-815759624`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        -815759624,
        false,
        @Composable fun ColumnScope.() {
          val state = DiscoverSamples.state
          // homeDiscover() can return null. In that case the sample shelf is skipped and only the
          // empty shelf below is drawn.
          state.sections.homeDiscover()?.let { home ->
            HomeDiscoverShelf(
                home = home,
                onFeatureItem = {},
                onSection = {},
            )
          }

          // Passing HomeDiscoverUi.empty shows how the shelf renders when it has no data.
          HomeDiscoverShelf(
              home = HomeDiscoverUi.empty,
              onFeatureItem = {},
              onSection = {},
          )
        },
    ) as @Composable (ColumnScope.() -> Unit)
}
