package com.velnotra.designsystem.component.media

import android.content.pm.ActivityInfo
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

/**
 * 이 화면에 있는 동안만 기기 방향을 따르게 하고, 떠날 때 다시 세로로 되돌린다.
 *
 * [allow]가 false이면 방향을 건드리지 않는다.
 */
@Composable
fun AllowRotation(allow: Boolean = true) {
    // With no activity there is nothing to rotate, so no effect runs.
    val activity = LocalActivity.current ?: return

    // Keyed on allow, so turning it off restores portrait.
    DisposableEffect(activity, allow) {
        if (!allow) return@DisposableEffect onDispose { }

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        onDispose {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
