/*
 * Builds a no-argument callback that calls dismissNotice on the given SharedRecipesViewModel only
 * when invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.SharedRecipesViewModel

internal fun SharedRecipesDismissNoticeAction(receiver: SharedRecipesViewModel): () -> Unit = {
    receiver.dismissNotice()
}
