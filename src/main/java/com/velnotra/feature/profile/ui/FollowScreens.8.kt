package com.velnotra.feature.profile.ui

import androidx.annotation.PluralsRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.theme.VelnoTraTheme

/** 한 숫자 블록 (label 은 plural 리소스). */
@Composable
private fun Stat(count: Int, @PluralsRes labelRes: Int, modifier: Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = count.toString(), color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.statValue)
        // The same count is both shown and used to pick the plural form, so the label always
        // agrees with the number above it.
        Text(text = pluralStringResource(labelRes, count), color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.caption)
    }
}

/**
 * 내게 온 팔로우 요청 함수형 컴포저블. Scaffold 로 목록을 채운다.
 */
@Composable
fun FollowRequestsScreen(
    state: FollowRequestsUiState,
    actions: FollowActions = FollowActions(),
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The scaffold's padding is passed on as innerPadding, so the content sits inside the area the
    // scaffold leaves free.
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(
            innerPadding = padding,
            horizontalPadding = VelnoTraTheme.spacing.lg,
        ) {
            // `this` is the ScreenColumn content receiver, handed on explicitly.
            followRequestsList(state, actions, colors, this)
        }
    }
}
