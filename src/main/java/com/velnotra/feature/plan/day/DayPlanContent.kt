/*
 * Builds the plan tab's two Compose screens, a day view and a week view, each a VelnoTraScaffold
 * around a lazy ScreenColumn with the header photo drawn over the list. The day view owns a
 * DayPager that wraps a very large HorizontalPager starting at its middle page. rememberDayPager
 * moves that pager to the target page computed from the UI state, and each page looks up its own
 * day state and reports its height so the pager item can size itself. DayPlanContent holds the
 * swipe-row state, the one-time swipe hint and the reaction-picker anchor, with its back and
 * tap-outside dismissal, and passes them down through screenColumnContent, pagerPage, DayBody and
 * SlotCard. The week view builds its list from WeekPlanUiState: a header, a filter row, a sticky
 * week bar with progress, a notice, the load status and one card per day. Taps are forwarded to
 * the DayPlanActions or WeekPlanActions callbacks.
 */
package com.velnotra.feature.plan.day

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.PhotoHeader
import com.velnotra.designsystem.component.shell.PhotoHeaderUnderClock
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.feature.plan.R
import kotlin.math.abs
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.FloatingActionPill
import com.velnotra.designsystem.component.grocery.GroceryTogglePill
import com.velnotra.designsystem.component.grocery.GroceryViewToggle
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.theme.VelnoTraTheme
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.ToastMessage
import com.velnotra.designsystem.component.meal.EmojiPickerSheet
import com.velnotra.designsystem.component.meal.rememberWhileClosing
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalDensity
import com.velnotra.designsystem.component.foundation.SwipeSide
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.ui.layout.layout
import com.velnotra.designsystem.component.meal.WeekNavigator
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.suggest.SuggestionsFilterRow
import com.velnotra.designsystem.token.VelnoTraMotion
import com.velnotra.model.PlanDay
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.onSizeChanged
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.slideAlong
import com.velnotra.designsystem.component.meal.DayStrip
import com.velnotra.designsystem.component.meal.DayPick
import com.velnotra.designsystem.component.feedback.SkeletonMealCards
import com.velnotra.designsystem.component.meal.PlanProgressLine
import androidx.compose.runtime.key
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.meal.DayCoverage
import com.velnotra.designsystem.component.meal.DayPillUi
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.snap
import androidx.compose.animation.togetherWith
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.meal.CollapsedSummaryCard
import com.velnotra.designsystem.component.meal.PastMealUi
import com.velnotra.designsystem.component.meal.PastMealsCard
import com.velnotra.model.PlannedMeal
import com.velnotra.model.painter
import com.velnotra.model.text.labelText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.textResource
import androidx.compose.material3.Text
import com.velnotra.designsystem.component.meal.AddDishHint
import com.velnotra.designsystem.component.meal.MealPlanCard
import com.velnotra.designsystem.component.meal.ReactionBar
import com.velnotra.designsystem.component.meal.ReactionUi
import com.velnotra.designsystem.component.onboarding.coachMark
import com.velnotra.model.SuggestionStatus
import kotlin.math.min
import androidx.compose.foundation.layout.ColumnScope
import com.velnotra.designsystem.component.foundation.SwipeAction
import com.velnotra.designsystem.component.foundation.SwipeActionTone
import com.velnotra.designsystem.component.meal.DishRowUi
import com.velnotra.designsystem.component.meal.PlannedDishRows
import com.velnotra.designsystem.component.meal.ReactionPicker
import com.velnotra.model.MealSlot
import com.velnotra.model.Suggestion
import androidx.compose.foundation.lazy.items
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.designsystem.component.meal.SuggestionRow
import com.velnotra.model.text.youAsName
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.meal.EmptyWeekDoor
import androidx.compose.material3.Surface
import com.velnotra.designsystem.component.meal.WeekDayCard
import com.velnotra.designsystem.component.meal.WeekSlotUi
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.feature.plan.key
import com.velnotra.feature.plan.mealSlotOf
import com.velnotra.feature.plan.planner.PlanTabBar
import com.velnotra.designsystem.component.suggest.SuggestionFace
import com.velnotra.designsystem.component.suggest.SuggestionReactionTotal
import com.velnotra.designsystem.component.suggest.SuggestionStrip

/** Which view the tab shows. */
internal const val DAY_VIEW = 0
/**
 * The header code below compares the selected view index with the literals 0 and 1, which line up
 * with DAY_VIEW and WEEK_VIEW and with the order of dayWeek() and DAY_WEEK_ICONS.
 */
internal const val WEEK_VIEW = 1

/** Labels for the Day ↔ Week views. */
@Composable
private fun dayWeek() = listOf(stringResource(R.string.plan_view_day), stringResource(R.string.plan_view_week))

// Icons for the Day ↔ Week views, in the same order as the labels.
private val DAY_WEEK_ICONS = listOf(VelnoTraIcons.sun, VelnoTraIcons.calendarDots)

/** Spring for the one-page settle slide of the day pager. */
private val SettleSpring =
    spring<Float>(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.5f)

/** Scroll distance over which the day title shrinks. */
private val DaysShrinkDistance = 48.dp

/** Height of the plan header photo. */
private val PLAN_PHOTO_HEIGHT = 160.dp

/** Width of the plan header photo. */
private val PLAN_PHOTO_WIDTH = 220.dp

// Staged features, held off for now.
private const val NEXT_DAY_CARD = false
private const val SUGGEST_A_PLAN_PILL = false

private const val DECIDE_BANNER = false

private const val DAYS_INDEX = 2

/** Page count of the day pager; it starts in the middle, at [CenterPage]. */
private const val PageCount = 40_000
/**
 * Starting at page 20,000 leaves about 20,000 pages of room in each direction, so the pager can
 * move far to earlier or later pages from where it starts.
 */
private const val CenterPage = PageCount / 2

/** Fold threshold, in px. */
private const val FOLD_AFTER_PX = 24

/**
 * Remembers the day pager and keeps it on its target: a one-page move slides (unless reduced motion is
 * on), anything else snaps. Once the move ends, a hold for this target is released.
 */
@Composable
private fun rememberDayPager(state: DayPlanUiState): DayPager {
    // rememberPagerState keeps its page across recompositions, so initialPage only matters the
    // first time this composes; the page count lambda is the constant PageCount.
    val pagerState = rememberPagerState(initialPage = CenterPage) { PageCount }
    // Keyed on pagerState, so one DayPager wraps the same PagerState for as long as this
    // composable stays in composition.
    val pager = remember(pagerState) { DayPager(pagerState) }
    val reducedMotion = rememberReducedMotion()
    // update runs on every recomposition, before target is read on the next line, so the effect
    // key is always the value computed from the current state and reduced-motion setting.
    pager.update(state, reducedMotion)
    val target = pager.target
    // Keyed on target, so a new target cancels a running scroll and starts another. The finally
    // block runs on cancellation too, but it sees the old target, so a hold for the new target is
    // left alone.
    LaunchedEffect(target) {
        try {
            // Already settled means on the target page, offset under 0.001 of a page and no scroll
            // running. For example, page 20000 with target 20000 and offset 0.0004 issues no
            // scroll at all.
            val settled = pagerState.currentPage == target &&
                abs(pagerState.currentPageOffsetFraction) < 0.001f &&
                !pagerState.isScrollInProgress
            if (!settled) {
                // Only a move of exactly one page slides with SettleSpring, for example 20000 to
                // 20001. A jump of two or more, such as 20000 to 20007, or any move while reduced
                // motion is on, snaps with scrollToPage.
                if (abs(pagerState.currentPage - target) == 1 && !reducedMotion) {
                    pagerState.animateScrollToPage(target, animationSpec = SettleSpring)
                } else {
                    pagerState.scrollToPage(target)
                }
            }
        } finally {
            // Clears the hold only when it belongs to this run's target. This happens after the
            // scroll finishes, after the settled short-cut, and after cancellation.
            val held = pager.held
            if (held != null && held.forTarget == target) {
                pager.held = null
            }
        }
    }
    return pager
}

/** The plan's header photo with its title on top. */
@Composable
fun PlanHeader(
    title: String,
    onClick: (() -> Unit)? = null,
    selectedId: Long? = null,
    selectedIndex: Int? = null,
    onPageSelected: (Int) -> Unit = {},
) {
    // The title parameters are passed on to PlanTitle under other names: onClick becomes the Today
    // action, selectedId the title index and selectedIndex the selected view.
    PhotoHeader(
        painterResource(R.drawable.plan_table),
        height = PLAN_PHOTO_HEIGHT,
        width = PLAN_PHOTO_WIDTH,
    ) {
        PlanTitle(title, onClick, selectedId, selectedIndex, onPageSelected)
    }
}

/** The plan's header photo laid under the clock, following the list's scroll. */
@Composable
fun PlanPhotoUnderClock(list: LazyListState) {
    // The scroll offset and the is-first-item check are passed as remembered lambdas, so the list
    // state is read when PhotoHeaderUnderClock calls them and not while this function composes.
    PhotoHeaderUnderClock(
        painterResource(R.drawable.plan_table),
        PLAN_PHOTO_HEIGHT,
        remember(list) { { list.firstVisibleItemScrollOffset } },
        remember(list) { { list.firstVisibleItemIndex == 0 } },
        width = PLAN_PHOTO_WIDTH,
    )
}

/**
 * Lays the Today pill and the Day/Week toggle in the header's action row. periodStart and
 * periodIndex go to ScreenHeader as titleIndex and titleView.
 */
@Composable
private fun PlanTitle(
  label: String,
  onToday: (() -> Unit)?,
  periodStart: Long?,
  periodIndex: Int?,
  onPeriodSelect: (Int) -> Unit,
) {
  ScreenHeader(
    title = label,
    eyebrow = stringResource(R.string.plan_header_eyebrow),
    actions = {
      Row(
        modifier = Modifier.padding(top = 32.dp),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        val motion = VelnoTraTheme.motion
        // Keeps the last non-null callback for the pill while it animates out.
        var lastOnToday by remember { mutableStateOf(onToday) }
        // Only a non-null callback overwrites lastOnToday. After onToday turns null, the pill that
        // is still sliding out still calls the previous callback if tapped.
        if (onToday != null) {
          lastOnToday = onToday
        }
        // Both directions slide by one and a half pill widths; a pill 80 px wide starts or ends 80
        // + 40 = 120 px to the right. Entering uses the emphasized duration for the slide and the
        // standard one for the fade, and exiting uses standard for both.
        AnimatedVisibility(
          visible = onToday != null,
          enter =
            slideInHorizontally(
              animationSpec = tween(motion.emphasized, easing = motion.easeEnter),
              initialOffsetX = { it + it / 2 },
            ) + fadeIn(tween(motion.standard, easing = motion.easeEnter)),
          exit =
            slideOutHorizontally(
              animationSpec = tween(motion.standard, easing = motion.easeExit),
              targetOffsetX = { it + it / 2 },
            ) + fadeOut(tween(motion.standard, easing = motion.easeExit)),
        ) {
          GroceryTogglePill(
            stringResource(R.string.plan_today),
            onClick = { lastOnToday?.invoke() },
            contentDescription = stringResource(R.string.plan_today_action),
          )
        }
        // Any periodIndex other than 1, null included, shows Day as selected. onSelect gets the
        // raw tapped index.
        GroceryViewToggle(
          options = dayWeek(),
          selectedIndex = if (periodIndex == 1) 1 else 0,
          onSelect = onPeriodSelect,
          icons = DAY_WEEK_ICONS,
        )
      }
    },
    titleIndex = periodStart,
    titleView = periodIndex,
  )
}

/**
 * The floating "suggest a plan" pill; visible is passed on to FloatingActionPill.
 */
@Composable
private fun SuggestAPlanPill(onClick: () -> Unit, visible: Boolean = true) {
  FloatingActionPill(
    text = stringResource(R.string.plan_suggest_a_plan),
    icon = VelnoTraIcons.sparkles,
    onClick = onClick,
    style = ButtonStyle.Proposal,
    visible = visible,
  )
}

/** True only while the first item is visible and scrolled by less than 24 px. */
@Composable
private fun rememberAtTop(state: LazyListState): State<Boolean> =
  remember(state) { derivedStateOf { state.firstVisibleItemIndex == 0 && state.firstVisibleItemScrollOffset < FOLD_AFTER_PX } }

// Draws the optional overlay, then the emoji picker sheet for the slot whose picker is open
// (the slot is kept while the sheet animates closed).
@Composable
private fun withEmojiPicker(
    state: DayPlanUiState,
    actions: DayPlanActions,
    overlay: (@Composable BoxScope.() -> Unit)?,
): @Composable BoxScope.() -> Unit =
    {
        overlay?.invoke(this)
        val slot = rememberWhileClosing(state.emojiPickerSlot)
        val meal = slot?.let { slot -> state.day.meals.firstOrNull { it.slot == slot } }
        val currentEmoji = meal?.reactions?.firstOrNull { it.mine }?.emoji
        val onPickEmoji = remember(slot, actions) { { emoji: String -> if (slot != null) actions.onPickReaction(slot, emoji) } }
        val visible = state.emojiPickerSlot != null
        val mealName = slot?.let { meal?.dish?.name?.let { dish -> mealAndDish(it, dish).resolve() } ?: it.labelText.resolve() }
        EmojiPickerSheet(
            selected = currentEmoji,
            onPick = onPickEmoji,
            onDismiss = actions.onDismissEmojiPicker,
            visible = visible,
            subtitle = mealName,
        )
    }

/**
 * Writes the modified node's layout coordinates into anchor.screen on each global layout. It then
 * installs a pointer handler keyed only on anchor, so new isOpen or close lambdas do not restart
 * it. Callers therefore pass lambdas that read rememberUpdatedState values.
 */
private fun Modifier.closesPickerOnTapOutside(
    anchor: PickerAnchor,
    isOpen: () -> Boolean,
    close: () -> Unit,
): Modifier =
    onGloballyPositioned { anchor.screen = it }.pointerInput(anchor) {
        // Each pointer gesture goes to the overload that takes isOpen, anchor and close, with the
        // same anchor and callbacks each time.
        awaitEachGesture { closesPickerOnTapOutside(isOpen, anchor, close) }
    }

/**
 * Makes a new host each time message changes and shows a non-null message at once with a null
 * second argument. A null message gives a host with nothing shown. Going from message A to message
 * B drops the host that held A.
 */
@Composable
private fun rememberAddedToast(message: String?): ToastHostState =
    remember(message) {
        ToastHostState().also { toastState -> message?.let { toastState.show(ToastMessage(it, null)) } }
    }


/**
 * The day view. The caller's modifier is wrapped so that a tap outside the reaction picker closes
 * it, and the wrapped modifier goes to the scaffold.
 */
@Composable
fun DayPlanContent(
    state: DayPlanUiState,
    modifier: Modifier,
    actions: DayPlanActions,
    toastHost: (@Composable BoxScope.() -> Unit)?,
    toastState: ToastHostState? = null,
) {
    // The pager is created first, so its target and current page exist before the header, strip
    // and pages read them.
    val pager = rememberDayPager(state)
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()

    // activeState is the state for the page the pager shows now, falling back to the incoming
    // state when dayAt has none. During a slide it switches when PagerState.currentPage changes,
    // so the title and progress follow the visible page and not the requested day.
    val activeState = pager.dayAt(pager.pager.currentPage) ?: state
    val day = activeState.day
    val listState = rememberLazyListState()
    // atTop drives the floating pill. The State object itself goes to SuggestAPlanSlot, so only
    // that slot reads it.
    val atTop = rememberAtTop(listState)

    // Anchor of the reaction picker — tap-outside closes it.
    val anchor = remember { PickerAnchor() }
    // 열려 있는 dish row (mutual-exclusive, id,side) — 한 번에 하나만.
    var openDish by remember { mutableStateOf<Pair<String, SwipeSide>?>(null) }
    // 날짜가 바뀌면 열린 스와이프를 닫는다.
    LaunchedEffect(state.dayNumber) { openDish = null }
    // One-time swipe hint; whether it is pending is read once and remembered.
    val hint = rememberDishSwipeHint()
    val showSwipeHint = remember { hint.pending }
    // 한 인스턴스의 dish row 스와이프 상태(열림 단일화 + 힌트).
    val rows = DishRows(
        open = openDish,
        onOpen = remember { { id -> openDish = id } },
        nudge = showSwipeHint,
        nudged = remember(hint) { hint::shown },
    )

    // 리액션 피커가 열려 있으면 시스템 뒤로가기로는 *피커*만 닫는다.
    val reactionOpen = rememberUpdatedState(state.reactionPickerSlot != null)
    // rememberUpdatedState lets the back handler and the tap-outside lambdas read the newest flag
    // and dismiss callback without being rebuilt when they change.
    val onDismissReactionPicker = rememberUpdatedState(actions.onDismissReactionPicker)
    // Enabled only while a reaction picker slot is set. While it is off, back presses go to
    // whatever handler comes next.
    BackHandler(enabled = reactionOpen.value) { onDismissReactionPicker.value() }

    // Close the anchored picker when tapping outside it.
    val closeOnTapOutside = modifier.closesPickerOnTapOutside(
        anchor,
        isOpen = remember(reactionOpen) { { reactionOpen.value } },
        close = remember(onDismissReactionPicker) { { onDismissReactionPicker.value() } },
    )

    // A toastState from the caller wins; otherwise a host is built from state.undoToast. The
    // overlay draws toastHost first and then the emoji sheet, so the sheet sits on top.
    VelnoTraScaffold(
        modifier = closeOnTapOutside,
        bottomBar = PlanTabBar,
        floatingAction = { SuggestAPlanSlot(actions, atTop) },
        toastHostState = toastState ?: rememberAddedToast(state.undoToast),
        overlay = withEmojiPicker(state, actions, toastHost),
    ) { padding ->
        val shrinkPx = with(LocalDensity.current) { DaysShrinkDistance.toPx() }
        // 0 until the third item scrolls, then grows to 1 over DaysShrinkDistance.
        val daysShrink = remember(listState, shrinkPx) {
            derivedStateOf {
                // With shrinkPx 96 (48.dp at density 2), item 2 scrolled by 48 px gives 0.5, by
                // 200 px it is clamped to 1, item 3 or later gives 1, and items 0 and 1 give 0.
                // derivedStateOf only notifies readers when this fraction changes.
                if (listState.firstVisibleItemIndex > 2) {
                    1f
                } else if (listState.firstVisibleItemIndex == 2) {
                    (listState.firstVisibleItemScrollOffset / shrinkPx).coerceIn(0f, 1f)
                } else {
                    0f
                }
            }
        }
        // The list and the photo share one full-size Box. The photo composes after the list, so it
        // draws above it.
        Box(Modifier.fillMaxSize()) {
            // The bottom padding goes in as content padding, so the last items can scroll clear of
            // the bottom bar. The top padding moves the whole list below the top area.
            ScreenColumn(
                contentPadding = PaddingValues(bottom = padding.calculateBottomPadding()),
                modifier = Modifier.padding(top = padding.calculateTopPadding()),
                state = listState,
                refreshState = state.refresh,
                onRefresh = actions.onRefresh,
                refreshLabel = stringResource(R.string.plan_refresh_detail),
            ) {
                // The page state and the incoming state are both passed. The header, week
                // navigator and day strip use activeState (named weekLabels there), while the
                // filter and notice rows use the incoming state.
                screenColumnContent(
                    state,
                    actions,
                    activeState,
                    daysShrink,
                    motion,
                    reducedMotion,
                    day,
                    pager,
                    anchor,
                    rows,
                )
            }
            // Gets the same listState as the list, so the photo follows its scroll.
            PlanPhotoUnderClock(listState)
        }
    }
}

/**
 * Reads showPill.value inside its own composable, so changes to atTop recompose only this slot.
 */
@Composable
private fun SuggestAPlanSlot(actions: DayPlanActions, showPill: State<Boolean>) {
  SuggestAPlanPill(actions.onSuggestAPlan, showPill.value)
}

/**
 * Declares the lazy items of the day list. It is not itself composable. The header and
 * week-navigator items have no key, so they are tracked by position, and the position of every
 * later item shifts by one when the filter row appears.
 */
private fun LazyListScope.screenColumnContent(
  lists: DayPlanUiState,
  actions: DayPlanActions,
  weekLabels: DayPlanUiState,
  stripReverse: State<Float>,
  motion: VelnoTraMotion,
  reduceMotion: Boolean,
  selectedDay: PlanDay,
  dayPager: DayPager,
  pickerSelection: PickerAnchor,
  store: DishRows,
) {
  // Choosing index 0 does nothing here, since the day view is already shown, and 1 calls
  // onShowWeek. onClick is null unless showToday is set, which hides the Today pill.
  item {
    // Header with the selected day's date; Today is offered only while
    // showToday is set, and choosing tab 1 opens the week.
    PlanHeader(
      title = dateText(
        selectedDay.on,
        DateStyle.WeekdayCommaLineDayMonth).resolve(),
      onClick =
          actions.onToday.takeIf { weekLabels.showToday },
      selectedId = weekLabels.dayNumber,
      selectedIndex = 0,
      onPageSelected = remember(actions) {
        { which: Int -> if (which == 1) actions.onShowWeek() }
      },
    )
  }
  // Suggestions filter row, only when there are suggestions.
  lists.suggestionsCount?.takeIf { it > 0 }?.let { plannedCount ->
    item("filter") {
      // The "filter" item exists only for a positive count; both null and 0 leave it out of the
      // list entirely.
      suggestionsFilterItem(suggestionsCount = plannedCount, actions = actions)
    }
  }

  // Week navigator with the week's label and date range, when a week label is set.
  item {
    // Without a weekLabel this item is an empty gutter column. A missing weekRange shows an empty
    // subtitle.
    Column(
      modifier = Modifier.gutter(),
      verticalArrangement = Arrangement.spacedBy(14.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      weekLabels.weekLabel?.let { label ->
        WeekNavigator(
          title = label.resolve(),
          subtitle = weekLabels.weekRange?.resolve() ?: "",
          onPrevious = actions.onPreviousWeek,
          onNext = actions.onNextWeek,
          position = weekLabels.weekNumber,
        )
      }
    }
  }
  // Day strip, pinned while the list scrolls.
  stickyHeader("days") {
    // Gets the shrink State and not its value, so only the sticky header re-reads it as the list
    // scrolls.
    stickyDaysHeader(stripReverse, weekLabels, motion, reduceMotion, selectedDay, dayPager, actions)
  }

  // Notice row, when there is one.
  lists.notice?.let { noteNotice ->
    item("notice") {
      // Forwards the day notice with the day actions' notice callbacks.
      noticeItem(
        notice = noteNotice,
        actions = actions
      )
    }
  }

  // Day pages in a horizontal pager; user swiping is off, the pager state moves it.
  item("day") {
    // Pins the pager to the page height reported by the day pager, if there is one.
    val pagerState = dayPager.pager
    // When dayPager.height() returns h, both the minimum and maximum height are set to h, so the
    // pager is exactly h tall whatever each page holds; with h = 1200 the pager measures 1200.
    // When it returns null, the constraints pass through unchanged.
    val pagerSizeModifier = Modifier
      .fillMaxWidth()
      .layout { measurable, constraints ->
        val h = dayPager.height()
        val measured = measurable.measure(
          if (h == null) constraints else constraints.copy(minHeight = h, maxHeight = h),
        )
        layout(measured.width, measured.height) { measured.place(0, 0) }
      }
    // beyondViewportPageCount = 1 keeps one neighbouring page composed on each side, so the day
    // next door is already measured before a one-page slide. With user scrolling off, only
    // rememberDayPager's scrolls move the pager. Top alignment keeps shorter pages against the top
    // edge.
    HorizontalPager(
      state = pagerState,
      modifier = pagerSizeModifier,
      beyondViewportPageCount = 1,
      verticalAlignment = Alignment.Top,
      userScrollEnabled = false,
    ) { page ->
      pagerPage(
        dayPager,
        actions,
        pickerSelection,
        store,
        page,
      )
    }
  }
}

/**
 * Shows the filter row with the count. Only onShowSuggestions comes from actions, and isSelected
 * is fixed to false.
 */
@Composable
private fun LazyItemScope.suggestionsFilterItem(suggestionsCount: Int, actions: DayPlanActions) {
  val onBrowseAll: () -> Unit = remember {
    {}
  }
  SuggestionsFilterRow(
    count = suggestionsCount,
    isSelected = false,
    onShowAll = onBrowseAll,
    onShowSuggestions = actions.onShowSuggestions,
    modifier = Modifier.gutter(),
  )

}

// Part of the day plan screen: the sticky week header with its day strip and progress line, the
// notice row, and one page of the day pager.
@Composable
private fun stickyDaysHeader(
    shrink: State<Float>,
    uiState: DayPlanUiState,
    motion: VelnoTraMotion,
    reduceMotion: Boolean,
    day: PlanDay,
    pager: DayPager,
    actions: DayPlanActions,
) {
    // The delegate reads shrink inside this composable, so scrolling recomposes only the header.
    // The top and bottom padding grow with it: none at 0, half of spacing.sm at 0.5, all of it at
    // 1.
    val collapse by shrink
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(VelnoTraTheme.colors.background)
            .gutter()
            .padding(
                top = VelnoTraTheme.spacing.sm * collapse,
                bottom = VelnoTraTheme.spacing.sm * collapse,
            ),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // contentKey is the week's Monday, so picking another day in the same week updates the
        // content in place. Moving to another week runs slideAlong, in the forward direction when
        // the new Monday is later.
        AnimatedContent(
            targetState = uiState,
            transitionSpec = {
                slideAlong(targetState.weekNumber > initialState.weekNumber, motion, reduceMotion)
            },
            label = "days",
            contentKey = { it.weekNumber },
        ) { s ->
            val weekRange = s.weekRange
            // When pager.pick returns null for this week range, the strip gets a DayPick with both
            // index arguments set to the selected day index and 0f.
            DayStrip(
                pillsOf(s),
                s.selectedDayIndex,
                actions.onSelectDay,
                collapse = collapse,
                pick = { pager.pick(weekRange) ?: DayPick(s.selectedDayIndex, s.selectedDayIndex, 0f) },
            )
        }
        // Uses the active page's day: planned meals out of all its meal slots.
        PlanProgressLine(
            day.plannedCount,
            day.meals.size,
            Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
        )
    }
}

/**
 * Forwards onNoticeAction and onDismissNotice to NoticeFor.
 */
@Composable
private fun noticeItem(notice: PlanNotice, actions: DayPlanActions) =
    NoticeFor(notice, actions.onNoticeAction, actions.onDismissNotice)

@Composable
private fun pagerPage(
    pager: DayPager,
    actions: DayPlanActions,
    anchor: PickerAnchor,
    rows: DishRows,
    page: Int,
) {
    // dayAt gives null for a page that has no state yet, and that page then shows only the loading
    // skeleton.
    val state = pager.dayAt(page)
    // The unbounded wrapContentHeight lets the page measure at its own height even while the pager
    // forces a fixed one. onSizeChanged therefore reports the content's natural height and not the
    // pinned value.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(Alignment.Top, unbounded = true)
            // Report each page's height so the pager can size itself.
            .onSizeChanged { size -> pager.measured(page, size.height) },
    ) {
        if (state == null) {
            SkeletonGroup(
                stringResource(R.string.plan_day_loading),
                Modifier.gutter(),
            ) { }
        } else {
            // Only the target page gets the real rows and the coach line; other pages get
            // rows with nudge set to false, so an off-screen day never nudges its rows.
            DayBody(
                state,
                actions,
                anchor,
                if (page == pager.target) rows else rows.copy(nudge = false),
                page == pager.target,
            )
        }
    }
}

/**
 * Shows one day's page. coachEnabled defaults to false, so only callers that pass true, namely the
 * target page, can show the coach mark.
 */
@Composable
private fun DayBody(
    state: DayPlanUiState,
    actions: DayPlanActions,
    anchor: PickerAnchor,
    rows: DishRows,
    coachEnabled: Boolean = false,
) {
    val day = state.day
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.section),
    ) {
        // The decide banner is read here but renders nothing in this column.
        state.decideBanner
        // Loading shows three skeleton meal cards, Failed shows an error with an optional retry,
        // and Ready shows the meals.
        when (val loadStatus = state.status) {
            is PlanLoadStatus.Loading -> SkeletonGroup(
                label = loadStatus.label.resolve(),
                modifier = Modifier.gutter(),
            ) {
                SkeletonMealCards(count = 3)
            }
            // Retry is offered only when the failure is retryable.
            is PlanLoadStatus.Failed -> ErrorState(
                title = loadStatus.title.resolve(),
                body = loadStatus.body.resolve(),
                modifier = Modifier.gutter(),
                onRetry = if (loadStatus.retryable) actions.onRetry else null,
            )
            // partition keeps the meal order inside both lists. For example, today with nowSlot at
            // lunch puts a breakfast that has a dish into earlyDone, while a breakfast with no
            // dish stays pending, because isDone requires a dish.
            PlanLoadStatus.Ready -> {
                // Earlier = planned meals already done; the rest stay pending.
                val (earlyDone, pending) = day.meals
                    .partition { it.isDone(state) }
                // EarlierCard is only called with a non-empty list, which its first() relies on.
                if (earlyDone.isNotEmpty()) EarlierCard(state, earlyDone, actions)
                // The nudge goes on the first pending slot that already has a dish.
                val nudgeSlot = pending.firstOrNull { it.dish != null }?.slot?.takeIf { rows.nudge }
                // The coach line shows only on today, and only when the day is not past.
                val coachSlot = if (coachEnabled && state.day.isToday && !state.isPast) coachSlot(pending, state.nowSlot) else null
                // When every meal is done, the pending column is left out and only the earlier
                // card shows.
                if (pending.isNotEmpty()) {
                    Column(Modifier, verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
                        // key(meal.slot) ties each SlotCard's remembered state to its slot, so
                        // when a meal moves into the earlier card, the remaining cards keep their
                        // own state.
                        pending.forEach { meal ->
                            key(meal.slot) {
                                // Only nudgeSlot gets nudge = true. nudgeSlot is null when
                                // rows.nudge is false, so a page handed rows with nudge off nudges
                                // none of its slots.
                                SlotCard(
                                    meal = meal,
                                    state = state,
                                    actions = actions,
                                    anchor = anchor,
                                    rows = rows.copy(nudge = meal.slot == nudgeSlot),
                                    coachMarked = meal.slot == coachSlot,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps each week day to a strip pill: a short weekday label, the date's toString() text, a
 * coverage level and a spoken name built from planned and total.
 */
@Composable
private fun pillsOf(state: DayPlanUiState): List<DayPillUi> = state.weekDays.map { p ->
    DayPillUi(
        weekday = dateText(p.on, DateStyle.ShortWeekday).resolve(),
        date = p.date.toString(),
        coverage = when (p.planned) {
            // planned == total is checked first, so 3 of 3 is Full, 0 of 3 is None and 1 of 3 is
            // Partial, and a day with 0 of 0 also counts as Full.
            p.total -> DayCoverage.Full
            0 -> DayCoverage.None
            else -> DayCoverage.Partial
        },
        accessibleName = dayPillName(
            day = pillSpokenDay(p.on),
            planned = p.planned,
            total = p.total,
        ).resolve(),
    )
}

// Epoch day of the Monday that starts the week of this state's day.
private val DayPlanUiState.weekNumber: Long
    get() = LocalDate.ofEpochDay(dayNumber)
        .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toEpochDay()

// ── Notices ────────────────────────────────────────────────────────────────────

/** An inline notice for [n], with an optional action button when it has an action label. */
@Composable
fun NoticeFor(
    n: PlanNotice,
    onAction: () -> Unit,
    onDismiss: () -> Unit,
) = InlineNotice(
    title = n.title.resolve(),
    body = n.body.resolve(),
    modifier = Modifier.gutter(),
    icon = VelnoTraIcons.Refresh,
    action = n.actionLabel?.let { NoticeAction.Button(it.resolve(), onAction) },
    onDismiss = onDismiss,
)

// ── Earlier meals ──────────────────────────────────────────────────────────────

/** Whether this meal is already done — eaten, or the day itself (or now, if today) has moved past it. */
private fun PlannedMeal.isDone(s: DayPlanUiState): Boolean =
    dish != null && (eaten || s.isPast || (s.day.isToday && s.nowSlot != null && slot < s.nowSlot))

/**
 * Whether this meal can currently be edited: never on a past day; otherwise only by
 * an admin, or when the meal is yours.
 */
private fun PlannedMeal.canEdit(s: DayPlanUiState): Boolean =
    !s.isPast && (s.isAdmin || plannedBy?.isYou == true)

/** What tapping this meal's card does (pure — see [CardTap]). */
internal fun PlannedMeal.cardTap(state: DayPlanUiState): CardTap = when {
    // The order matters. Editing wins; otherwise a past day gives None and any other day gives
    // Suggest. A non-admin looking at someone else's meal on a future day gets Suggest, and an
    // admin on a past day gets None, because canEdit is false on past days.
    canEdit(state) -> CardTap.Edit
    state.isPast -> CardTap.None
    else -> CardTap.Suggest
}

/**
 * The card can be collapsed only when collapseEarlier is set and the day is not past, so a past
 * day always shows the full list.
 */
@Composable
private fun EarlierCard(s: DayPlanUiState, earlier: List<PlannedMeal>, actions: DayPlanActions) {
    // The eyebrow says "earlier today" on today and the eaten label on other days.
    val today = stringResource(if (s.day.isToday) R.string.plan_earlier_today else R.string.plan_earlier_eaten)
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()
    AnimatedContent(
        targetState = s.collapseEarlier && !s.isPast,
        transitionSpec = {
            if (reducedMotion) {
                // With reduced motion, the swap has no fade and the size change snaps.
                EnterTransition.None togetherWith ExitTransition.None using
                    SizeTransform(clip = false) { _, _ -> snap() }
            } else {
                // The new content fades in after waiting half of motion.quick, while the old
                // content fades out over motion.quick. The size animates over motion.standard
                // without clipping.
                fadeIn(
                    animationSpec = tween(
                        durationMillis = motion.standard,
                        delayMillis = motion.quick / 2,
                        easing = motion.easeEnter,
                    ),
                    initialAlpha = 0f,
                ) togetherWith fadeOut(
                    animationSpec = tween(
                        durationMillis = motion.quick,
                        easing = motion.easeExit,
                    ),
                    targetAlpha = 0f,
                ) using
                    SizeTransform(clip = false) { _, _ ->
                        tween(durationMillis = motion.standard, easing = motion.easeStandard)
                    }
            }
        },
        label = "earlier today",
    ) { collapsed ->
        if (collapsed) {
            // The summary names the first done meal and counts the rest: three done meals show the
            // first one plus 2.
            val first = earlier.first()
            CollapsedSummaryCard(
                eyebrow = today,
                text = mealAndDish(first.slot, first.dish?.name.orEmpty(), earlier.size - 1).resolve(),
                actionLabel = stringResource(R.string.plan_show),
                onAction = actions.onToggleEarlier,
                modifier = Modifier.gutter(),
                painter = first.dish?.painter(),
                dishDescription = first.dish?.name,
            )
        } else {
            PastMealsCard(
                eyebrow = today,
                meals = earlier.map { meal ->
                    val dish = meal.dish!!
                    // meal.dish!! above relies on isDone, which only puts meals with a dish into
                    // this list.
                    PastMealUi(
                        slot = meal.slot.labelText.resolve(),
                        dishName = dish.name,
                        photo = dish.painter(),
                        sides = meal.sidesLine?.resolve(),
                        editLabel = if (meal.canEdit(s)) {
                            // An edit label is given only when canEdit allows it; null leaves the
                            // row with no edit entry.
                            textResource(R.string.plan_edit_meal, meal.slot.inSentenceText.resolve())
                        } else {
                            null
                        },
                    )
                },
                modifier = Modifier.gutter(),
                // A past day's card can't be collapsed.
                onHide = if (s.isPast) null else actions.onToggleEarlier,
                onOpen = { actions.onOpenMeal(earlier[it].slot) },
                onEdit = { actions.onAddToSlot(earlier[it].slot) },
            )
        }
    }
}

/**
 * Card for one meal slot: an empty slot with its add hint and pending suggestions, or the
 * planned dish with its reactions, optionally anchoring the reaction picker.
 */
@Composable
private fun SlotCard(
    meal: PlannedMeal,
    state: DayPlanUiState,
    actions: DayPlanActions,
    anchor: PickerAnchor,
    rows: DishRows,
    /** When true, the add-dish hint carries the first-run coach mark. */
    coachMarked: Boolean = false,
) {
    // Draws one slot's card: an empty slot first, then the planned-dish card.
    val slot = meal.slot
    // A slot is "now" only on today and only when it equals nowSlot.
    val isNow = state.day.isToday && state.nowSlot == slot
    val dish = meal.dish
    // An empty slot is drawn here and the function returns early; everything after this branch can
    // use a non-null dish.
    if (dish == null) {
        val future = !state.isPast
        val pending = meal.suggestions.filter { it.status == SuggestionStatus.Pending }
        // On a past day the empty card has no open action and no trailing hint.
        MealPlanCard(
            slot = slot.labelText.resolve(),
            modifier = Modifier.gutter(),
            isNow = isNow,
            // Past slots carry no add affordance.
            onOpen = if (future) {
                { actions.onAddToSlot(slot) }
            } else {
                null
            },
            openDescription = textResource(R.string.plan_add_dish_to, slot.inSentenceText.resolve()),
            trailing = if (future) {
                {
                    // Inset the hint by the card padding beyond sm plus half of the
                    // touch target's overhang around the compact control.
                    var hintModifier = Modifier.padding(
                        end = (VelnoTraTheme.spacing.cardPadding - VelnoTraTheme.spacing.sm) +
                            (VelnoTraTheme.sizes.minTouchTarget - VelnoTraTheme.sizes.controlCompact) / 2,
                    )
                    // Only the slot chosen by coachSlot on the target page gets the coach mark,
                    // with step index 1 and the hand shown.
                    if (coachMarked) {
                        hintModifier = hintModifier.coachMark(
                            "plan.slot",
                            textResource(R.string.plan_coach_slot, slot.inSentenceText.resolve()),
                            index = 1,
                            showHand = true,
                        )
                    }
                    AddDishHint(hintModifier)
                }
            } else null,
            bottomPadding = if (future && pending.isEmpty()) {
                VelnoTraTheme.spacing.sm
            } else {
                VelnoTraTheme.spacing.cardPadding
            },
        ) {
            // Past empty slots show a caption in place of the add affordance.
            if (!future) {
                Text(
                    stringResource(R.string.plan_past_slot_empty),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textTertiary,
                )
            }
            // Pending suggestions show even when no dish is planned yet.
            pending.forEach { suggestion ->
                SuggestionFor(
                    suggestion = suggestion,
                    slot = slot,
                    pending = isNow,
                    state = state,
                    actions = actions,
                )
            }
        }
        // Ends the empty-slot case so the planned-dish card below is not drawn as well.
        return
    }
    // canEdit and cardTap both read the past flag and the admin or owner check, so the tap action
    // and its label agree.
    val canEdit = meal.canEdit(state)
    val tap = meal.cardTap(state)
    // None gives a card with no open action; both Edit and Suggest pass the slot to their action.
    val onTap = when (tap) {
        CardTap.None -> null
        CardTap.Suggest -> { -> actions.onSuggest(slot) }
        // Editing reuses the add flow for this slot.
        CardTap.Edit -> { -> actions.onAddToSlot(slot) }
    }
    // The description matches the tap: edit wording when editable, suggest wording otherwise.
    val actionLabel = when {
        canEdit -> textResource(R.string.plan_edit_meal, slot.inSentenceText.resolve())
        else -> textResource(R.string.plan_suggest_title, slot.labelText.resolve())
    }
    // The slot shows the accepted tag when it was just accepted or holds an accepted suggestion.
    val acceptedSuggestion = meal.suggestions.firstOrNull { it.status == SuggestionStatus.Accepted }
    // The accepted tag shows when this slot is the one just accepted, or when any of its
    // suggestions already has Accepted status.
    val accepted = state.acceptedSlot == slot || acceptedSuggestion != null
    val pending = meal.suggestions.filter { it.status == SuggestionStatus.Pending }
    val myEmoji = meal.reactions.firstOrNull { it.mine }?.emoji
    // The reaction picker badge appears only on the slot that matches reactionPickerSlot, so at
    // most one card shows it.
    MealPlanCard(
        slot = slot.labelText.resolve(),
        modifier = Modifier.gutter(),
        isNow = isNow,
        tag = if (accepted) stringResource(R.string.plan_tag_accepted) else null,
        badge = if (state.reactionPickerSlot == slot) {
            {
                slotCardPicker(myEmoji, actions, slot, anchor)
            }
        } else null,
        bottomPadding = if (pending.isEmpty()) 0.dp else VelnoTraTheme.spacing.cardPadding,
        footer = {
            val rowHeight = VelnoTraTheme.sizes.controlCompact
            val reactions = meal.reactions.map { reaction ->
                ReactionUi(reaction.emoji, reaction.label.resolve(), reaction.count, reaction.mine)
            }
            ReactionBar(
                reactions,
                { r -> actions.onShowReactions(slot, r.emoji) },
                { actions.onReact(slot) },
                Modifier
                    .padding(end = VelnoTraTheme.spacing.cardPadding - VelnoTraTheme.spacing.sm)
                    .layout { measurable, constraints ->
                        // Lay the bar out at most one compact control tall, centred vertically.
                        val placeable = measurable.measure(constraints.copy(minHeight = 0))
                        // The bar is capped at one compact control height and centred. A 40 px
                        // tall bar in a 32 px row gets height 32 and is placed at (32 − 40) / 2 =
                        // −4, so it spills evenly above and below.
                        val height = min(placeable.height, rowHeight.roundToPx())
                        layout(placeable.width, height) {
                            placeable.place(0, (height - placeable.height) / 2)
                        }
                    },
            )
        },
        onOpen = onTap,
        openDescription = actionLabel,
    ) {
        // Each dish row gets the same tap action and label as the card. The card's isNow value is
        // passed on as the accent flag.
        slotCardDishes(meal, rows, onTap, actionLabel, isNow, pending, actions, canEdit, slot, state)
    }
}

/**
 * Shows the reaction picker and writes its layout coordinates into anchor.coordinates; the anchor
 * is shared with the screen-level tap-outside handler.
 */
@Composable
private fun BoxScope.slotCardPicker(
    selected: String?,
    actions: DayPlanActions,
    slot: MealSlot,
    anchor: PickerAnchor,
) {
    val mod = Modifier.onGloballyPositioned { anchor.coordinates = it }
    ReactionPicker(
        selected = selected,
        modifier = mod,
        onPick = { actions.onPickReaction(slot, it.emoji) },
        onMore = { actions.onMoreReactions(slot) },
    )
}

@Composable
private fun ColumnScope.slotCardDishes(
    meal: PlannedMeal,
    rows: DishRows,
    onAddMeal: (() -> Unit)?,
    dishZoneTitle: String,
    emptyAccented: Boolean,
    suggestions: List<Suggestion>,
    actions: DayPlanActions,
    editable: Boolean,
    slot: MealSlot,
    state: DayPlanUiState,
) {
    // A dish without an itemId gets a key from its index and name; a second dish "Rice" becomes
    // "1:Rice", so two unnamed rows with the same name stay apart.
    val dishes = meal.dishes.mapIndexed { index, dish ->
        val stableId = dish.itemId ?: "$index:${dish.dish.name}"
        DishRowUi(
            key = stableId,
            name = dish.dish.name,
            startActions = listOf(
                SwipeAction(
                    label = stringResource(R.string.plan_dish_discover),
                    icon = VelnoTraIcons.compass,
                    onClick = { actions.onDiscoverDish(dish) },
                    tone = SwipeActionTone.Discover,
                ),
            ),
            endActions =
                if (editable) {
                    // Removing a dish is offered only when the meal is editable; otherwise the end
                    // side has no actions.
                    listOf(
                        SwipeAction(
                            label = textResource(R.string.plan_dish_remove_action, dish.dish.name),
                            icon = VelnoTraIcons.trash,
                            onClick = { actions.onRemoveDish(slot, dish) },
                            tone = SwipeActionTone.Remove,
                        ),
                    )
                } else {
                    emptyList()
                },
            onRecipe = dish.takeIf { it.hasRecipe }?.let { planned ->
                { actions.onOpenDishRecipe(slot, planned) }
            },
        )
    }
    // Every row shares one open swipe state, so opening one reports through rows.onOpen and the
    // single stored pair changes. The first row carries one hint when the nudge is on.
    PlannedDishRows(
        dishes = dishes,
        swipeOpen = rows.open,
        onOpenChange = rows.onOpen,
        onOpen = onAddMeal,
        openLabel = dishZoneTitle,
        background =
            if (emptyAccented) {
                // An empty card in the current slot uses the accent tint.
                VelnoTraTheme.colors.accentTint
            } else {
                VelnoTraTheme.colors.surface
            },
        firstRowHints = if (rows.nudge) 1 else 0,
        showDivider = suggestions.isNotEmpty(),
        topPadding = VelnoTraTheme.spacing.xs,
        lastBottomPadding = if (suggestions.isEmpty()) VelnoTraTheme.spacing.xs else 0.dp,
    )
    // SlotCardNudge runs only for the one slot that DayBody marked.
    if (rows.nudge) {
        // Runs the nudge once each time this branch enters composition with these rows.
        SlotCardNudge(rows)
    }
    // The accent flag, set when the slot is now, is passed as pending, which changes what an admin
    // sees in the meta line.
    suggestions.forEach { suggestion -> SuggestionFor(suggestion, slot, emptyAccented, state, actions) }
}

/**
 * One suggestion row. A suggestion with a strip is shown by FamilySuggestionStrip instead, and
 * everything below is skipped.
 */
@Composable
private fun SuggestionFor(
    suggestion: Suggestion,
    slot: MealSlot,
    pending: Boolean,
    state: DayPlanUiState,
    actions: DayPlanActions,
) {
    // Family suggestions come with their own strip.
    if (suggestion.strip != null) {
        // state.isAdmin is passed as canDecide, so only admins get the keep and accept buttons on
        // a strip.
        FamilySuggestionStrip(suggestion, slot, state.isAdmin, actions)
        return
    }
    // The viewer's own suggestion shows the localised "you" name; anyone else's shows the
    // suggester's first name.
    val you = suggestion.by.isYou
    val who = if (you) youAsName.resolve() else suggestion.by.firstName
    SuggestionRow(
        who,
        suggestion.dish.name,
        suggestionByline(suggestion).resolve(),
        acceptLabel = stringResource(
            if (you) {
                // The viewer's own suggestion is checked first, so an admin sees Withdraw on their
                // own suggestion and Accept only on other people's; non-admins see Like.
                R.string.plan_suggestion_withdraw
            } else if (state.isAdmin) {
                R.string.plan_suggestion_accept
            } else {
                R.string.plan_suggestion_like
            },
        ),
        onAccept = remember(you, state, actions, slot, suggestion) {
            {
                // Follows the same order as the label, so the action always matches the button
                // text.
                when {
                    you -> actions.onWithdrawSuggestion(slot, suggestion)
                    state.isAdmin -> actions.onAcceptSuggestion(slot, suggestion)
                    else -> actions.onLikeSuggestion(slot, suggestion)
                }
            }
        },
        onOpen = remember(actions, slot, suggestion) {
            { actions.onOpenSuggestion(slot, suggestion) }
        },
        meta = when {

            // Your own suggestion shows "waiting for admin". An admin sees "waiting for you" when
            // flagPending is set or the slot is now; otherwise there is no meta line.
            you -> stringResource(R.string.plan_suggestion_waiting_admin)
            state.isAdmin && (state.flagPending || pending) ->
                stringResource(R.string.plan_suggestion_waiting_you)
            else -> null
        },
    )
}

// This file shows part of the day plan screen. It holds the body that fills the scaffold
// with the week's lazy list: header, filter, progress, notices, status and the day cards.
// Used here, declared in other parts:
//   @Composable fun PlanHeader(title: String, onToday: (() -> Unit)?, weekNumber: Long?, integer: Int?, onShowDay: (Int) -> Unit)
//   @Composable fun PlanPhotoUnderClock(list: LazyListState)
//   @Composable private fun WeekDay(day: PlanDay, index: Int, uiState: WeekPlanUiState, actions: WeekPlanActions)
@Composable
fun WeekPlanContent(
    uiState: WeekPlanUiState,
    modifier: Modifier,
    actions: WeekPlanActions,
    overlay: @Composable BoxScope.() -> Unit,
    toastState: ToastHostState? = null,
) {
    // The week list's scroll state is shared with the photo drawn over it.
    val lazyListState = rememberLazyListState()

    // A toastState from the caller wins; otherwise a fresh host is remembered. There is no
    // floating action here.
    VelnoTraScaffold(
        modifier = modifier.fillMaxSize(),
        bottomBar = PlanTabBar,
        toastHostState = toastState ?: rememberToastHostState(),
        overlay = overlay,
    ) { scaffoldPadding ->
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
        // The content lambda is remembered against uiState and actions, so the item set is rebuilt
        // only when one of them changes.
        ScreenColumn(
            contentPadding = PaddingValues(bottom = scaffoldPadding.calculateBottomPadding()),
            modifier = Modifier
                .padding(top = scaffoldPadding.calculateTopPadding()),
            state = lazyListState,
            refreshState = uiState.refresh,
            onRefresh = actions.onRefresh,
            refreshLabel = stringResource(R.string.plan_refresh_detail),
            content = remember<LazyListScope.() -> Unit>(uiState, actions) {
                {
                    // Scrolling header
                    item {
                        // In the week view, choosing 0 calls onShowDay and choosing 1 does
                        // nothing.
                        PlanHeader(
                            title = uiState.title.resolve(),
                            onClick = actions.onToday.takeIf { uiState.showToday },
                            selectedId = uiState.weekNumber,
                            selectedIndex = 1,
                            onPageSelected = remember(actions) {
                                { index: Int -> if (index == 0) actions.onShowDay() }
                            },
                        )
                    }
                    // As in the day view, a null or zero count leaves the filter item out.
                    uiState.suggestionsCount
                        ?.takeIf { it > 0 }
                        ?.let { suggestionsCount ->
                            item(key = "filter") {
                                SuggestionsFilterRow(
                                    count = suggestionsCount,
                                    isSelected = false,
                                    onShowAll = {},
                                    onShowSuggestions = actions.onShowSuggestions,
                                    modifier = Modifier.gutter(),
                                )
                            }
                        }
                    // Sticky week bar. The opaque background keeps day rows from
                    // showing through while pinned.
                    stickyHeader(key = "week") {
                        // The vertical xs padding is fixed here, unlike the day header's padding,
                        // which grows with scroll.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(VelnoTraTheme.colors.background)
                                .gutter()
                                .padding(vertical = VelnoTraTheme.spacing.xs),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                        ) {
                            // The same text is both the navigator subtitle and the progress bar's
                            // spoken description.
                            val progressText = weekProgress(uiState.planned, uiState.total).resolve()
                            WeekNavigator(
                                title = uiState.rangeLabel.resolve(),
                                subtitle = progressText,
                                onPrevious = actions.onPreviousWeek,
                                onNext = actions.onNextWeek,
                                position = uiState.weekNumber,
                            )
                            // Week-planned proportion
                            LinearProgress(
                                progress = if (uiState.total != 0) {
                                    // For 5 of 14 planned, the bar shows 5 / 14 ≈ 0.357. With a
                                    // total of 0, the bar shows 0f.
                                    uiState.planned.toFloat() / uiState.total
                                } else 0f,
                                contentDescription = progressText,
                            )
                        }
                    }
                    uiState.notice?.let { notice ->
                        item(key = "notice") {
                            // In the week view the notice's action is wired to onRetry.
                            NoticeFor(notice, actions.onRetry, actions.onDismissNotice)
                        }
                    }
                    (uiState.status as? PlanLoadStatus.Loading)?.let { loading ->
                        item(key = "status") {
                            // Loading and Failed both use the key "status"; the status is one or
                            // the other, so the key appears at most once.
                            SkeletonGroup(
                                label = loading.label.resolve(),
                                modifier = Modifier.gutter(),
                            ) {
                                // Skeleton cards use SkeletonMealCards' default count here, unlike
                                // the day view, which asks for 3.
                                SkeletonMealCards()
                            }
                        }
                    }
                    (uiState.status as? PlanLoadStatus.Failed)?.let { failed ->
                        item(key = "status") {
                            // Retry is offered only for a retryable failure.
                            ErrorState(
                                title = failed.title.resolve(),
                                body = failed.body.resolve(),
                                modifier = Modifier.gutter(),
                                onRetry = actions.onRetry.takeIf { failed.retryable },
                            )
                        }
                    }
                    // Days are drawn only when the status is Ready. Each is keyed by its date
                    // text, so expanding or collapsing one keeps the others' item state.
                    if (uiState.status == PlanLoadStatus.Ready) {
                        // Each day is its own lazy item
                        itemsIndexed(
                            items = uiState.days,
                            key = { _, day -> day.on.toString() },
                        ) { index, day ->
                            // A fully eaten past day collapses into a one-line summary
                            // unless expanded; today and incomplete days stay expanded
                            val isCollapsed = !day.isToday &&
                                day.meals.isNotEmpty() &&
                                day.meals.all { it.eaten } &&
                                index !in uiState.expandedPastDays
                            // A non-today day whose meals are all eaten collapses unless its index
                            // is in expandedPastDays. Today never collapses, and a day with no
                            // meals never collapses, because the list must be non-empty.
                            if (isCollapsed) {
                                // The meal count is passed twice: once to choose the plural form
                                // and once as the number in the text.
                                CollapsedSummaryCard(
                                    eyebrow = day.shortName.resolve(),
                                    text = pluralStringResource(
                                        R.plurals.plan_week_day_eaten,
                                        day.meals.size, day.meals.size,
                                    ),
                                    actionLabel = stringResource(R.string.plan_show),
                                    onAction = remember(actions, index) {
                                        { actions.onTogglePastDay(index) }
                                    },
                                    modifier = Modifier.gutter(),
                                )
                            } else {
                                // Gets the day's list index, which every tap reports back.
                                WeekDay(
                                    day = day,
                                    dayIndex = index,
                                    state = uiState,
                                    actions = actions,
                                )
                            }
                        }
                    }
                    // The empty-week door appears only when both planner doors are shown and next
                    // week is empty. Its detail text is pluralised on this week's total.
                    if (uiState.showPlannerDoors && uiState.nextWeekEmpty) {
                        item {
                            EmptyWeekDoor(
                                title = stringResource(R.string.plan_week_empty_title),
                                detail = pluralStringResource(
                                    R.plurals.plan_week_empty_detail,
                                    uiState.total, uiState.total,
                                ),
                                actionLabel = stringResource(R.string.plan_week_empty_action),
                                onAction = actions.onSuggestAPlan,
                                modifier = Modifier.gutter(),
                            )
                        }
                    }
                }
            },
        )
        // Photo overlay drawn above the list, tied to its scroll state.
        PlanPhotoUnderClock(lazyListState)
        }
    }
}

/**
 * One day's [WeekDayCard] in the week plan. Derives the card's slot rail when it composes and
 * reports taps through [actions].
 */
@Composable
private fun WeekDay(day: PlanDay, dayIndex: Int, state: WeekPlanUiState, actions: WeekPlanActions) {
    // Builds one slot row per meal in order, keyed by the slot's key, which the add-dish tap later
    // turns back into a slot.
    val mealCards = day.meals.map { meal ->
        WeekSlotUi(
            key = meal.slot.key,
            slot = meal.slot.labelText.resolve(),
            dishName = meal.dish?.name,
            sides = meal.sidesLine?.resolve(),
            plannedBy = meal.plannedBy?.firstName,
            suggestions = meal.suggestions.size,
            // Only today's meal in the current slot is marked as now.
            now = day.isToday && state.nowSlot == meal.slot,
            eaten = meal.eaten,
        )
    }
    // A card key that mealSlotOf cannot match drops the add tap. Dishes can be added to every
    // day whose index is absent from state.pastDays.
    WeekDayCard(
        title = day.shortName.resolve(),
        plannedLabel = weekDayPlanned(day.plannedCount, day.meals.size).resolve(),
        slots = mealCards,
        onOpenDay = { actions.onOpenDay(dayIndex) },
        onAddDish = { card -> mealSlotOf(card.key)?.let { actions.onAddDish(dayIndex, it) } },
        modifier = Modifier.gutter(),
        isToday = day.isToday,
        canAddDish = dayIndex !in state.pastDays,
    )
}

/**
 * Previews the week screen with sample data inside the theme.
 */
@VelnoTraScreenPreviews
@Composable
internal fun WeekPreview() = VelnoTraTheme {
    // Uses the sample week state.
    WeekPlanScreen(PlanSamples.week)
}

/**
 * Previews the day screen with today's sample state.
 */
@VelnoTraScreenPreviews
@Composable
private fun DayPreview() = VelnoTraTheme {
    // Uses today's sample state.
    DayPlanScreen(PlanSamples.today)
}

/** The day's summary "doors". */
@VelnoTraScreenPreviews
@Composable
private fun DayDoorsPreview() = VelnoTraTheme {
    // The day with its planner doors shown.
    DayPlanScreen(PlanSamples.todayWithPlannerDoors)
}

// Shows a family member's suggestion for a slot; renders nothing when the suggestion has no strip.
// Withdraw and accept are only offered when canDecide is true.
@Composable
fun FamilySuggestionStrip(
    s: Suggestion,
    slot: MealSlot,
    canDecide: Boolean,
    actions: DayPlanActions,
) {
    // A suggestion without a strip draws nothing and returns.
    val strip = s.strip ?: return
    // The face takes the suggester's first name and the strip's photo URL. The reaction totals map
    // one to one from the strip's reactions.
    SuggestionStrip(
        face = SuggestionFace(s.by.firstName, strip.photoUrl),
        who = strip.who.resolve(),
        text = strip.text.resolve(),
        dishName = s.dish.name,
        totals = strip.reactions.map {
            // Each total keeps its emoji, count and whether the viewer is among the reactors.
            SuggestionReactionTotal(it.emoji, it.count, it.mine)
        },
        onReact = remember(s, actions) {
            { emoji: String -> actions.onReactToSuggestion(s, emoji) }
        },
        onKeep = if (canDecide) {
            // The keep button calls onWithdrawSuggestion for this slot and suggestion.
            remember(slot, s, actions) {
                { actions.onWithdrawSuggestion(slot, s) }
            }
        } else {
            // Without canDecide the strip has no keep button.
            null
        },
        onAccept = if (canDecide) {
            // Accepting passes this slot and suggestion on. The callback is remembered against the
            // same three values as the keep callback.
            remember(actions, slot, s) {
                { actions.onAcceptSuggestion(slot, s) }
            }
        } else {
            // Without canDecide the strip has no accept button.
            null
        },
        onOpenDish = remember(slot, s, actions) {
            { actions.onOpenSuggestion(slot, s) }
        },
        onAddReaction = remember(s, actions) {
            { actions.onMoreSuggestionEmoji(s) }
        },
        onShowReactions = remember(s, actions) {
            { emoji: String? -> actions.onShowSuggestionReactions(s, emoji) }

        },
    )
}
