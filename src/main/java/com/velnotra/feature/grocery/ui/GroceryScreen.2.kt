package com.velnotra.feature.grocery.ui

import androidx.annotation.StringRes
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.grocery.GroceryGroupHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.GroceryItem
import com.velnotra.model.text.resolve

/**
 * Fade-in waits 90 ms, exactly as long as the fade-out runs, so outgoing rows finish first: out
 * covers 0–90 ms and in covers 90–310 ms.
 */
private val VIEW_FADE_IN: TweenSpec<Float> = tween(durationMillis = 220, delayMillis = 90)
private val VIEW_FADE_OUT: TweenSpec<Float> = tween(durationMillis = 90)

private val SECTION_GAP = 18.dp

/** Remembers an item's bought state before its first toggle, then forwards the change. */
private fun applyBoughtChange(
  state: GroceryUiState,
  actions: GroceryActions,
  ticked: MutableMap<String, Boolean?>,
  key: String,
  bought: Boolean,
) {
  val item = state.item(key)
  // Only the first toggle records the prior state, so toggling twice still remembers the original
  // value. An unknown key records nothing but is still forwarded.
  if (item != null && key !in ticked) ticked[key] = item.bought
  actions.onBoughtChange(key, bought)
}

/** The group header's trailing "N left" label: the count of items not yet bought. */
@Composable
private fun groceryLeftLabel(
  isMustHaves: Boolean,
  dinnerList: List<GroceryItem>,
  missingList: List<GroceryItem>,
): String {
  // An empty list, or one with everything bought, gives 0, which is passed as both the plural
  // quantity and the format argument.
  val active = (if (isMustHaves) dinnerList else missingList).filterNot { it.bought }.size
  return pluralStringResource(R.plurals.grocery_left, active, active)
}

@Composable
private fun LazyItemScope.mustHavesItem(
  dinnerList: List<GroceryItem>,
  mustHaveChoices: MustHaveChoices,
  state: GroceryUiState,
  actions: GroceryActions,
  lastAddHint: BellHint?,
) {
  val haveChecked = mustHaveChoices.have
  // Keyed on mustHaveChoices so the callback stays the same object across recompositions until the
  // choices object changes.
  val onHaveToggle = remember(mustHaveChoices) { mustHaveChoices::haveToggle }
  val pendingAdd = mustHaveChoices.expanded
  val onRevealPending = remember(mustHaveChoices) { { mustHaveChoices.expanded = true } }
  MustHavesGrid(
    suggestions = dinnerList,
    haveChecked = haveChecked,
    onHaveToggle = onHaveToggle,
    pendingAdd = pendingAdd,
    onRevealPending = onRevealPending,
    modifier = Modifier.padding(top = SECTION_GAP).gutter(),
    remindedKeys = state.items.filter { it.reminder != null }.map { it.key }.toSet(),
    onAskReminder = if (state.readOnly) null else actions.onRemindAsk,
    showReminderHint = lastAddHint?.pending == true && !state.readOnly,
    onRemove = if (state.readOnly) null else actions.onDelete,
  )
  // Runs the hint effect once while the reminder hint is pending.
  if (lastAddHint?.pending == true && !state.readOnly) {
    // Keyed on Unit, this runs once per entry into composition. If the hint stops pending and
    // becomes pending again, it runs again.
    LaunchedEffect(Unit) { announceHint(lastAddHint) }
  }
}

private fun LazyListScope.groupHeading(
  key: String,
  @StringRes labelRes: Int,
  countProvider: @Composable () -> String,
  glyph: VelnoTraIconSpec,
  spacerModifier: @Composable () -> Unit,
) {
  // Lazy list keys must be unique across the whole list, so this key must not collide with any
  // item key.
  item(key = key) {
    GroceryGroupHeader(
      label = stringResource(labelRes),
      count = countProvider(),
      glyph = glyph,
      modifier = Modifier.padding(top = SECTION_GAP, bottom = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs).gutter(),
      spacerModifier = spacerModifier,
    )
  }
}

@Composable
private fun LazyItemScope.lineItem(
  idx: Int,
  dinner: MealGroup,
  line: MealLine,
  actions: GroceryActions,
  state: GroceryUiState,
  onLongClick: (String) -> Unit,
  pulsing: String?,
) {
  Box(
    cardPiece(
      Modifier.animateItem(fadeInSpec = VIEW_FADE_IN, placementSpec = null, fadeOutSpec = VIEW_FADE_OUT).gutter(),
      false,
      idx == dinner.lines.lastIndex,
    )
  ) {
    ItemRow(
      item = line.item,
      actions = actions,
      readOnly = state.readOnly,
      onLongClick = onLongClick,
      pulse = line.item.key == pulsing,
      note =
        line.note?.let { n ->
          n.resolve()
        },
    )
  }
}

@Composable
private fun LazyItemScope.listRowItem(
  idx: Int,
  pulsing: String?,
  lastAddHint: BellHint?,
  missingList: List<GroceryItem>,
  item: GroceryItem,
  actions: GroceryActions,
  state: GroceryUiState,
  onLongClick: (String) -> Unit,
) {
  // Runs the hint effect once when a pulsing row is first in the list.
  if (idx == 0 && pulsing != null) {
    // Only the row at index 0 launches this, and because it is keyed on Unit, a later change of
    // pulsing does not restart it while the row stays composed.
    LaunchedEffect(Unit) { announceHintRow(lastAddHint) }
  }
  Box(
    cardPiece(
      Modifier.animateItem(fadeInSpec = VIEW_FADE_IN, placementSpec = null, fadeOutSpec = VIEW_FADE_OUT).gutter(),
      idx == 0,
      idx == missingList.lastIndex,
    )
  ) {
    ItemRow(
      item = item,
      actions = actions,
      readOnly = state.readOnly,
      onLongClick = onLongClick,
      pulse = item.key == pulsing,
    )
  }
}
