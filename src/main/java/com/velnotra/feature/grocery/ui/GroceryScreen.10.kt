package com.velnotra.feature.grocery.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.foundation.ListRow
import com.velnotra.designsystem.component.foundation.VelnoTraIcon
import com.velnotra.designsystem.component.foundation.RowEmphasis
import com.velnotra.designsystem.component.grocery.GroceryAisleSection
import com.velnotra.designsystem.component.shell.PhotoHeader
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.AppIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.GroceryAisle
import com.velnotra.model.GroceryItem
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// One aisle row of the done body: the pair holds the aisle name and its item count.
@Composable
private fun doneBodyRowContent(
    actions: GroceryActions,
    state: GroceryDoneState,
    entry: Pair<UiText, Int>,
) {
    val (text, count) = entry
    val title = text.resolve()
    // This becomes the click label of the row, so it names the aisle that opens.
    val showAisleLabel = textResource(R.string.grocery_show_aisle, title)
    ListRow(
        title = title,
        leadingIcon = {
            VelnoTraIcon(
                icon = AppIcons.Bag,
                contentDescription = null,
                tint = VelnoTraTheme.colors.textMuted,
            )
        },
        supporting = {
            Text(
                text = if (state.canFinish) {
                    // The first count picks the plural form and the second fills the number into
                    // the text.
                    pluralStringResource(R.plurals.grocery_bought, count, count)
                } else {
                    pluralStringResource(R.plurals.grocery_on_the_list, count, count)
                },
                color = VelnoTraTheme.colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
        },
        onClick = { actions.onOpenAisle(title) },
        onClickLabel = showAisleLabel,
        emphasis = RowEmphasis.Muted,
        leadingGap = true,
    )
}

@Composable
private fun ProduceHeader(label: String) {
    PhotoHeader(
        painter = painterResource(R.drawable.grocery_produce),
    ) {
        // The fade-in waits 110 ms, exactly as long as the fade-out runs, so the old title is gone
        // before the new one appears. The two titles never overlap, and a change takes 330 ms in
        // total.
        AnimatedContent(
            targetState = label,
            transitionSpec = {
                fadeIn(tween(durationMillis = 220, delayMillis = 110)) togetherWith
                    fadeOut(tween(durationMillis = 110))
            },
            label = "title",
        ) { title ->
            Text(text = title, style = VelnoTraTheme.typography.input)
        }
    }
}

@Composable
private fun GroceryHeader(label: String) {
    ScreenHeader(
        title = label,
        eyebrow = stringResource(R.string.grocery_eyebrow),
    )
}

@Composable
private fun AisleSection(
    aisle: GroceryAisle,
    actions: GroceryActions,
    isDone: Boolean = false,
) {
    val left = aisle.left
    val name = aisle.name.resolve()
    val itemsCount = aisle.items.size
    // A count of zero left switches to the "all in" text, whose plural form follows the aisle's
    // total item count instead.
    val foundLabel = if (left == 0) {
        pluralStringResource(R.plurals.grocery_aisle_all_in, itemsCount, itemsCount)
    } else {
        // The count of items left picks the plural form, and both numbers fill the text, for
        // example 3 left of 8.
        pluralStringResource(R.plurals.grocery_aisle_left_of, left, left, itemsCount)
    }
    GroceryAisleSection(
        name = name,
        foundLabel = foundLabel,
        icon = aisleIcon(aisle.iconKey),
        items = aisle.items,
        modifier = Modifier.gutter(),
    ) { item ->
        ItemRow(
            item = item,
            actions = actions,
            isDone = isDone,
        )
    }
}

@Composable
private fun ItemRow(
    item: GroceryItem,
    actions: GroceryActions,
    isDone: Boolean = false,
    onToggle: (String) -> Unit = {},
    open: Boolean = false,
    notice: String? = null,
) {
    // The row is built once as a lambda so the same content can be wrapped in the swipe or shown
    // bare.
    val row: @Composable () -> Unit = {
        ListRow(
            title = item.name,
            supporting = {
                if (notice != null) {
                    Text(
                        text = notice,
                        color = VelnoTraTheme.colors.textSecondary,
                        style = VelnoTraTheme.typography.caption,
                    )
                }
            },
            onClick = { onToggle(item.key) },
            emphasis = if (isDone) RowEmphasis.Muted else RowEmphasis.Primary,
        )
    }
    // Rows still to buy can be swiped to remind or to take them off the list.
    if (!isDone && !item.bought) {
        // Both swipe actions pass only the item key, so the callbacks identify the item by key and
        // not by name.
        SwipeToBell(
            label = textResource(R.string.grocery_remind_action, item.name),
            onRemindAsk = { actions.onRemindAsk(item.key) },
            open = open,
            takeOffLabel = textResource(R.string.grocery_take_off_item, item.name),
            onDelete = { actions.onDelete(item.key) },
            content = row,
        )
    } else {
        // Done or bought items show no swipe actions.
        row()
    }
}
