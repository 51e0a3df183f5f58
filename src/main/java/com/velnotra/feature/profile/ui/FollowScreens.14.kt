package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.form.SwitchRow
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.textResource

// Follow-people screen: the scaffold overlay holds the settings sheet and the confirmation sheet,
// the scaffold content holds the follow list.
@Composable
fun FollowPeopleScreen(
  state: FollowPeopleUiState,
  actions: FollowActions = FollowActions(),
  modifier: Modifier = Modifier,
  overlay: (@Composable BoxScope.() -> Unit)? = null,
) {
  // Colors are read here, in composition, because the list builder below is not composable. They
  // are passed into it and also serve as a remember key.
  val colors = VelnoTraTheme.colors
  VelnoTraScaffold(
    modifier = modifier,
    overlay = {
      overlay?.invoke(this)
      VelnoTraModalSheet(
        open = state.settingsOpen,
        onDismiss = actions.onCloseSettings,
        title = stringResource(R.string.follow_settings_title),
        showHandle = false,
        scrollable = true,
        padContent = true,
      ) {
        Column(modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.lg)) {
          SwitchRow(
            title = stringResource(R.string.follow_approve),
            subtitle = stringResource(R.string.follow_approve_body),
            checked = state.approve,
            onCheckedChange = actions.onApproveFollowers,
          )
        }
      }
      com.velnotra.designsystem.component.sheet.ConfirmSheet(
        open = state.confirm != null,
        title = state.confirm?.let { confirm ->
          if (confirm.removing) {
            // When confirm is null the title and body fall back to "", but the sheet is closed
            // then because open is false.
            textResource(R.string.follow_remove_title, confirm.name)
          } else {
            textResource(R.string.follow_unfollow_title, confirm.name)
          }
        } ?: "",
        body = state.confirm?.let { confirm ->
          if (confirm.removing) {
            // The body uses only the text before the first space of the name, so "Ana Ruiz" gives
            // "Ana"; a name with no space is used whole.
            textResource(R.string.follow_remove_body, confirm.name.substringBefore(' '))
          } else {
            textResource(R.string.follow_unfollow_body, confirm.name.substringBefore(' '))
          }
        } ?: "",
        confirmLabel = if (state.confirm?.removing == true) stringResource(R.string.follow_remove) else stringResource(R.string.follow_unfollow),
        tone = com.velnotra.designsystem.component.sheet.ConfirmTone.Danger,
        onConfirm = actions.onConfirm,
        onCancel = actions.onDismissConfirm,
      )
    },
  ) { padding ->
    val listContent: LazyListScope.() -> Unit = remember(state, actions, colors) {
      { followPeopleListContent(state, actions, colors, scope = (this)) }
    }
    // The list builder is remembered against state, actions and colors, so any change to one of
    // them rebuilds the whole list content.
    ScreenColumn(contentPadding = padding, contentGap = VelnoTraTheme.spacing.lg, content = listContent
    )
  }
}

/** Populated follow list: header counts, search, tabs and the rows. */
private fun LazyListScope.followPeopleListContent(
  state: FollowPeopleUiState,
  actions: FollowActions,
  colors: com.velnotra.designsystem.token.VelnoTraColors,
  scope: LazyListScope,
) {
  // Items go through scope, which the caller passes as the same LazyListScope as the receiver.
  scope.item {
    FollowHeader(
      name = state.name,
      handle = state.handle,
      following = state.following,
      followers = state.followers,
    )
  }

  scope.item {
    SearchField(
      value = state.query,
      onValueChange = actions.onChangeQuery,
      placeholder = if (state.tab ==
        FollowTab.Followers
      ) {
        stringResource(R.string.follow_search_followers)
      } else {
        stringResource(R.string.follow_search_following)
      },
    )
  }

  scope.item {
    SegmentedControl(
      options = FollowTab.entries.map { it to (it.label) },
      selected = state.tab,
      onSelect = actions.onChangeTab,
    )
  }
  // An empty visible list shows one message item in place of the rows.
  if (state.visible.isEmpty()) {
    scope.item {
      val isSearching = state.query.isNotBlank()
      // Order matters: the search messages come before the tab-only ones. A query of only spaces
      // counts as not searching.
      val body = when {
        isSearching && state.tab == FollowTab.Followers -> stringResource(
          R.string.follow_empty_search_followers,
          state.query
        )

        isSearching -> stringResource(R.string.follow_empty_search_following, state.query)

        state.tab == FollowTab.Followers -> stringResource(R.string.follow_no_followers)

        else -> stringResource(R.string.follow_no_following)
      }
      Text(
        body,
        color = colors.textFaint,
        fontSize = VelnoTraTheme.type.callout.fontSize.value.sp,
        modifier = Modifier.padding(VelnoTraTheme.spacing.lg),
      )
    }
  } else {
    // Rows are keyed by user id, so ids in visible must be unique, since LazyColumn rejects
    // duplicate keys. Only the row at index 0 gets first = true.
    scope.itemsIndexed(state.visible, key = { _, user -> user.id }) { index, u ->
      FollowRow(
        user = u,
        mode = state.tab,
        approve = state.approve,
        first = index == 0,
        onOpen = actions.onOpenUser,
        onPrimary = actions.onPrimary,
        onMore = actions.onMore,
        onOpenMenu = actions.onOpenMenu,
      )
    }
  }
}
