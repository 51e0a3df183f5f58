/*
 * Builds a no-argument callback that calls confirmDrop on the given ReceivedViewModel only when
 * invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ReceivedViewModel

internal fun ReceivedConfirmDropAction(receiver: ReceivedViewModel): () -> Unit = {
    receiver.confirmDrop()
}
