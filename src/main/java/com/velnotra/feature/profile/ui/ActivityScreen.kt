package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.profile.ActivityRow
import com.velnotra.designsystem.component.profile.DayDivider
import com.velnotra.designsystem.component.profile.Footnote
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve

/** Stateless body của màn Hoạt động: dòng thời gian nhóm theo ngày. */
@Composable
fun ActivityScreen(
  state: ActivityUiState,
  modifier: Modifier = Modifier,
  onBack: () -> Unit = {},
  onRetry: () -> Unit = {},
) {
  // Resolved up front because statusItems takes the loading text as a plain string rather than
  // reading resources itself.
  val loadingLabel = stringResource(R.string.activity_loading)

  VelnoTraScaffold(modifier = modifier) { innerPadding ->
    ScreenColumn(
      innerPadding,
      itemSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
    ) {
      item {
        ScreenHeader(
          title = stringResource(R.string.activity_title),
          eyebrow = stringResource(R.string.activity_eyebrow),
          onBack = onBack,
        )
      }
      // The header and intro card come before the status check, so they show whatever the status
      // is.
      item { TimelineIntroCard() }
      // Dừng ở đây khi statusItems báo không hiển thị danh sách ngày.
      if (!statusItems(state.status, loadingLabel, onRetry)) return@ScreenColumn
      // Reached only when the status allows the list; with no days the items call below adds
      // nothing, so this message is the only content.
      if (state.days.isEmpty()) item { NeutralState(text = stringResource(R.string.activity_empty_title)) }
      // Each day's key gives it a stable identity across updates, so keys should be unique per
      // day.
      items(items = state.days, key = { it.key }) { day ->
        Column(
          modifier = Modifier.gutter(),
          verticalArrangement = Arrangement.spacedBy(
            VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs,
          ),
          horizontalAlignment = Alignment.Start,
        ) {
          DayDivider(label = day.label.resolve())
          // Mỗi ngày là MỘT thẻ ngăn cách hàng chứ không phải từng dòng có viền riêng.
          DividedList(day.items) { _, item -> TimelineRow(item = item) }
        }
      }
    }
  }
}

/** The line under the header that says what the timeline holds. */
@Composable
private fun TimelineIntroCard() {
  Footnote(stringResource(R.string.activity_intro), modifier = Modifier.gutter())
}

/** A quiet one-line message in place of the list. */
@Composable
private fun NeutralState(text: String) {
  Text(
    text,
    modifier = Modifier.gutter(),
    style = VelnoTraTheme.typography.body,
    color = VelnoTraTheme.colors.textSecondary,
  )
}

/** One entry of a day: who, what and when, with the event's icon when it has one. */
@Composable
private fun TimelineRow(item: ActivityUi) {
  ActivityRow(
    personName = item.personName,
    text = item.text.resolve(),
    time = item.time.resolve(),
    spec = when (item.eventIcon) {
      ActivityIcon.Public -> VelnoTraIcons.world
      ActivityIcon.Family -> VelnoTraIcons.users
      null -> null
    },
  )
}

/** Bản xem thử màn Hoạt động. */
@VelnoTraScreenPreviews
@Composable
private fun ActivityPreview() {
  VelnoTraTheme { ActivityScreen(state = ActivityUiState(days = emptyList())) }
}
