package com.velnotra.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve

/** The "select people to send the recipe to" sheet. */
@Composable
fun BoxScope.SendRecipeSheet(
    visible: Boolean,
    state: SendRecipeUiState,
    actions: FollowActions,
) {
    // matchParentSize makes the sheet take the Box's size after the other children are measured
    // without enlarging the Box. That is why this function needs a BoxScope receiver.
    SendSheet(
        visible = visible,
        title = R.string.send_recipe_title,
        people = state.people,
        loading = state.loading,
        selectedCount = state.selectedCount,
        canSend = state.canSend,
        error = state.error,
        emptyRes = R.string.profile_follow_empty,
        onToggle = actions.onToggleSend,
        onSend = actions.onSendRecipe,
        onDismiss = actions.onCloseSend,
        modifier = Modifier.matchParentSize(),
    )
}

/**
 * Emits one keyed title item, then one row per person keyed by id. Ids must be unique, because a
 * lazy list rejects duplicate keys.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.sendBody(
    state: SendRecipeUiState,
    actions: FollowActions,
) {
    item(key = "title") { Body(R.string.send_recipe_message) }
    // One checkable row per person; tapping anywhere on the row toggles the pick.
    items(state.people, key = { it.id }) { person ->
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 60.dp)
                .toggleable(
                    value = person.picked,
                    role = Role.Checkbox,
                    onValueChange = { actions.onToggleSend(person.id) },
                )
                .gutter(),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MonogramAvatar(person.name, size = 40.dp)
            // weight(1f) takes the remaining width, which keeps the check pinned at the end. Long
            // names and details are cut to one line.
            Column(Modifier.weight(1f)) {
                Text(
                    person.name,
                    color = VelnoTraTheme.colors.textPrimary,
                    maxLines = 1,
                    style = VelnoTraTheme.typography.dishName,
                )
                Text(
                    person.detail.resolve(),
                    color = VelnoTraTheme.colors.textSecondary,
                    maxLines = 1,
                    style = VelnoTraTheme.typography.caption,
                )
            }
            // RoundCheck only displays the pick. The row's toggleable handles taps, so both read
            // the same person.picked.
            RoundCheck(person.picked)
        }
    }
}

@Preview(locale = "uk", device = "spec:width=390dp,height=844dp,dpi=420", showSystemUi = false)
@Composable
internal fun SendRecipeSheetPreview(
    @PreviewParameter(FollowStatePreviewProvider::class) state: SendRecipeUiState,
) {
    // The sheet is a BoxScope extension, so the preview must host it in a full-size Box.
    Box(
        Modifier
            .fillMaxSize()
            .background(VelnoTraTheme.colors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        SendRecipeSheet(visible = true, state = state, actions = FollowActions())
    }
}
