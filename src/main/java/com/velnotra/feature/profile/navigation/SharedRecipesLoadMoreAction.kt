/*
 * Builds a no-argument callback that calls loadMore on the given SharedRecipesViewModel only when
 * invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.SharedRecipesViewModel

internal fun SharedRecipesLoadMoreAction(receiver: SharedRecipesViewModel): () -> Unit = {
    receiver.loadMore()
}
