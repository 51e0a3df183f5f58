/*
 * Builds the Grocery tab's lazy list content for both the filled and the empty screen. For the
 * filled list, listBody leads with either the must-haves or a summary card, then an optional
 * notice. It then splits the visible items into to-buy and in-basket rows, shown either as meal
 * groups (built by byMeal) or as a flat list, and ends with a footnote. A caller-owned `held` map
 * is shared with applyBoughtChange, and its value overrides an item's own bought flag when
 * choosing a section. The empty screen wraps emptyBody in the shared scaffold, and emptyBody shows
 * status, a hero and an optional always-have strip.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import com.velnotra.designsystem.component.grocery.GroceryViewToggle
import com.velnotra.model.GroceryItem
import java.util.ArrayList
import androidx.compose.runtime.remember
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.EmptyStateSize
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar

/** The Today list, grouped by meal or flat. */
internal fun LazyListScope.listBody(
    state: GroceryUiState,
    actions: GroceryActions,
    choices: MustHaveChoices,
    held: MutableMap<String, Boolean>,
    hint: BellHint?,
    usedIn: (String) -> Unit,
) {
    // The must-haves decide what leads the list, and their presence also blocks the focus hint
    // further down.
    val mustHaveLines = state.mustHaves()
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
    // Keys the user marked as already at home; those items are removed from every section below.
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
    // Example: with held["milk"] = true, milk goes to inBasket even if its bought flag is false.
    // With no held entry, `bought` alone decides.
    val (toBuy, inBasket) = visible.partition { if (held[it.key] != null) !held[it.key]!! else !it.bought }
    // Only onBoughtChange is replaced, so ticks go through applyBoughtChange together with `held`;
    // every other callback is passed through unchanged.
    val itemActions = actions.copy(
        onBoughtChange = { key, checked -> applyBoughtChange(state, actions, held, key, checked) },
    )
    // The first unbought line to focus, only when no must-haves are shown and the hint is pending
    val focusKey = toBuy.firstOrNull { !it.bought }?.key.takeIf {
        it != null && mustHaveLines.isEmpty() && hint?.pending == true && !state.readOnly
    }
    val mealView = state.view == GroceryView.ByMeal
    // Groups are built from `visible` rather than `toBuy`, so in meal view bought items stay
    // inside their meal, and no separate bought section is emitted.
    val groups = if (mealView) byMeal(state, visible) else emptyList()
    // The view toggle sits on the first heading shown
    val viewToggle = @Composable { ViewToggle(state.view, actions) }
    // Meal view needs at least one group and list view at least one to-buy row before the to-buy
    // heading appears.
    if (if (mealView) groups.isNotEmpty() else toBuy.isNotEmpty()) {
        groupHeading(
            "to-buy", R.string.grocery_to_buy,
            { groceryLeftLabel(mealView, visible, toBuy) }, VelnoTraIcons.basket,
            viewToggle,
        )
    }
    if (mealView) {
        groups.forEachIndexed { i, group ->
            item(key = "meal-$i") {
                // Each group opens with a strip drawn as the first card piece (top corners
                // rounded, last = false). A null dish marks the leftover group and shows the
                // by-hand label. The strip's count uses the items' own bought flag.
                GroceryMealStrip(
                    dish = group.dish ?: stringResource(R.string.grocery_aisle_by_hand),
                    by = group.eyebrow?.resolve(),
                    toBuy = group.lines.count { !it.item.bought },
                    modifier = Modifier
                        .animateItem(
                            fadeInSpec = VIEW_FADE_IN, placementSpec = null, fadeOutSpec = VIEW_FADE_OUT,
                        )
                        .padding(top = if (i > 0) VelnoTraTheme.spacing.md else 0.dp)
                        .gutter()
                        .cardPiece(first = true, last = false),
                )
            }
            // The "m-" prefix keeps these keys apart from the flat view's "l-"/"b-" keys, so
            // switching views swaps rows instead of reusing them.
            group.lines.forEachIndexed { j, line ->
                item(key = "m-${line.item.key}") {
                    lineItem(j, group, line, itemActions, state, usedIn, focusKey)
                }
            }
        }
    } else {
        // Index and the whole list are handed over so the row can place itself within the stacked
        // card.
        toBuy.forEachIndexed { i, grocery ->
            item(key = "l-${grocery.key}") {
                listRowItem(i, focusKey, hint, toBuy, grocery, itemActions, state, usedIn)
            }
        }
    }

    // The bought block exists only in list view. Its count reads the item's own bought flag, not
    // `held`.
    if (!mealView && inBasket.isNotEmpty()) {
        val bought = inBasket.count { it.bought }
        groupHeading(
            "bought", R.string.grocery_in_basket,
            { pluralStringResource(R.plurals.grocery_bought, bought, bought) },
            VelnoTraIcons.check,
            if (toBuy.isEmpty()) viewToggle else null,
        )
        inBasket.forEachIndexed { i, grocery ->
            item(key = "b-${grocery.key}") {
                // Null focus key and hint: bought rows never take the first-item focus.
                listRowItem(i, null, null, inBasket, grocery, itemActions, state, usedIn)
            }
        }
    }

    item(key = "foot") {
        FootNote(text = state.sharedNote.resolve(), modifier = Modifier.padding(top = SECTION_GAP))
    }
}

/**
 * The fade-in waits 90 ms, the same time the fade-out lasts, so incoming rows appear after
 * outgoing ones have gone.
 */
private val VIEW_FADE_IN: TweenSpec<Float> = tween(durationMillis = 220, delayMillis = 90)

private val VIEW_FADE_OUT: TweenSpec<Float> = tween(durationMillis = 90)

/** Gap between the summary card, the notice and the to-buy / bought blocks. */
private val SECTION_GAP = 18.dp


/**
 * Shapes one piece of a card built from stacked rows: the first piece rounds its top corners,
 * the last its bottom ones, and every piece after the first draws a hairline along its top edge.
 */
@Composable
internal fun Modifier.cardPiece(first: Boolean, last: Boolean): Modifier {
    // first = true and last = true give a fully rounded single card; both false give a square
    // middle piece.
    val radius = VelnoTraTheme.radius.panel
    val shape = RoundedCornerShape(
        topStart = if (first) radius else 0.dp,
        topEnd = if (first) radius else 0.dp,
        bottomEnd = if (last) radius else 0.dp,
        bottomStart = if (last) radius else 0.dp,
    )
    val colors = VelnoTraTheme.colors
    val hairline = colors.hairline
    // Clipping comes before the background so the surface fill follows the rounded shape.
    val base = clip(shape).background(colors.surface)
    val divider = if (first) {
        Modifier
    } else {
        // The content is drawn first so the hairline lies on top of it: a 1 dp strip across the
        // full width at the top edge.
        Modifier.drawWithContent {
            drawContent()
            drawRect(hairline, size = Size(size.width, 1.dp.toPx()))
        }
    }
    return base.then(divider)
}

/** The List / By-meal toggle; picking a segment reports the matching view to [GroceryActions.onViewChange]. */
@Composable
internal fun ViewToggle(view: GroceryView, actions: GroceryActions, modifier: Modifier = Modifier) {
    // Segment order fixes the index mapping; indexOf returns −1 for a view not in this list, and
    // coerceAtLeast(0) then selects List.
    val views = listOf(GroceryView.List, GroceryView.ByMeal)
    val labels = views.map { stringResource(it.label) }
    GroceryViewToggle(
        labels,
        views.indexOf(view).coerceAtLeast(0),
        { index: Int -> actions.onViewChange(views[index]) },
        modifier,
    )
}

/**
 * Groups the shown items by the meal that needs them. Each item lands in the first meal that lists it
 * and is not repeated; items that no meal lists form a trailing group with no label.
 */
private fun byMeal(state: GroceryUiState, shown: List<GroceryItem>): List<MealGroup> {
    // If two shown items share a key, associateBy keeps the last one.
    val byKey = shown.associateBy { it.key }
    val placed = HashSet<String>()
    val groups = ArrayList<MealGroup>()
    for (need in state.meals) {
        val lines = need.rows
            .mapNotNull { row -> byKey[row.name]?.takeIf { placed.add(row.name) }?.let { MealLine(it, row.note) } }
        // Meals whose rows match no shown item produce no group.
        if (lines.isNotEmpty()) groups += MealGroup(need.dish.name, need.eyebrow, lines)
    }
    val leftover = shown.filterNot { placed.contains(it.key) }
    // Items no meal claimed go last, with no dish, eyebrow or notes.
    if (leftover.isNotEmpty()) groups += MealGroup(null, null, leftover.map { MealLine(it, null) })
    return groups
}

/**
 * Lays out the empty screen: the tab bar, an optional sheet overlay and a pull-to-refresh column
 * holding the header plus emptyBody.
 */
@Composable
fun GroceryEmptyScreen(
    state: GroceryEmptyState,
    modifier: Modifier = Modifier,
    actions: GroceryActions = GroceryActions(),
    sheet: GrocerySheet? = null,
    refreshState: RefreshState = RefreshState(),
) {
    // overlay stays null when there is no sheet. Otherwise the overlay hosts the active sheet.
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = { GroceryBottomBar() },
        overlay = sheet?.let { activeSheet -> { GrocerySheetHost(activeSheet) } },
    ) { innerPadding ->
        ScreenColumn(
            contentPadding = innerPadding,
            refreshState = refreshState,
            onRefresh = actions.onRefresh,
            refreshLabel = stringResource(R.string.grocery_refresh_detail),
            content = remember(state, actions) {
                {
                    // The content lambda is remembered on state and actions, so it is rebuilt only
                    // when one of them changes.
                    item { GroceryHeader(state.title.resolve()) }
                    emptyBody(state, actions)
                }
            },
        )
    }
}

/** Notice, loading/error status, the empty hero and, when adding is allowed, the always-have strip. */
internal fun LazyListScope.emptyBody(
    state: GroceryEmptyState,
    actions: GroceryActions,
) {
    state.notice?.let { item(key = "notice") { Notice(it, actions) } }
    // Loading and Failed take the same "status" key because only one can occur. Ready adds nothing
    // here.
    when (val status = state.status) {
        GroceryStatus.Loading ->
            item(key = "status") {
                LoadingState(stringResource(R.string.grocery_loading))
            }
        is GroceryStatus.Failed ->
            item(key = "status") {
                // onAction is passed only when the failure is retryable; otherwise null is passed,
                // so no retry handler is given.
                ErrorState(
                    title = status.title.resolve(),
                    body = status.body.resolve(),
                    modifier = Modifier.gutter(),
                    onRetry = actions.onRetry.takeIf { status.retryable },
                )
            }
        GroceryStatus.Ready -> Unit
    }
    // The hero and the always-have strip both wait for Ready, so they never show beside a spinner
    // or an error.
    if (state.status == GroceryStatus.Ready) {
        item(key = "empty") {
            EmptyState(
                icon = VelnoTraIcons.basket,
                title = state.heading.resolve(),
                body = state.body.resolve(),
                modifier = Modifier.padding(
                    start = VelnoTraTheme.spacing.sm,
                    top = VelnoTraTheme.spacing.xxxl,
                    end = VelnoTraTheme.spacing.sm,
                ),
                size = EmptyStateSize.Hero,
                primaryAction = state.buildLabel?.resolve()?.let {
                    // The primary button appears only when a build label is given.
                    EmptyAction(it, actions.onBuildFromPlan, icon = VelnoTraIcons.listCheck)
                },
                secondaryAction = if (state.canAdd) {
                    // The secondary action is shown only when adding is allowed.
                    EmptyAction(stringResource(R.string.grocery_add_yourself), actions.onAddItem, VelnoTraIcons.plus)
                } else {
                    null
                },
            )
        }
    }
    // The strip needs adding to be allowed; its edit chevron also needs canEditAlwaysHave.
    if (state.status == GroceryStatus.Ready && state.canAdd) {
        item(key = "always-have") {
            InlineNotice(
                title = stringResource(R.string.grocery_always_have_title),
                modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xxl),
                body = state.alwaysHaveLine.resolve(),
                icon = VelnoTraIcons.grain,
                action = if (state.canEditAlwaysHave) {
                    NoticeAction.Chevron(stringResource(R.string.grocery_always_have_edit), actions.onAlwaysHave)
                } else {
                    null
                },
            )
        }
    }
}

/** The app's tab bar, with the Grocery tab active. */
@Composable
private fun GroceryBottomBar() = MainTabBar(MainTab.Grocery)
