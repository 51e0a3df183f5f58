package com.velnotra.feature.grocery.ui

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.grocery.GroceryMealStrip
import com.velnotra.designsystem.component.grocery.GrocerySummaryCard
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve

/** The Today list, grouped by meal or flat. */
private fun LazyListScope.listBody(
    state: GroceryUiState,
    actions: GroceryActions,
    choices: MustHaveChoices,
    held: Map<String, Boolean>,
    hint: BellHint?,
    usedIn: (String) -> Unit,
) {
    val mustHaveLines = mustHaves(state)
    if (mustHaveLines.isNotEmpty()) {
        item(key = "must-haves") { mustHavesItem(mustHaveLines, choices, state, actions, hint) }
    } else {
        // Without must-haves, the summary card leads the list
        item(key = "summary") {
            GrocerySummaryCard(
                bought = state.bought,
                total = state.total,
                headline = state.headline.resolve(),
                detail = state.detail.resolve(),
                modifier = Modifier
                    .padding(top = SECTION_GAP)
                    .gutter(),
            )
        }
    }
    val have = choices.have
    state.notice?.let {
        item(key = "notice") {
            Box(Modifier.padding(top = SECTION_GAP), contentAlignment = Alignment.TopStart) {
                Notice(notice = it, actions = actions)
            }
        }
    }

    // "We have this" drops the line from this list.
    // A held value overrides the item's own bought flag when splitting the sections.
    val visible = state.inOrder.filterNot { it.key in have }
    val (toBuy, inBasket) = visible.partition { if (held[it.key] != null) !held[it.key]!! else !it.bought }
    val itemActions = actions.copy(
        onToggle = { key, checked -> onHeldChanged(state, actions, held, key, checked) },
    )
    // The first unbought line to focus, only when no must-haves are shown and the hint is pending
    val focusKey = toBuy.firstOrNull { !it.bought }?.key.takeIf {
        it != null && mustHaveLines.isEmpty() && hint?.pending == true && !state.readOnly
    }
    val mealView = state.view == GroceryView.ByMeal
    // Groups are built only for the meal view.
    val groups = if (mealView) byMeal(state, visible) else emptyList()
    // The view toggle sits on the first heading shown
    val viewToggle = @Composable { ViewToggle(state.view, actions) }
    // In meal view the heading depends on there being groups, and in the flat view on there being
    // lines to buy.
    if (if (mealView) groups.isNotEmpty() else toBuy.isNotEmpty()) {
        heading(
            this, "to-buy", R.string.grocery_to_buy,
            { toBuyLabel(mealView, visible, toBuy) }, VelnoTraIcons.basket,
            viewToggle,
        )
    }
    if (mealView) {
        groups.forEachIndexed { i, group ->
            item(key = "meal-$i") {
                GroceryMealStrip(
                    dish = group.dish ?: stringResource(R.string.grocery_aisle_by_hand),
                    by = group.eyebrow?.resolve(),
                    toBuy = group.lines.count { !it.item.bought },
                    modifier = cardPiece(
                        Modifier
                            .animateItem(
                                fadeInSpec = VIEW_FADE_IN, placementSpec = null, fadeOutSpec = VIEW_FADE_OUT,
                            )
                            .padding(top = if (i > 0) VelnoTraTheme.spacing.md else 0.dp)
                            .gutter(),
                        first = true, last = false,
                    ),
                )
            }
            group.lines.forEachIndexed { j, line ->
                item(key = "m-${line.item.key}") {
                    mealLineItem(j, group, line, itemActions, state, usedIn, focusKey)
                }
            }
        }
    } else {
        toBuy.forEachIndexed { i, grocery ->
            item(key = "l-${grocery.key}") {
                toBuyItem(i, focusKey, hint, toBuy, grocery, itemActions, state, usedIn)
            }
        }
    }

    if (!mealView && inBasket.isNotEmpty()) {
        // A held value can put an item in this section while its own bought flag is still false,
        // so this count can be lower than the section size.
        val bought = inBasket.count { it.bought }
        // The view toggle moves to this heading only when no to-buy heading is shown above it.
        heading(
            this, "bought", R.string.grocery_in_basket,
            { pluralStringResource(R.plurals.grocery_bought, bought, bought) },
            VelnoTraIcons.check,
            if (toBuy.isEmpty()) viewToggle else null,
        )
        // The "l-", "b-" and "m-" prefixes keep item keys apart from each other and from fixed
        // keys such as "summary" and "foot".
        inBasket.forEachIndexed { i, grocery ->
            item(key = "b-${grocery.key}") {
                boughtItem(i, inBasket, grocery, itemActions, state, usedIn)
            }
        }
    }

    // The footnote is always the last item, even when both sections are empty.
    item(key = "foot") {
        FootNote(text = state.sharedNote.resolve(), modifier = Modifier.padding(top = SECTION_GAP))
    }
}

/**
 * The fade-in waits 90 ms, the length of the fade-out, so strips for the new view appear only
 * after the old ones are gone.
 */
private val VIEW_FADE_IN: TweenSpec<Float> = tween(durationMillis = 220, delayMillis = 90)

private val VIEW_FADE_OUT: TweenSpec<Float> = tween(durationMillis = 90)

/** Gap between the summary card, the notice and the to-buy / bought blocks. */
private val SECTION_GAP = 18.dp
