/*
 * Holds callbacks for going back, opening an InboxTarget and opening settings, plus an optional
 * view-model factory that is null by default.
 */
package com.velnotra.feature.home.navigation

import com.velnotra.domain.profile.InboxTarget
import com.velnotra.feature.home.live.InboxViewModel

class InboxNavigation(
    val back: () -> Unit,
    val openTarget: (InboxTarget) -> Unit,
    val openSettings: () -> Unit,
    val live: (() -> InboxViewModel)? = null,
)
