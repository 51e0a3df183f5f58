package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

/** A row of overlapping emoji reaction chips; tapping a chip or the row opens the reactions. */
@Composable
fun ReactionStack(
    totals: List<SuggestionReactionTotal>,
    onShowReactions: ((String?) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Names come from every total, not just the stacked ones, so screen readers hear all
    // reactions.
    val names = totals.map { emojiName(it.emoji) }
    val description = textResource(
        R.string.suggest_review_family_reacted,
        names.joinToString(),
    )
    val hint = stringResource(R.string.suggest_review_see_who)
    Row(
        modifier = modifier
            .semantics(mergeDescendants = true) { contentDescription = description }
            .then(
                if (onShowReactions != null) {
                    // Clipping before clickable keeps the press indication inside the circle.
                    Modifier
                        .clip(CircleShape)
                        .clickable(role = Role.Button, onClickLabel = hint) { onShowReactions(null) }
                } else {
                    Modifier
                },
            ),
        horizontalArrangement = Arrangement.spacedBy((-7).dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Only four chips show, and the user's own reaction is always among them.
        stackOrder(totals, 4).forEach { total ->
            androidx.compose.runtime.key(total.emoji) {
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .then(
                            if (onShowReactions != null) {
                                Modifier.pointerInput(total.emoji) {
                                    // A chip tap passes its emoji, while the row's click passes
                                    // null.
                                    detectTapGestures { onShowReactions(total.emoji) }
                                }
                            } else {
                                Modifier
                            },
                        )
                        .velnoTraSurface(
                            background = if (total.mine) colors.suggest.mine else colors.surface,
                            shape = CircleShape,
                            borderColor = if (total.mine) colors.suggest.mineLine else colors.hairline,
                            borderWidth = if (total.mine) 1.5.dp else 1.dp,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(total.emoji, fontSize = 14.sp, lineHeight = 14.sp)
                }
            }
        }
    }
}

/** At most [max] totals; if the user reacted, their own reaction is placed last. */
fun stackOrder(totals: List<SuggestionReactionTotal>, max: Int): List<SuggestionReactionTotal> {
    // The first total marked mine is kept and moved to the end, and any later mine entries are
    // dropped. With six totals, own third and max 4, the result is the first three others plus
    // own. If the user reacted, max must be at least 1, because take(-1) throws.
    val own = totals.firstOrNull { it.mine } ?: return totals.take(max)
    return (totals.filter { !it.mine }.take(max - 1) + own)
}
