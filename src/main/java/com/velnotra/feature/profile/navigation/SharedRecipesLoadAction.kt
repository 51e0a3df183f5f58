/*
 * Builds a no-argument callback that calls load on the given SharedRecipesViewModel only when
 * invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.SharedRecipesViewModel

internal fun SharedRecipesLoadAction(receiver: SharedRecipesViewModel): () -> Unit = {
    receiver.load()
}
