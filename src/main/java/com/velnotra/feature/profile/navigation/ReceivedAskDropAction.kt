/*
 * Builds a no-argument callback that calls askDrop on the given ReceivedViewModel only when
 * invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ReceivedViewModel

internal fun ReceivedAskDropAction(receiver: ReceivedViewModel): () -> Unit = {
    receiver.askDrop()
}
