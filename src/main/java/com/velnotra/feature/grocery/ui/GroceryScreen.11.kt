package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.grocery.GroceryItemRow
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.GroceryItem
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// ── Grocery item — row anatomy in the DS ───────────────────────────────────

@Composable
private fun ItemRow(
    item: GroceryItem,
    canEdit: Boolean,
    actions: GroceryActions,
    regionName: String,
    onToggleSelected: (String) -> Unit,
) {
    // Items of a shared list belong to its owner: buying and opening follow
    // canEdit.
    DragSortableItem(itemKey = item.key) {
    // Keying on canEdit rebuilds the buy callback when permission changes. A read-only row still
    // gets a callback that ignores taps, while onOpen is null there.
    GroceryItemRow(
        name = item.name,
        listName = regionName,
        metaExtra = "",
        isBought = item.bought,
        onBoughtChange = remember(canEdit, actions, item) { { b: Boolean ->
            if (canEdit) actions.onBoughtChange(item.key, b)
        } },
        isAlwaysHave = item.alwaysHave,
        onOpen = if (canEdit)
            remember(actions, item) { { actions.onOpenItem(item.key) } } else null,
        note = item.reminder?.let { r ->
            textResource(R.string.grocery_reminder_note, r.alone.resolve())
        },
        onClick = remember(onToggleSelected, item) { { onToggleSelected(item.key) } },
        usedInLabel = stringResource(R.string.grocery_used_in),
    ) {
        // Amount picker, followed by the reminder mark on editable lists.
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            // The second argument is the inverse of canEdit. The amount callback itself is not
            // gated by canEdit here.
            AmountButton(item, !canEdit,
                remember(actions, item) { { m: Measure ->
                    actions.onAmount(item.key, m)
                } })
            // Trailing action, not meta: small tappable bell on reminded items.
            if (canEdit) {
                ReminderMark(item, actions)
            }
        }
    }
    }
}

@Composable
private fun ReminderMark(item: GroceryItem, actions: GroceryActions) {
    // An item without a reminder draws no bell, even on an editable list.
    val reminder = item.reminder ?: return
    val color = VelnoTraTheme.colors
    // A 36 dp circle holds a 17 dp icon. The click label names the item so the bell's action can
    // be told apart per row.
    Box(
        modifier = Modifier
            .padding(start = VelnoTraTheme.spacing.xs)
            .size(36.dp)
            .clip(CircleShape)
            .background(color.accentTint)
            .clickable(
                onClickLabel = textResource(R.string.grocery_remind_action, item.name),
                onClick = remember(actions, item) { { actions.onRemindAsk(item.key) } },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The description names the item and its resolved reminder note.
        VelnoTraIcon(
            spec = VelnoTraIcons.bell,
            contentDescription = textResource(
                R.string.grocery_reminder_for, item.name, reminder.alone.resolve()),
            tint = color.accentText,
            size = 17.dp,
        )
    }
}

// ── Inline notice — DS primitive, localized title / actions ────────────────

@Composable
private fun Notice(notice: GroceryNotice, actions: GroceryActions) {
    // Notices flagged bell show the bell icon; all others show refresh.
    InlineNotice(
        title = notice.title.resolve(),
        modifier = Modifier.gutter(),
        text = notice.body?.resolve(),
        icon = if (notice.bell) VelnoTraIcons.bell else VelnoTraIcons.refresh,
        action = notice.actionLabel?.let {
            // The button appears only when the notice has an action label, and every label routes
            // to the same onNoticeAction.
            NoticeAction.Button(it.resolve(), actions.onNoticeAction)
        },
        onDismiss = actions.onDismissNotice,
    )
}
