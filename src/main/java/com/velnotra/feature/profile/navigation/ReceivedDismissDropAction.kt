/*
 * Builds a no-argument callback that calls dismissDrop on the given ReceivedViewModel only when
 * invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ReceivedViewModel

internal fun ReceivedDismissDropAction(receiver: ReceivedViewModel): () -> Unit = {
    receiver.dismissDrop()
}
