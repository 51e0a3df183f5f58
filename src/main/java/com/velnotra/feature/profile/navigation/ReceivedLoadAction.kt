/*
 * Builds a no-argument callback that calls load on the given ReceivedViewModel only when invoked.
 */
package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.ReceivedViewModel

internal fun ReceivedLoadAction(receiver: ReceivedViewModel): () -> Unit = {
    receiver.load()
}
