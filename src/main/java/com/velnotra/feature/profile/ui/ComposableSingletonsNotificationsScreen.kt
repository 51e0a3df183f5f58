/*
 * Stores composable lambdas for the notifications screen: two footnote item bodies for a lazy list
 * and two previews. Both previews start from ProfileSamples.notifications, and the second sets
 * only systemBlocked to true.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.feature.profile.R

/**
 * Each call resolves the string resource again, so the text follows the current locale.
 */
internal val `notificationsIntroFootnote`: @Composable LazyItemScope.() -> Unit = { Footnote(stringResource(R.string.notifications_intro), Modifier.gutter()) }

/**
 * Shares the same Footnote and gutter pattern as the intro above, with a different resource.
 */
internal val `notificationsOwnNoteFootnote`: @Composable LazyItemScope.() -> Unit = { Footnote(stringResource(R.string.notifications_own_note), Modifier.gutter()) }

/**
 * Base sample; the preview below differs from it only by systemBlocked.
 */
internal val `previewNotificationsScreen`: @Composable () -> Unit = {
    NotificationsScreen(ProfileSamples.notifications)
}

// Sample state with its third flag switched on
internal val `previewNotificationsScreenWithFlag`: @Composable () -> Unit = {
    NotificationsScreen(ProfileSamples.notifications.copy(systemBlocked = true))
}
