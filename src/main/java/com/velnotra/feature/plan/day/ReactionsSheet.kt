/*
 * Shows who reacted to a dish in a modal sheet, with the viewer's own reaction picker in the
 * header and a chip row that filters the list by emoji. ReactionsSheet builds the chips from the
 * people list and keeps the chosen chip as local state, which resets whenever a different state
 * object arrives. Picks and dismissal are reported through callbacks. DayReactionsScreen lays the
 * sheet over the day plan screen, and the preview renders that pairing with sample data.
 */
package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.chip.FilterChipGroup
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.foundation.ListRow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.meal.ReactionPicker
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

@Composable
fun BoxScope.ReactionsSheet(
    state: ReactionsSheetUiState,
    onDismiss: () -> Unit,
    onPick: (String) -> Unit,
    visible: Boolean = true,
    onMore: (() -> Unit)? = null,
) {
    // The plural form and the shown number both come from the total head count, so five people
    // give the five-person form of the "all" label.
    val allLabel = pluralStringResource(R.plurals.plan_reactions_all, state.people.size, state.people.size)
    // groupBy keeps emojis in the order they first appear, so two people sharing one emoji
    // followed by one person with another give chips with counts 2 and then 1, in that order.
    val peopleByEmoji = state.people.groupBy { it.emoji }
    // Chip label -> emoji to filter by; the "all" chip maps to null (no filter).
    val chips = mapOf(allLabel to null) +
        peopleByEmoji.map { (emoji, group) -> "$emoji ${group.size}" to emoji }
    // Opens on the chip whose emoji equals state.focus; a null focus, or one nobody used, falls
    // back to the "all" chip.
    val initiallySelected = chips.entries.firstOrNull { it.value != null && it.value == state.focus }?.key
        ?: allLabel
    // Keyed on state so a new list or focus starts a fresh selection; without the key, a label
    // left over from an old list would miss in chips, read as null and show everyone.
    var selected by remember(state) { mutableStateOf(initiallySelected) }
    val selectedEmoji = chips[selected]
    val shownPeople = if (selectedEmoji == null) state.people else state.people.filter { it.emoji == selectedEmoji }
    VelnoTraModalSheet(
        visible = visible,
        onDismiss = onDismiss,
        title = stringResource(R.string.plan_reactions_title),
        subtitle = textResource(R.string.plan_reactions_subtitle, state.dishName, state.context.resolve()),
        header = {
            VelnoTraDivider()
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Text(
                    stringResource(R.string.plan_reactions_yours),
                    style = VelnoTraTheme.typography.label,
                    color = VelnoTraTheme.colors.textSecondary,
                    modifier = Modifier.weight(1f),
                )
                // The picker hands back a reaction object, and only its emoji string is passed up
                // through onPick.
                ReactionPicker(
                    selected = state.yours,
                    onPick = { onPick(it.emoji) },
                    floating = false,
                    onMore = onMore,
                )
            }
        },
    ) {
        FilterChipGroup(
            options = chips.keys.toList(),
            selected = selected,
            onSelect = { selected = it },
            modifier = Modifier.gutter(),
        )
        Column {
            // Rows keep the order of state.people, with only the filter applied.
            shownPeople.forEach { r ->
                VelnoTraDivider()
                ListRow(
                    title = r.displayName.resolve(),
                    subtitle = r.note.resolve(),
                    leading = { MonogramAvatar(name = r.name, size = 36.dp) },
                    trailing = { Text(r.emoji, style = VelnoTraTheme.typography.sectionHeading) },
                )
            }
        }
    }
}

/**
 * By default a pick is sent to actions as a Lunch reaction, and dismissal does nothing.
 */
@Composable
fun DayReactionsScreen(
    day: DayPlanUiState,
    reactions: ReactionsSheetUiState,
    modifier: Modifier = Modifier,
    actions: DayPlanActions = DayPlanActions(),
    onDismiss: () -> Unit = {},
    onPick: (String) -> Unit = { actions.onPickReaction(MealSlot.Lunch, it) },
) {
    // The sheet is passed to DayPlanScreen as a lambda; ReactionsSheet needs a BoxScope receiver,
    // so that slot must provide one.
    DayPlanScreen(day, modifier, actions, {
        ReactionsSheet(state = reactions, onDismiss = onDismiss, onPick = onPick)
    })
}

@VelnoTraScreenPreviews
@Composable
internal fun ReactionsPreview() {
    VelnoTraTheme {
        DayReactionsScreen(
            day = PlanSamples.today,
            reactions = PlanSamples.lunchReactions,
        )
    }
}
