package com.velnotra.feature.profile.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

@Composable
private fun FollowerRow(
    ui: FollowPersonUi,
    actions: FollowActions,
) {
    val colors = VelnoTraTheme.colors
    // Keyed on actions and ui so the same lambda survives recomposition and clickable can skip,
    // while a new person or a new actions object gets a fresh lambda that uses the current id.
    val openPerson = remember(actions, ui) { { actions.onOpenPerson(ui.id) } }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clickable(onClick = openPerson),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MonogramAvatar(name = ui.name, size = 40.dp)
        // Weight 1f gives the text column all width left after the avatar and button, so the
        // button stays at the row's end. The single-line limits keep the row near its 64dp
        // minimum.
        Column(modifier = Modifier.weight(1f)) {
            Text(ui.name, style = VelnoTraTheme.typography.dishName, color = colors.textPrimary, maxLines = 1)
            Text(ui.detail.resolve(), style = VelnoTraTheme.typography.caption, color = colors.textSecondary, maxLines = 1)
        }
        // The visible label is the short text alone, and the spoken label repeats it with the
        // person's name.
        val removeLabel = stringResource(R.string.follow_remove_short)
        VelnoTraButton(
            label = removeLabel,
            onClick = remember(actions, ui) { { actions.onRemoveFollower(ui.id) } },
            style = ButtonStyle.Soft,
            size = ButtonSize.Compact,
            modifier = Modifier.height(40.dp),
            // Spoken label names the person the action applies to.
            spokenLabel = textResource(
                R.string.follow_action_spoken,
                stringResource(R.string.follow_remove_short),
                ui.name,
            ),
        )
    }
}

@Composable
fun FollowCard(
    count: Int,
    labelRes: Int,
    titleRes: Int,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The whole panel is the tap target for onOpen.
    VelnoTraPanel(
        modifier = modifier.gutter(),
        contentPadding = PaddingValues(VelnoTraTheme.spacing.cardPadding),
        onClick = onOpen,
    ) {
        Text(stringResource(titleRes), style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
        // The count is shown as plain digits, with no grouping or plural form.
        Text(count.toString(), style = VelnoTraTheme.typography.dishName, color = colors.textPrimary)
        Text(stringResource(labelRes), style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
    }
}
