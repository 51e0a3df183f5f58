package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.meal.WeekNavigator
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.suggest.SuggestionsFilterRow
import com.velnotra.designsystem.token.VelnoTraMotion
import com.velnotra.model.PlanDay
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.resolve

@Composable
private fun SuggestAPlanSlot(actions: DayPlanActions, showPill: State<Boolean>) {
  SuggestAPlanPill(actions.onSuggestAPlan, showPill.value)
}

private fun LazyListScope.screenColumnContent(
  lists: DayPlanUiState,
  actions: DayPlanActions,
  weekLabels: DayPlanUiState,
  stripReverse: State<Boolean>,
  motion: VelnoTraMotion,
  reduceMotion: Boolean,
  selectedDay: PlanDay,
  dayPager: DayPager,
  pickerSelection: PickerAnchor,
  store: DishRows,
) {
  item {
    // Header with the selected day's date; Today is offered only while
    // showToday is set, and choosing tab 1 opens the week.
    PlanHeader(
      title = dateText(
        selectedDay.on,
        DateStyle.WeekdayCommaLineDayMonth).resolve(),
      onBrandClick =
          actions.onToday.takeIf { weekLabels.showToday },
      weekday = weekLabels.dayNumber,
      selectedTab = 0,
      onSelectTab = remember(actions) {
        { which: Int -> if (which == 1) actions.onShowWeek() }
      },
    )
  }
  // Suggestions filter row, only when there are suggestions.
  lists.suggestionsCount?.takeIf { it > 0 }?.let { plannedCount ->
    item("filter") {
      suggestionsFilterItem(suggestionsCount = plannedCount, actions = actions)
    }
  }

  // Week navigator with the week's label and date range, when a week label is set.
  item {
    Column(
      modifier = gutter(Modifier),
      verticalArrangement = Arrangement.spacedBy(14.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      // The Column item is emitted even with no week label, leaving an empty gutter slot in the
      // list.
      weekLabels.weekLabel?.let { label ->
        WeekNavigator(
          label = label.resolve(),
          range = weekLabels.weekRange?.resolve() ?: "",
          onPrev = actions.onPreviousWeek,
          onNext = actions.onNextWeek,
          weekNumber = weekLabels.weekNumber,
        )
      }
    }
  }
  // Day strip, pinned while the list scrolls.
  stickyHeader("days") {
    stickyDaysHeader(stripReverse, weekLabels, motion, reduceMotion, selectedDay, dayPager, actions)
  }

  // Notice row, when there is one.
  lists.notice?.let { noteNotice ->
    item("notice") {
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
    val pagerSizeModifier = Modifier
      .fillMaxWidth()
      .layout { measurable, constraints ->
        val h = dayPager.height()
        // With no reported height the pager measures under the list's own constraints; otherwise
        // min and max are both set to h, so every page is forced to exactly that height.
        val measured = measurable.measure(
          if (h == null) constraints else constraints.copy(minHeight = h, maxHeight = h),
        )
        layout(measured.width, measured.height) { measured.place(0, 0) }
      }
    // One page on each side is kept composed so a neighbouring day is ready when the pager state
    // moves to it.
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

@Composable
private fun LazyItemScope.suggestionsFilterItem(suggestionsCount: Int, actions: DayPlanActions) {
  // Remembered so the same no-op instance is passed on every recomposition.
  val onBrowseAll: () -> Unit = remember {
    {}
  }
  SuggestionsFilterRow(
    count = suggestionsCount,
    onlySuggestions = false,
    onBrowseAll = onBrowseAll,
    onRandom = actions.onShowSuggestions,
    modifier = gutter(Modifier),
  )
}
