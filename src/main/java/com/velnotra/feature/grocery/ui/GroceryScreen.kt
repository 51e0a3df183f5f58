/*
 * Draws the grocery feature's screens with Compose: a single scrolling list, two paged week views,
 * a done summary, and the rows and sections they share. Each screen reads an immutable state
 * object and reports user input only through the callbacks in GroceryActions. The week views keep
 * one LazyListState per week key in a remembered HashMap, so every pager page keeps its own scroll
 * position. Derived scroll values from the visible page's list slide and fade the overlaid week
 * header and show the pinned week bar. The held map is built per list, handed to the list body,
 * and cleared before each refresh.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.FloatingActionPill
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve
import androidx.annotation.StringRes
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.grocery.GroceryGroupHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.GroceryItem
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.material3.Scaffold
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.unit.Dp
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.button.RoundIconButton
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.shadow
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.semantics.heading
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.grocery.GrocerySummaryCard
import androidx.compose.ui.res.painterResource
import com.velnotra.designsystem.component.foundation.ListRow
import com.velnotra.designsystem.component.foundation.RowEmphasis
import com.velnotra.designsystem.component.grocery.GroceryAisleSection
import com.velnotra.designsystem.component.shell.PhotoHeader
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.icon.AppIcons
import com.velnotra.model.GroceryAisle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.textResource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import com.velnotra.designsystem.component.grocery.GroceryItemRow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Density

/** Scroll offset, in pixels, within which the first item still counts as the top of the list. */
private const val FOLD_AFTER_PX = 24

/**
 * Pager glide duration, used in the tween that GroceryWeeksScreen builds with FastOutSlowInEasing.
 */
private const val WEEK_GLIDE_MS = 380
/**
 * ProduceHeader's title fade-in starts WORDS_OUT_MS late, so the old title is gone before the new
 * one appears: out over 0–110 ms, in over 110–330 ms.
 */
private const val WORDS_IN_MS = 220
private const val WORDS_OUT_MS = 110

/** The grocery list screen: header, list body, the add button and the "used in" sheet. */
@Composable
fun GroceryListScreen(
    state: GroceryUiState,
    modifier: Modifier = Modifier,
    actions: GroceryActions = GroceryActions(),
    sheet: GrocerySheet? = null,
    refreshState: RefreshState = RefreshState(),
) {
    // One list state for this screen, shared by ScreenColumn and the atTop check; it is not saved
    // across recreation.
    val listState = rememberLazyListState()
    // True while the list sits at its top; drives the add button's state.
    val atTop by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < FOLD_AFTER_PX } }
    // The must-have choices are keyed by the screen title and handed to listBody.
    val choices = rememberMustHaveChoices(state.title)
    // The item whose "used in" sheet is open, kept across recreation.
    var selectedUsedIn by rememberSaveable { mutableStateOf<String?>(null) }
    // Held values per item key, shared with listBody and emptied by the refresh wrapper below;
    // plain remember, so unlike selectedUsedIn it does not survive recreation.
    val held = remember { mutableStateMapOf<String, Boolean>() }
    // Hint state remembered here and handed to listBody.
    val hint = rememberBellHint()
    // The add pill only shows while atTop is true. The overlay draws the optional host sheet
    // first, then the used-in sheet, which gets null whenever no item key is selected.
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = ComposableSingletonsGroceryScreen.mainTabBarLambda1,
        floatingAction = {
            FloatingActionPill(stringResource(R.string.grocery_add_item), VelnoTraIcons.Plus, actions.onAddItem, visible = atTop)
        },
        overlay = {
            sheet?.let { GrocerySheetHost(it) }
            val open = selectedUsedIn?.let { state.usedIn(it) }
            val closeUsedIn = { selectedUsedIn = null }
            UsedInSheet(usedIn = open, onDismiss = closeUsedIn)
        },
    ) { padding ->
        val onRefresh = actions.onRefresh
        // The refresh wrapper is remembered against onRefresh, so it is rebuilt only when the
        // callback changes, and it is null when there is no refresh handler.
        ScreenColumn(
            contentPadding = padding,
            state = listState,
            refreshState = refreshState,
            onRefresh = if (onRefresh == null) null else remember(onRefresh) { {
                // Drop the held quantities before reloading.
                held.clear()
                onRefresh()
            } },
            refreshLabel = stringResource(R.string.grocery_refresh_detail),
        ) {
            // The header is item 0, so the atTop test matches when the header row is at the top of
            // the list.
            item { GroceryHeader(state.title.resolve()) }
            // The last argument stores an item key, which opens the used-in sheet for that item
            // through selectedUsedIn.
            listBody(
                state,
                actions,
                choices,
                held,
                hint,
                { selectedUsedIn = it },
            )
        }
    }
}

/**
 * The fade-in delay equals the fade-out length (90 ms), so an outgoing row has faded before a new
 * one appears. Item placement is not animated.
 */
private val VIEW_FADE_IN: TweenSpec<Float> = tween(durationMillis = 220, delayMillis = 90)
private val VIEW_FADE_OUT: TweenSpec<Float> = tween(durationMillis = 90)

/**
 * Top gap above the must-haves grid and above each group heading.
 */
private val SECTION_GAP = 18.dp

/** Remembers an item's bought state before its first toggle, then forwards the change. */
internal fun applyBoughtChange(
  state: GroceryUiState,
  actions: GroceryActions,
  ticked: MutableMap<String, Boolean>,
  key: String,
  bought: Boolean,
) {
  // Records the first value only: an unbought item toggled on stores false, and a second toggle
  // leaves false in place. An unknown key records nothing, but the change is still forwarded.
  val item = state.item(key)
  if (item != null && key !in ticked) ticked[key] = item.bought
  actions.onBoughtChange(key, bought)
}

/** The group header's trailing "N left" label: the count of items not yet bought. */
@Composable
internal fun groceryLeftLabel(
  isMustHaves: Boolean,
  dinnerList: List<GroceryItem>,
  missingList: List<GroceryItem>,
): String {
  // Counts unbought entries in whichever list the flag picks. For example, 5 must-haves with 2
  // bought gives 3, which is both the plural quantity and the format argument.
  val active = (if (isMustHaves) dinnerList else missingList).filterNot { it.bought }.size
  return pluralStringResource(R.plurals.grocery_left, active, active)
}

/**
 * Must-haves grid for a list item. Toggles and expansion go straight to the remembered choices
 * object, reminders come from the state's items, and a pending hint highlights the first entry.
 * Read-only lists get null remind and take-off callbacks.
 */
@Composable
internal fun LazyItemScope.mustHavesItem(
  dinnerList: List<MustHave>,
  mustHaveChoices: MustHaveChoices,
  state: GroceryUiState,
  actions: GroceryActions,
  lastAddHint: BellHint?,
) {
  // Reading have and expanded here makes this item recompose when the choices change. The two
  // callbacks are remembered per choices instance, so the grid keeps stable lambdas.
  val haveChecked = mustHaveChoices.have
  val onHaveToggle = remember(mustHaveChoices) { mustHaveChoices::set }
  val pendingAdd = mustHaveChoices.expanded
  val onRevealPending = remember(mustHaveChoices) { { mustHaveChoices.expanded = true } }
  // The reminded set is rebuilt on each composition from every item that has a reminder, whether
  // or not it is in dinnerList.
  MustHavesGrid(
    mustHaves = dinnerList,
    have = haveChecked,
    onHaveChange = onHaveToggle,
    expanded = pendingAdd,
    onExpand = onRevealPending,
    modifier = Modifier.padding(top = SECTION_GAP).gutter(),
    reminded = state.items.filter { it.reminder != null }.map { it.key }.toSet(),
    onRemind = if (state.readOnly) null else actions.onRemindAsk,
    highlightFirst = lastAddHint?.pending == true && !state.readOnly,
    onTakeOff = if (state.readOnly) null else actions.onDelete,
  )
  // Runs the hint effect once while the reminder hint is pending.
  if (lastAddHint?.pending == true && !state.readOnly) {
    // Keyed on Unit, the effect runs once while this branch stays composed. It runs again if the
    // condition turns false and later true.
    LaunchedEffect(Unit) { markHintShown(lastAddHint) }
  }
}

/**
 * Adds one keyed header item. countProvider is called inside the item, so the count is read in
 * that item's composition. A null spacerModifier becomes an empty slot.
 */
internal fun LazyListScope.groupHeading(
  key: String,
  @StringRes labelRes: Int,
  countProvider: @Composable () -> String,
  glyph: VelnoTraIconSpec,
  spacerModifier: (@Composable () -> Unit)?,
) {
  // A stable key keeps the header's identity when rows around it are added or removed.
  item(key = key) {
    GroceryGroupHeader(
      label = stringResource(labelRes),
      count = countProvider(),
      glyph = glyph,
      modifier = Modifier.padding(top = SECTION_GAP, bottom = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs).gutter(),
      spacerModifier = spacerModifier ?: {},
    )
  }
}

/**
 * One row of a meal group, drawn as a card piece. The first flag is always false, and the last
 * flag is set for the group's final line. The line's note, when present, replaces the item's
 * source text.
 */
@Composable
internal fun LazyItemScope.lineItem(
  idx: Int,
  dinner: MealGroup,
  line: MealLine,
  actions: GroceryActions,
  state: GroceryUiState,
  onLongClick: (String) -> Unit,
  pulsing: String?,
) {
  Box(
    Modifier.animateItem(fadeInSpec = VIEW_FADE_IN, placementSpec = null, fadeOutSpec = VIEW_FADE_OUT).gutter()
      .cardPiece(false, idx == dinner.lines.lastIndex)
  ) {
    // The row's click reports the item key through onLongClick. open is true only for the pulsing
    // key, which nudges the swipe.
    ItemRow(
      item = line.item,
      actions = actions,
      isDone = state.readOnly,
      onToggle = onLongClick,
      open = line.item.key == pulsing,
      notice =
        line.note?.let { n ->
          n.resolve()
        },
    )
  }
}

/**
 * One row of the missing list. Index 0 draws the top card edge and the last index draws the bottom
 * edge; a pulsing key starts the optional-hint effect once.
 */
@Composable
internal fun LazyItemScope.listRowItem(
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
    LaunchedEffect(Unit) { markOptionalHintShown(lastAddHint) }
  }
  // Uses the same item animation as lineItem: delayed fade-in, no placement animation.
  Box(
    Modifier.animateItem(fadeInSpec = VIEW_FADE_IN, placementSpec = null, fadeOutSpec = VIEW_FADE_OUT).gutter()
      .cardPiece(idx == 0, idx == missingList.lastIndex)
  ) {
    ItemRow(
      item = item,
      actions = actions,
      isDone = state.readOnly,
      onToggle = onLongClick,
      open = item.key == pulsing,
    )
  }
}

/**
 * Paged week screen driven by an outside selected week. Settled pages are reported back through
 * onWeek, and a new selectedWeek glides the pager. The visible page's list state drives the header
 * collapse, the pinned bar and the add pill.
 */
@Composable
fun GroceryWeeksScreen(
    weeks: List<GroceryWeekState>, selectedWeek: Int, modifier: Modifier = Modifier, actions: GroceryActions = GroceryActions(), sheet: GrocerySheet? = null, state: RefreshState = RefreshState(),
) {
    // The page count lambda reads weeks.size, so the pager follows changes to the list.
    val pagerState = rememberPagerState(initialPage = selectedWeek) { weeks.size }
    val scope = rememberCoroutineScope()
    // The long-lived collector below always calls the latest onWeek without being restarted.
    val latestOnWeek by rememberUpdatedState(actions.onWeek)
    // snapshotFlow emits the current settled page first, so the starting page is also reported.
    LaunchedEffect(pagerState) { snapshotFlow { pagerState.settledPage }.collect { latestOnWeek(it) } }
    val spec = tween<Float>(WEEK_GLIDE_MS, easing = FastOutSlowInEasing)
    // Animates only when the pager is not already on the requested week and no drag is in
    // progress, so an outside change does not fight the user's swipe.
    LaunchedEffect(selectedWeek) { if (pagerState.settledPage != selectedWeek && !pagerState.isScrollInProgress) pagerState.animateScrollToPage(selectedWeek, animationSpec = spec) }
    // Out-of-range indices are ignored; in-range ones glide with the same spec as outside
    // selections.
    val onWeekSelected: (Int) -> Unit = { if (it in weeks.indices) scope.launch { GlideToPage(pagerState, it, spec)(this) } }
    // Key of the item whose used-in sheet is open; null means closed. It is saved across
    // recreation.
    val usedInState = rememberSaveable { mutableStateOf<String?>(null) }
    // Per-week scroll states keyed by week key. This is a plain HashMap: adding entries does not
    // trigger recomposition, and it is not saved.
    val lists = remember { HashMap<String, LazyListState>() }
    // Clamps the page into range; weeks must hold at least one entry, because coerceIn throws on
    // an empty range.
    val currentIndex = pagerState.currentPage.coerceIn(weeks.indices)
    val currentWeek = weeks[currentIndex]
    // The same LazyListState object the pager page gets through getOrPut, so everything derived
    // below follows the visible page.
    val listState = lists.getOrPut(currentWeek.key) { LazyListState() }
    // The add button stays expanded while the list sits near its top.
    val atTop by remember(listState) { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < FOLD_AFTER_PX } }
    // Number of leading rows before the bar pins: 2 in the List phase, otherwise 1. For example,
    // in the List phase a first visible index of 2 pins the bar.
    val phaseOffset = if (currentWeek.phase == GroceryPhase.List) 2 else 1
    val pinned = remember(listState, phaseOffset) { derivedStateOf { listState.firstVisibleItemIndex >= phaseOffset } }
    val density = LocalDensity.current
    // Measured pixel height of WeekHeader, written by its onSizeChanged.
    val headerPx = remember { mutableIntStateOf(0) }
    // The header moves with the scroll inside item 0; past it, it moves by its full height. For
    // example, with a 300 px header, an offset of 40 shifts it 40 px and index 1 shifts it 300 px.
    val scrollOffset = remember(listState) { derivedStateOf { if (listState.firstVisibleItemIndex == 0) listState.firstVisibleItemScrollOffset else headerPx.intValue } }
    // Reading the height here recomposes on resize and restarts the snap effect keyed on it.
    val headerPxNow = headerPx.intValue
    // Fade distance: the header reaches full collapse after 24 dp. At density 2 that is 48 px, so
    // an offset of 24 px gives 0.5 and the header draws at half alpha.
    val toPx = with(density) { 24.dp.toPx() }
    val collapseFraction = remember(listState) { derivedStateOf { if (listState.firstVisibleItemIndex > 0) 1f else (listState.firstVisibleItemScrollOffset / toPx).coerceIn(0f, 1f) } }

    // Each time a scroll starts, HeaderSnapAction runs with the list and header height;
    // collectLatest cancels the previous run.
    LaunchedEffect(listState, headerPxNow) { snapshotFlow { listState.isScrollInProgress }.filter { it }.collectLatest { HeaderSnapAction(listState, headerPx)(it) } }

    // Week keys restart the two effects below when the set of weeks changes.
    val weekKeys = weeks.map { it.key }
    LaunchedEffect(pagerState, weekKeys) {
        // drop(1) skips the starting page, so only real page changes reach ScrollToTopCollector.
        snapshotFlow { pagerState.settledPage }.drop(1).collect(ScrollToTopCollector(weeks, lists))
    }
    // Emits the current page together with that page's list position. It fires on a page change or
    // a scroll of that list; a page with no list yet reports 0 and 0.
    LaunchedEffect(pagerState, weekKeys) {
        snapshotFlow {
            val page = pagerState.currentPage
            val pageList = weeks.getOrNull(page)?.let { lists[it.key] }
            Triple(page, pageList?.firstVisibleItemIndex ?: 0, pageList?.firstVisibleItemScrollOffset ?: 0)
        }.collect(ScrollAroundCollector(weeks, lists))
    }
    // Counter handed to SwitchViewScroll; GroceryWeeksContent also receives it as pinnedPx and
    // writes the pinned bar's measured height into it.
    val scrollRequest = remember { mutableIntStateOf(0) }

    // Forwards the view change, then scrolls back only if the list is past the first item. For
    // example, with a notice firstItem is 3, so index 5 scrolls and index 1 stays put.
    val onView: (GroceryView) -> Unit = remember(currentWeek, actions, listState, scope) {
        { view ->
            actions.onViewChange(view)
            // The items start after the leading rows; a notice adds one more row.
            val firstItem = (if (currentWeek.list?.notice != null) 1 else 0) + 2
            if (listState.firstVisibleItemIndex >= firstItem) scope.launch { SwitchViewScroll(listState, firstItem, scrollRequest)(this) }
        }
    }
    // Rows get the scroll-aware view handler in place of the plain one.
    val rowActions = actions.copy(onViewChange = onView)
    // The pill exists only for weeks that can add items while in the List phase; null leaves the
    // slot empty.
    val addButton: (@Composable () -> Unit)? = if (currentWeek.canAdd && currentWeek.phase == GroceryPhase.List) {
        { FloatingActionPill(text = stringResource(R.string.grocery_add_item), icon = VelnoTraIcons.plus, onClick = actions.onAddItem, visible = atTop) }
    } else null

    // The used-in key is resolved against the current week's list, so a week without a list shows
    // no sheet. The close lambda is remembered per state holder.
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = ComposableSingletonsGroceryScreen.mainTabBarLambda2,
        floatingAction = addButton,
        overlay = { if (sheet != null) GrocerySheetHost(sheet); UsedInSheet(usedInState.value?.let { k -> currentWeek.list?.usedIn(k) }, remember(usedInState) { { usedInState.value = null } }) },
    ) { padding ->
        GroceryWeeksContent(pagerState, weeks, currentIndex, onWeekSelected, scrollOffset, collapseFraction, currentWeek, onView, rowActions, usedInState, selectedWeek, state, density, lists, headerPx, pinned, scrollRequest, padding)
    }
}

/**
 * The week pages under the week header, which slides up with the list; once it is gone the pinned
 * week bar takes over. Only the settled page shows the refresh state.
 */
@Composable
private fun GroceryWeeksContent(
    pagerState: PagerState,
    weeks: List<GroceryWeekState>,
    currentIndex: Int,
    onWeekSelected: (Int) -> Unit,
    scrollOffset: State<Int>,
    collapseFraction: State<Float>,
    currentWeek: GroceryWeekState,
    onView: (GroceryView) -> Unit,
    actions: GroceryActions,
    usedInState: MutableState<String?>,
    selectedWeek: Int,
    refreshState: RefreshState,
    density: Density,
    lists: HashMap<String, LazyListState>,
    headerPx: MutableIntState,
    pinned: State<Boolean>,
    pinnedPx: MutableIntState,
    padding: PaddingValues,
) {
    // No callback at the first or last week, which dims and disables that arrow.
    val onPrevious = if (currentIndex > 0) { { onWeekSelected(currentIndex - 1) } } else null
    val onNext = if (currentIndex < weeks.lastIndex) { { onWeekSelected(currentIndex + 1) } } else null
    Box(modifier = Modifier.fillMaxSize()) {
        // One page on each side is composed, so neighbouring weeks already hold list states from
        // getOrPut. Keying pages by week key keeps their state when weeks move.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = 1,
            key = { weeks[it].key },
        ) { page ->
            val week = weeks[page]
            // Only the page equal to selectedWeek gets the real refresh state; other pages get a
            // fresh one. The header height, converted to dp, sizes each page's top spacer.
            WeekPage(
                week,
                lists.getOrPut(week.key) { LazyListState() },
                padding,
                actions,
                { usedInState.value = it },
                if (page == selectedWeek) refreshState else RefreshState(),
                with(density) { headerPx.intValue.toDp() },
            )
        }
        // Drawn over the pager. Translation and alpha are set in graphicsLayer, so scrolling
        // changes only drawing and does not trigger a new layout.
        WeekHeader(
            currentWeek,
            currentIndex,
            onPrevious,
            onNext,
            Modifier
                .padding(top = padding.calculateTopPadding())
                .onSizeChanged { headerPx.intValue = it.height }
                .graphicsLayer {
                    // Negated offset moves the header up by as many pixels as the list scrolled.
                    translationY = -scrollOffset.value.toFloat()
                    alpha = 1f - collapseFraction.value
                },
        )
        // Placed after the header, so the pinned bar draws on top of it.
        PinnedWeekBar(
            pinned.value,
            currentWeek,
            onPrevious,
            onNext,
            onView,
            Modifier.onSizeChanged { pinnedPx.intValue = it.height },
        )
    }
}

/**
 * Variant with no outside selected week. User swiping is off, so weeks change only through the
 * arrows. The used-in key lives in a local string, where empty means closed.
 */
@Composable
internal fun GroceryWeeksScreen(
    weeks: List<GroceryWeekState>,
    refreshState: RefreshState,
    actions: GroceryActions,
) {
    // The pager starts on page 0 and its count follows weeks.size.
    val pagerState = rememberPagerState(pageCount = { weeks.size })
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Default tween, remembered so the step callback keeps a stable key.
    val pageSpec = remember { tween<Float>() }

    // Moves the pager to another week, ignoring indices outside the list.
    val step: (Int) -> Unit = remember(weeks, scope, pagerState, pageSpec) {
        { index ->
            if (index >= 0 && index < weeks.size) {
                scope.launch { pagerState.animateScrollToPage(index, animationSpec = pageSpec) }
            }
        }
    }

    // Item key for the used-in sheet; the empty string means no sheet.
    var query by remember { mutableStateOf("") }

    // One scroll state per week, kept across pager pages.
    val listStates = remember { HashMap<String, LazyListState>() }
    // Gets or creates the list state for a week; pages and the derived values below share these
    // instances.
    fun listOf(week: GroceryWeekState): LazyListState =
        listStates.getOrPut(week.key) { LazyListState() }

    // Measured heights, set by the header's and pinned bar's onSizeChanged.
    var headerHeight by remember { mutableIntStateOf(0) }
    var pinnedBarHeight by remember { mutableIntStateOf(0) }

    // current drives the arrows and the pinned bar, and settledPage picks which page shows the
    // refresh state.
    val current = pagerState.currentPage
    val settledPage = pagerState.settledPage
    val week = weeks[current]
    val listState = listOf(week)

    // Pixels of the header scrolled away, capped at its height. For example, with a 300 px header,
    // offset 120 gives 120, offset 500 gives 300, and any later index gives 300.
    val collapse by remember(listState) {
        derivedStateOf {
            if (listState.firstVisibleItemIndex > 0) {
                headerHeight
            } else {
                listState.firstVisibleItemScrollOffset.coerceAtMost(headerHeight)
            }
        }
    }
    // Pins only after the header has been measured and has fully scrolled off, so the 0 height of
    // the first frame never pins.
    val pinned by remember(listState) { derivedStateOf { headerHeight > 0 && collapse >= headerHeight } }
    // Animated alpha for the status bar cover, following pinned.
    val statusAlpha by animateFloatAsState(if (pinned) 1f else 0f, label = "statusAlpha")

    // Same rule as the outer screen: notify first, then scroll only when past the first item row.
    // The scroll is offset by the pinned bar's measured height.
    val switchView: (GroceryView) -> Unit = remember(week, actions, listState, scope) {
        { v ->
            // The items start after the leading rows; a notice adds one more row.
            val firstItem = (if (week.list?.notice != null) 1 else 0) + 2
            actions.onViewChange(v)
            if (listState.firstVisibleItemIndex >= firstItem) {
                scope.launch { listState.scrollToItem(firstItem, -pinnedBarHeight) }
            }
        }
    }

    Scaffold(containerColor = VelnoTraTheme.colors.background) { padding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // Paging is driven only by step, since user scrolling is disabled.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
                userScrollEnabled = false,
                key = { weeks[it].key },
            ) { page ->
                val pageWeek = weeks[page]
                // The used-in callback stores the key in query, and only the settled page shows
                // the refresh state.
                WeekPage(
                    pageWeek,
                    listOf(pageWeek),
                    padding,
                    actions,
                    { query = it },
                    if (page == settledPage) refreshState else RefreshState(),
                    with(density) { headerHeight.toDp() },
                )
            }

            // The header shows the target week, so its title switches as soon as a glide starts.
            // The arrows still step from current.
            val target = pagerState.targetPage.coerceIn(weeks.indices)
            WeekHeader(
                weeks[target],
                target,
                if (current > 0) { { step(current - 1) } } else null,
                if (current < weeks.lastIndex) { { step(current + 1) } } else null,
                Modifier
                    .padding(top = padding.calculateTopPadding())
                    .onSizeChanged { headerHeight = it.height }
                    .graphicsLayer {
                        // Unlike the outer screen, the alpha here is all or nothing: the header is
                        // hidden once fully collapsed and shown otherwise.
                        translationY = -collapse.toFloat()
                        alpha = if (headerHeight > 0 && collapse >= headerHeight) 0f else 1f
                    },
            )

            // Covers the status bar area once the header has scrolled away.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(padding.calculateTopPadding())
                    .graphicsLayer { alpha = statusAlpha }
                    .background(VelnoTraTheme.colors.background),
            )

            // Pinned bar with the same arrows as the header and the scroll-aware view handler; its
            // height feeds switchView.
            PinnedWeekBar(
                pinned,
                week,
                if (current > 0) { { step(current - 1) } } else null,
                if (current < weeks.lastIndex) { { step(current + 1) } } else null,
                switchView,
                Modifier.onSizeChanged { pinnedBarHeight = it.height },
            )

            // A non-empty query looks the key up in the current week's list; dismissing resets it
            // to empty.
            UsedInSheet(
                usedIn = query.takeIf { it.isNotEmpty() }?.let { week.list?.usedIn(it) },
                onDismiss = { query = "" },
            )
        }
    }
}

/**
 * One week's scrolling page: a spacer under the overlaid header, then the body for the week's
 * phase. Choices, held values and the hint are remembered per page.
 */
@Composable
private fun WeekPage(
    state: GroceryWeekState,
    listState: LazyListState,
    contentPadding: PaddingValues,
    actions: GroceryActions,
    usedIn: (String) -> Unit,
    refreshState: RefreshState,
    tabHeight: Dp,
) {
    // Must-have choices keyed by week key, so each week keeps its own.
    val choices = rememberMustHaveChoices(state.key)
    // Held tick boxes for this week, reset whenever the week key changes.
    val held = remember(state.key) { mutableStateMapOf<String, Boolean>() }
    // Hint state remembered per page.
    val hint = rememberBellHint()
    // Pull-to-refresh clears this week's held tick boxes before refreshing; there is no
    // refresh handler when the actions carry none.
    val onRefresh = actions.onRefresh?.let { refresh ->
        remember(held, refresh) {
            {
                held.clear()
                refresh()
            }
        }
    }
    // Resolved once here, because the lazy content lambda below cannot call composables directly.
    val refreshDetail = stringResource(R.string.grocery_refresh_detail)
    // The content lambda is remembered on its inputs, so ScreenColumn gets the same lambda until
    // one of them changes.
    val collectionContent: LazyListScope.() -> Unit = remember(
        state,
        actions,
        tabHeight,
        choices,
        held,
        hint,
        usedIn,
    ) {
        {
            // Item 0 reserves room for the header drawn above the pager. This is why the first
            // item row counts start after it.
            item(key = "header") { Spacer(Modifier.fillMaxWidth().height(tabHeight)) }
            // A phase whose state is null adds nothing after the spacer; Empty always draws its
            // body.
            when (state.phase) {
                GroceryPhase.List -> state.list?.let { listBody(it, actions, choices, held, hint, usedIn) }
                GroceryPhase.Done -> state.done?.let { doneBody(it, actions) }
                GroceryPhase.Empty -> emptyBody(state.empty, actions)
            }
        }
    }
    ScreenColumn(
        contentPadding = contentPadding,
        state = listState,
        refreshState = refreshState,
        onRefresh = onRefresh,
        refreshLabel = refreshDetail,
        content = collectionContent,
    )
}

// A week page's header: the title above the week switcher.
@Composable
private fun WeekHeader(
    state: GroceryWeekState,
    index: Int,
    onPrevious: (() -> Unit)?,
    onNext: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The vertical gap between the title and the switcher is lg plus xxs.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs),
    ) {
        // The title sits in the photo header, which cross-fades when the title text changes.
        ProduceHeader(state.title.resolve())
        WeekSwitcher(state, index, onPrevious, onNext, Modifier.gutter())
    }
}

/**
 * Row with previous and next week arrows around the week's name and dates, which slide
 * in the direction of the week change. A missing callback dims and disables its arrow.
 */
@Composable
private fun WeekSwitcher(
    state: GroceryWeekState,
    weekIndex: Int,
    onPrevious: (() -> Unit)?,
    onNext: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A missing callback becomes a no-op click on a disabled arrow drawn at 35% alpha.
        RoundIconButton(
            icon = VelnoTraIcons.ChevronLeft,
            contentDescription = stringResource(R.string.grocery_previous_week),
            onClick = onPrevious ?: {},
            modifier = Modifier.alpha(if (onPrevious == null) 0.35f else 1f),
            enabled = onPrevious != null,
        )

        // contentKey is the week index, so the animation runs only on a week change and not on
        // data updates. Going forward, the new label enters from one sixth of the width to the
        // right: for a width of 300 it enters at +50 and the old label leaves at −50.
        AnimatedContent(
            targetState = weekIndex to state,
            transitionSpec = {
                val forward = targetState.first > initialState.first
                (fadeIn(tween(220, delayMillis = 110), initialAlpha = 0f) +
                    slideInHorizontally(tween(220, delayMillis = 110)) { w ->
                        if (forward) w / 6 else -w / 6
                    }) togetherWith
                    (fadeOut(tween(110), targetAlpha = 0f) +
                        slideOutHorizontally(tween(110)) { w -> if (forward) -w / 6 else w / 6 })
            },
            label = "week",
            contentKey = { it.first },
            modifier = Modifier.weight(1f),
        ) { (_, shown) ->
            Column(
                // Name and dates are read out as one node.
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics(mergeDescendants = true) { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Week name above its dates, both centred.
                Text(
                    text = shown.name.resolve(),
                    style = VelnoTraTheme.typography.captionStrong,
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = shown.dates.resolve(),
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // Same rules as the previous arrow, for the next week.
        RoundIconButton(
            icon = VelnoTraIcons.Chevron,
            contentDescription = stringResource(R.string.grocery_next_week),
            onClick = onNext ?: {},
            modifier = Modifier.alpha(if (onNext == null) 0.35f else 1f),
            enabled = onNext != null,
        )
    }
}

@Composable
private fun PinnedWeekBar(
    visible: Boolean,
    state: GroceryWeekState,
    onWeekBack: (() -> Unit)?,
    onWeekForward: (() -> Unit)?,
    onViewChange: (GroceryView) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme colours read once and passed to the card.
    val colors = VelnoTraTheme.colors
    // Slides in from and out to a third of its height above, while fading.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn() + slideInVertically(
            initialOffsetY = { fullHeight -> -fullHeight / 3 },
        ),
        exit = fadeOut() + slideOutVertically(targetOffsetY = { fullHeight -> -fullHeight / 3 }),
    ) {
        // Bottom-rounded bar: the shadow comes first, then a 94% opaque surface and a hairline
        // border, all with the same shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(6.dp, RoundedCornerShape(bottomStart = 18.dp, bottomEnd = 18.dp))
                .background(
                    colors.surface.copy(alpha = 0.94f),
                    RoundedCornerShape(bottomStart = 18.dp, bottomEnd = 18.dp),
                )
                .border(1.dp, colors.hairline, RoundedCornerShape(bottomStart = 18.dp, bottomEnd = 18.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
        ) {
            // The card draws in the animated visibility scope.
            WeekNavigatorCard(
                colors = colors,
                state = state,
                onPreviousWeek = onWeekBack,
                onNextWeek = onWeekForward,
                onViewChange = onViewChange,
            )
        }
    }
}

// Content of the pinned week bar shown inside an animated visibility wrapper:
// the previous and next week buttons, the week title and dates, and the list
// view toggle.
@Composable
private fun AnimatedVisibilityScope.WeekNavigatorCard(
    colors: VelnoTraColors,
    state: GroceryWeekState,
    onPreviousWeek: (() -> Unit)?,
    onNextWeek: (() -> Unit)?,
    onViewChange: (GroceryView) -> Unit,
) {
    // The background is drawn behind the status bar padding, so the bar also covers the status bar
    // area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .statusBarsPadding()
            .padding(bottom = VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
        horizontalAlignment = Alignment.Start,
    ) {
        // Arrows around a centred title, with the same dimming as the week switcher but at 36 dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = VelnoTraTheme.spacing.gutter)
                .padding(top = VelnoTraTheme.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null callback disables the arrow and dims it to 35%.
            RoundIconButton(
                icon = VelnoTraIcons.chevronLeft,
                contentDescription = stringResource(R.string.grocery_previous_week),
                size = 36.dp,
                enabled = onPreviousWeek != null,
                modifier = Modifier.alpha(if (onPreviousWeek == null) 0.35f else 1f),
                onClick = onPreviousWeek ?: {},
            )
            // The middle column takes all width left between the arrows.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Collapse newlines in the title so it reads as one label here.
                Text(
                    text = resolve(state.title).replace("\n", " "),
                    style = VelnoTraTheme.typography.sectionHeading,
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    modifier = Modifier.semantics { heading() },
                )
                // Items left once a list exists, otherwise the date range.
                Text(
                    text = state.list?.let { list ->
                        pluralStringResource(R.plurals.grocery_left, list.left, list.left)
                    } ?: resolve(state.dates),
                    style = VelnoTraTheme.typography.captionStrong,
                    color = colors.accentText,
                )
            }
            // Next arrow, with the same rules as the previous one.
            RoundIconButton(
                icon = VelnoTraIcons.chevron,
                contentDescription = stringResource(R.string.grocery_next_week),
                size = 36.dp,
                enabled = onNextWeek != null,
                modifier = Modifier.alpha(if (onNextWeek == null) 0.35f else 1f),
                onClick = onNextWeek ?: {},
            )
        }
        // The view toggle only shows while a list is displayed.
        state.list?.takeIf { state.phase == GroceryPhase.List }?.let { list ->
            ViewToggle(
                view = list.view,
                actions = GroceryActions(onViewChange),
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
    }
}

/**
 * Done screen: a header item followed by the done body, with the refresh callback passed through
 * unchanged.
 */
@Composable
fun GroceryDoneScreen(
    state: GroceryDoneState,
    modifier: Modifier = Modifier,
    actions: GroceryActions = GroceryActions(),
    refreshState: RefreshState = RefreshState(),
) {
    // The lg plus xxs item spacing separates the summary, notices, aisles and finish block.
    VelnoTraScaffold(modifier = modifier, bottomBar = ComposableSingletonsGroceryScreen.mainTabBarLambda4) { contentPadding ->
        ScreenColumn(
            contentPadding = contentPadding,
            refreshState = refreshState,
            onRefresh = actions.onRefresh,
            refreshLabel = stringResource(R.string.grocery_refresh_detail),
            itemSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
        ) {
            item { GroceryHeader(state.title.resolve()) }
            doneBody(state, actions)
        }
    }
}

private fun LazyListScope.doneBody(state: GroceryDoneState, actions: GroceryActions) {
    // Summary card: "nothing left" once everything is bought, otherwise the count still to buy.
    item(key = "summary") {
        // bought >= total also covers bought above total. Otherwise the gap is shown: total 8 with
        // 5 bought gives 3.
        val label = when {
            state.bought >= state.total -> stringResource(R.string.grocery_nothing_left)
            else -> {
                val notBought = state.total - state.bought
                pluralStringResource(R.plurals.grocery_not_bought, notBought, notBought)
            }
        }
        // The card gets the raw counts next to the label.
        GrocerySummaryCard(
            bought = state.bought,
            total = state.total,
            headline = label,
            detail = state.detail.resolve(),
            modifier = Modifier.gutter(),
        )
    }

    // The notice and ready meal items exist only when their state is non-null, each under a fixed
    // key.
    state.notice?.let { item(key = "notice") { Notice(notice = it, actions = actions) } }
    state.readyMeal?.let { meal ->
        item(key = "ready") {
            InlineNotice(
                title = meal.title.resolve(),
                body = meal.detail.resolve(),
                icon = VelnoTraIcons.utensils,
                action = NoticeAction.Arrow(meal.actionLabel.resolve(), actions.onOpenReadyMeal),
                modifier = Modifier.gutter(),
            )
        }
    }

    // All aisles form one lazy item drawn by DividedList, so they are composed together.
    item(key = "aisles") {
        DividedList(
            items = state.aisles,
            modifier = Modifier.gutter(),
        ) { index, aisle ->
            DoneAisleRow(actions = actions, state = state, entry = aisle)
        }
    }

    // The clear button and its note appear only when the list can be finished.
    if (state.canFinish) {
        item(key = "finish") {
            Column(
                modifier = Modifier.gutter(),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
            ) {
                PrimaryButton(
                    text = stringResource(R.string.grocery_clear),
                    onClick = actions.onClearList,
                    leadingIcon = VelnoTraIcons.refresh,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The note's plural quantity and its argument are both the always-have count.
                FootNote(
                    pluralStringResource(
                        R.plurals.grocery_clear_note,
                        state.alwaysHaveCount,
                        state.alwaysHaveCount,
                    ),
                    
                )
            }
        }
    }
}

// One aisle row of the done body: the pair holds the aisle name and its item count.
@Composable
private fun DoneAisleRow(
    actions: GroceryActions,
    state: GroceryDoneState,
    entry: Pair<UiText, Int>,
) {
    // Splits the pair into the aisle name and its count.
    val (text, count) = entry
    val title = text.resolve()
    // Accessibility label for the row click, built from the resolved name.
    val showAisleLabel = textResource(R.string.grocery_show_aisle, title)
    ListRow(
        title = title,
        leading = {
            VelnoTraIcon(
                icon = AppIcons.Bag,
                contentDescription = null,
                tint = VelnoTraTheme.colors.textTertiary,
            )
        },
        underTitle = {
            Text(
                text = if (state.canFinish) {
                    // A finishable list counts items as bought; otherwise it counts them as on the
                    // list.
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
    )
}

/**
 * Photo header whose title cross-fades using WORDS_OUT_MS and WORDS_IN_MS.
 */
@Composable
private fun ProduceHeader(label: String) {
    PhotoHeader(
        photo = painterResource(R.drawable.grocery_produce),
    ) {
        AnimatedContent(
            targetState = label,
            transitionSpec = {
                fadeIn(tween(durationMillis = WORDS_IN_MS, delayMillis = WORDS_OUT_MS)) togetherWith
                    fadeOut(tween(durationMillis = WORDS_OUT_MS))
            },
            label = "title",
        ) { title ->
            Text(text = title, style = VelnoTraTheme.typography.screenTitle)
        }
    }
}

/**
 * Plain header with the grocery eyebrow above the title.
 */
@Composable
internal fun GroceryHeader(label: String) {
    ScreenHeader(
        title = label,
        eyebrow = stringResource(R.string.grocery_eyebrow),
    )
}

/**
 * One aisle card: a label for items found or left, the aisle icon, and a row for each item.
 */
@Composable
private fun AisleSection(
    aisle: GroceryAisle,
    actions: GroceryActions,
    isDone: Boolean = false,
) {
    val left = aisle.left
    val name = aisle.name.resolve()
    val itemsCount = aisle.items.size
    // Nothing left shows the all-in form with the item count. Otherwise, for example, 2 left of 6
    // uses quantity 2 with arguments 2 and 6.
    val foundLabel = if (left == 0) {
        pluralStringResource(R.plurals.grocery_aisle_all_in, itemsCount, itemsCount)
    } else {
        pluralStringResource(R.plurals.grocery_aisle_left_of, left, left, itemsCount)
    }
    // The icon key goes through aisleIcon, so unknown keys show the basket.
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
    // bare. A done row can't be edited; the notice, when given, stands in for the item's source.
    val row: @Composable () -> Unit = {
        ItemRow(item, !isDone, actions, notice ?: item.source.resolve(), onToggle)
    }
    // Rows still to buy can be swiped to remind or to take them off the list.
    if (!isDone && !item.bought) {
        // Swiping offers the bell (remind) and the trash (take off), both with the item key. open
        // makes the row nudge.
        SwipeToBell(
            label = textResource(R.string.grocery_remind_action, item.name),
            onBell = { actions.onRemindAsk(item.key) },
            nudge = open,
            trashLabel = textResource(R.string.grocery_take_off_item, item.name),
            onTrash = { actions.onDelete(item.key) },
            content = row,
        )
    } else {
        // Done and bought rows are shown without the swipe.
        row()
    }
}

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
    // The bought callback ignores changes when the row cannot be edited. onOpen is null then. Each
    // callback is remembered on its inputs, so a new item gives a new lambda.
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
            // The amount button receives the inverse of canEdit and reports the chosen measure
            // with the item key.
            AmountButton(item, !canEdit,
                remember(actions, item) { { m: Measure ->
                    actions.onAmount(item.key, m)
                } })
            // Trailing action, not meta: small tappable bell on reminded items.
            if (canEdit) {
                // ReminderMark draws nothing when the item has no reminder.
                ReminderMark(item, actions)
            }
        }
    }
    }
}

/**
 * Circular 36 dp bell button that asks to change the item's reminder; items without a reminder
 * return before drawing.
 */
@Composable
private fun ReminderMark(item: GroceryItem, actions: GroceryActions) {
    // The early return leaves no slot behind, so the row has no gap.
    val reminder = item.reminder ?: return
    val color = VelnoTraTheme.colors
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
        // The content description includes the item name and the reminder text.
        VelnoTraIcon(
            icon = VelnoTraIcons.bell,
            contentDescription = textResource(
                R.string.grocery_reminder_for, item.name, reminder.alone.resolve()),
            tint = color.accentText,
            size = 17.dp,
        )
    }
}

// ── Inline notice — DS primitive, localized title / actions ────────────────

@Composable
internal fun Notice(notice: GroceryNotice, actions: GroceryActions) {
    // The bell flag picks between the bell and refresh icons. An action button exists only when an
    // action label is given, and dismissal always goes to onDismissNotice.
    InlineNotice(
        title = notice.title.resolve(),
        modifier = Modifier.gutter(),
        body = notice.body?.resolve(),
        icon = if (notice.bell) VelnoTraIcons.bell else VelnoTraIcons.refresh,
        action = notice.actionLabel?.let {
            NoticeAction.Button(it.resolve(), actions.onNoticeAction)
        },
        onDismiss = actions.onDismissNotice,
    )
}

@Composable
internal fun FootNote(text: String, modifier: Modifier = Modifier, gutter: Boolean = true) {
  // gutter is applied first when requested, then the xs plus xxs horizontal inset, so the text
  // sits inside the gutter.
  Text(
    text = text,
    modifier = modifier
      .then(if (gutter) Modifier.gutter() else Modifier)
      .padding(horizontal = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
    style = VelnoTraTheme.typography.fine,
    color = VelnoTraTheme.colors.textSecondary,
  )
}

/** Maps an aisle icon key to its icon; unknown keys fall back to the basket. */
fun aisleIcon(key: String): VelnoTraIconSpec = when (key) {
  "carrot" -> VelnoTraIcons.carrot
  "bread" -> VelnoTraIcons.bread
  "milk" -> VelnoTraIcons.milk
  "grain" -> VelnoTraIcons.grain
  "salt" -> VelnoTraIcons.salt
  else -> VelnoTraIcons.basket
}

// ───────────────────────── Previews ─────────────────────────

@VelnoTraScreenPreviews
@Composable
private fun GroceryListPreview() = VelnoTraTheme { ComposableSingletonsGroceryScreen.listScreenPreview() }

@VelnoTraScreenPreviews
@Composable
private fun GroceryByMealPreview() = VelnoTraTheme { ComposableSingletonsGroceryScreen.byMealScreenPreview() }

@VelnoTraScreenPreviews
@Composable
private fun GroceryEmptyPreview() = VelnoTraTheme { ComposableSingletonsGroceryScreen.emptyScreenPreview() }

@VelnoTraScreenPreviews
@Composable
private fun GroceryDonePreview() = VelnoTraTheme { ComposableSingletonsGroceryScreen.donePreview() }
