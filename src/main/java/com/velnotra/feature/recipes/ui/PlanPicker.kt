/*
 * Shows a full-screen modal sheet where the user picks a day from a week strip and then toggles
 * meal slots on that day, collecting picks across several days before sending them to onAdd. The
 * chosen day is kept as a saveable int, and the picks as a saveable encoded string. The picks list
 * is decoded from that string, and toggle writes it back, so every change to the selection passes
 * through picksEncoded. Both saved values are keyed on state, so a new state object clears the day
 * and the picks. The helpers below build the comma-joined summary and the day label and spoken
 * text.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.meal.DayCoverage
import com.velnotra.designsystem.component.meal.DayPillUi
import com.velnotra.designsystem.component.meal.DayStrip
import com.velnotra.designsystem.component.recipe.SlotPickRow
import com.velnotra.designsystem.component.recipe.WeekPickerHeader
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.listText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * "Add to plan" picker: a week strip + a multi-select over the week's meals. Pick a day, then as
 * many of its slots as you want — picks can span days.
 */
@Composable
fun BoxScope.AddToPlanSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    dishName: String,
    state: PlanSheetUiState,
    onAdd: (List<PlanPick>) -> Unit,
) {
    // -1 means no day is chosen yet. It drives the hint and the animated slot panel, and it comes
    // back whenever a new state resets this saved value.
    var selectedDay by rememberSaveable(state) { mutableIntStateOf(-1) }
    // The selected slots, encoded "day:slot" comma-joined so they survive rotation; decoded as a
    // derived view below.
    var picksEncoded by rememberSaveable(state) { mutableStateOf("") }
    // Decoding reruns only when the encoded string changes. For example, "0:1,2:0" becomes
    // [PlanPick(0,1), PlanPick(2,0)].
    val picks = remember(picksEncoded) {
        // Splitting an empty string gives one blank entry, and the blank filter turns it into an
        // empty list.
        picksEncoded.split(',').filter { it.isNotBlank() }.map {
            val parts = it.split(':')
            // Each entry must be two integers around a colon, which is the only shape toggle
            // writes.
            PlanPick(parts[0].toInt(), parts[1].toInt())
        }
    }
    // A pick already in the list is removed; otherwise it is added and the list is sorted by day,
    // then slot, so the summary follows week order whatever the tap order. For example, with
    // [(2,0)] a tap on (0,1) stores "0:1,2:0".
    val toggle: (PlanPick) -> Unit = { p ->
        val next = if (p in picks) picks - p
        else (picks + p).sortedWith(compareBy({ it.day }, { it.slot }))
        picksEncoded = next.joinToString(",") { "${it.day}:${it.slot}" }
    }
    // A day's own slots, or the shared slots when that day has none.
    val slotsFor: (Int) -> List<PlanSlotOption> =
        remember(state) { { i -> state.slotsByDay.getOrNull(i) ?: state.slots } }

    // The caller owns visibility and dismissal; the whole picker is drawn in the sheet's content.
    VelnoTraModalSheet(
        visible = visible,
        onDismiss = onDismiss,
        subtitle = stringResource(R.string.plan_sheet_title),
        title = dishName,
        fullScreen = true,
    ) {
        WeekPickerHeader(
            title = state.weekLabel.resolve(),
            onPrevious = {},
            onNext = {},
            modifier = Modifier.gutter(),
        )
        // A day not flagged full shows Partial coverage. Tapping a pill stores its index, which
        // reveals the slot panel.
        DayStrip(
            days = state.days.map {
                DayPillUi(
                    weekday = it.shortWeekday.resolve(),
                    date = it.date.toString(),
                    coverage = if (it.full) DayCoverage.Full else DayCoverage.Partial,
                    accessibleName = planDaySpoken(it, state).resolve(),
                )
            },
            selectedIndex = selectedDay,
            onSelect = { selectedDay = it },
            modifier = Modifier.gutter(),
        )

        if (selectedDay < 0) {
            // No day yet — only the hint is shown.
            Text(
                text = stringResource(R.string.plan_pick_a_day),
                color = VelnoTraTheme.colors.textTertiary,
                style = VelnoTraTheme.typography.caption,
                modifier = Modifier.gutter(),
            )
        }

        // The panel grows from the top over 320 ms and fades in after a 60 ms delay. On exit it
        // shrinks in 220 ms and fades out in 160 ms.
        AnimatedVisibility(
            visible = selectedDay >= 0,
            enter = expandVertically(
                animationSpec = tween(320),
                expandFrom = Alignment.Top,
            ) + fadeIn(tween(260, delayMillis = 60)),
            exit = shrinkVertically(animationSpec = tween(220)) + fadeOut(tween(160)),
        ) {
            // Guard against a negative index.
            val day = selectedDay.coerceAtLeast(0)
            // The lookup expects the index to fall inside state.days.
            val day0 = state.days[day]
            Column(
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            ) {
                // This label, like the strip's spoken text, prefers the day's own month over the
                // sheet's month.
                Text(
                    text = planDayName(day0, state).resolve(),
                    color = VelnoTraTheme.colors.textSecondary,
                    style = VelnoTraTheme.typography.captionStrong,
                    modifier = Modifier.gutter(),
                )
                // Grouping the rows marks them as one selection set for accessibility services.
                Column(modifier = Modifier.selectableGroup()) {
                    VelnoTraDivider()
                    // A slot is identified by its position in this day's list, so a pick's slot is
                    // an index into slotsFor(day), not into the shared slots.
                    slotsFor(day).forEachIndexed { index, s ->
                        if (index > 0) VelnoTraDivider()
                        // Selection is a membership test on (day, index), and several rows can be
                        // selected at once.
                        SlotPickRow(
                            slot = s.slot.resolve(),
                            note = s.note.resolve(),
                            selected = PlanPick(day, index) in picks,
                            onSelect = { toggle(PlanPick(day, index)) },
                        )
                    }
                    VelnoTraDivider()
                }
                // The summary covers picks on every day, not only the open one, and looks up each
                // pick's weekday and its slot's inSentence text in that pick's own day list. For
                // example, [(0,1),(2,0)] yields two day–meal phrases joined by commas.
                val summary = pickedInARow(
                    picks.map { state.days[it.day].shortWeekday to slotsFor(it.day)[it.slot].inSentence }
                ).resolve()
                // Only two or more picks show the accented summary. Zero or one pick shows the
                // plain hint instead.
                Text(
                    text = if (picks.size > 1) {
                        textResource(R.string.plan_picked, summary)
                    } else {
                        stringResource(R.string.plan_pick_hint)
                    },
                    color = if (picks.size > 1) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textTertiary,
                    style = VelnoTraTheme.typography.caption,
                    modifier = Modifier.gutter(),
                )
                // The footnote shows whenever the panel is visible, whatever is picked.
                Text(
                    text = state.footnote.resolve(),
                    color = VelnoTraTheme.colors.textTertiary,
                    style = VelnoTraTheme.typography.caption,
                    modifier = Modifier.gutter(),
                )
                // The button is disabled while nothing is picked, and onClick also checks for
                // emptiness before passing the day-then-slot sorted list to onAdd.
                PrimaryButton(
                    text = stringResource(R.string.plan_submit),
                    onClick = { if (picks.isNotEmpty()) onAdd(picks) },
                    enabled = picks.isNotEmpty(),
                    modifier = Modifier
                        .gutter()
                        .fillMaxWidth()
                        .padding(bottom = VelnoTraTheme.spacing.sm),
                )
            }
        }
    }
}

/**
 * The picks as one line: one `recipes_picked_day_meal` per pick, joined as a comma list.
 */
fun pickedInARow(picks: List<Pair<UiText, UiText>>): UiText = listText(
    picks.map { (day, meal) -> uiText(R.string.recipes_picked_day_meal, day, meal) },
    ListStyle.Commas,
)

// The day name; uses the day's own month when it has one, else the sheet's month.
fun planDayName(day: PlanDayOption, state: PlanSheetUiState): UiText =
    uiText(R.string.recipes_plan_day, day.weekday, day.date, day.month ?: state.month)

// The strip's spoken day; uses the day's own month when it has one, else the sheet's month.
fun planDaySpoken(day: PlanDayOption, state: PlanSheetUiState): UiText =
    uiText(R.string.recipes_plan_day, day.weekday, day.date, day.month ?: state.month)
