package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.personPhoto

@Composable
private fun ReviewHeader(
    ui: SuggestionReviewUi,
    onReactionPicked: (String) -> Unit,
    onTrayClosed: () -> Unit,
    onReactionTapped: (String) -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // Tray visibility is local to this header and resets to closed whenever the header leaves
    // composition.
    var trayOpen by remember { mutableStateOf(false) }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        MonogramAvatar(
            name = ui.face.name,
            size = 36.dp,
            ringWidth = 2.dp,
            photoUrl = personPhoto(ui.face.photoUrl),
        )
        // The weight gives the text column only the width left after the avatar, reactions and add
        // button, so a long title ellipsizes instead of squeezing them.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            Text(
                text = ui.title,
                style = VelnoTraTheme.typography.cardTitle.copy(lineHeight = 19.sp),
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
            // Unlike the title, the context line has no line limit and can wrap.
            Text(
                text = ui.context,
                style = VelnoTraTheme.typography.caption,
                color = colors.textTertiary,
            )
        }

        ReactionStack(totals = ui.totals, onReactionTapped = onReactionTapped)
        // The add button toggles the reaction tray, which opens anchored to it.
        Box(contentAlignment = Alignment.TopStart) {
            // Toggles the tray, so a second tap on the add button closes it.
            AddReactionButton(onClick = { trayOpen = !trayOpen })
            if (trayOpen) {
                // The tray preselects the first total flagged as mine; with none flagged it opens
                // with nothing selected.
                val mine = ui.totals.firstOrNull { it.mine }?.emoji
                // Closing the picker only clears the local flag, while a long-press dismiss goes
                // to the caller instead.
                ReactionTray(
                    selected = mine,
                    onPick = onReactionPicked,
                    onPickerClosed = { trayOpen = false },
                    onLongPressDismiss = onTrayClosed,
                )
            }
        }
    }
}

/** One suggested dish: drag handle, monogram badge, name, optional subtitle. */
@Composable
private fun DishRow(dish: ReviewDish) {
    val ext = VelnoTraTheme.extendedColors
    val colors = VelnoTraTheme.colors
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(2.5.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Three short hairline bars drawn as a drag-handle glyph.
            repeat(3) {
                Box(
                    Modifier
                        .width(11.dp)
                        .height(1.6.dp)
                        .clip(ComponentShapes.pill)
                        .background(ext.hairline),
                )
            }
        }
        MonogramBadge(monogramFor(dish.name), box = 36.dp, corner = 9.dp)
        Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
            Text(
                text = dish.name,
                style = VelnoTraTheme.typography.title,
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
            // Without a subtitle the row keeps a single text line.
            dish.subtitle?.let {
                Text(
                    text = it,
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textTertiary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                )
            }
        }
    }
}
