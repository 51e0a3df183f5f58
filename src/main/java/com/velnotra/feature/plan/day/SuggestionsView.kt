/*
 * Renders the plan suggestions screen as a single lazy list inside the app scaffold: a header with
 * a day/week toggle, a group filter row, an optional notice, a status item, then one block of meal
 * cards per day. PlanSuggestionsScreen reads everything from PlanSuggestionsUiState and sends
 * screen-level input back through PlanSuggestionsActions. Dish-level input goes through
 * DayPlanActions, which is passed down unchanged to SuggestedMealCard and then to each
 * FamilySuggestionStrip. One lazy list state is shared by the list and by the photo overlay drawn
 * above it, so both follow the same scroll position.
 */
package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.meal.MealPicture
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.suggest.SuggestionsFilterRow
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.ownPhoto
import com.velnotra.feature.plan.R
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.textResource
import com.velnotra.model.text.resolve

/**
 * "Suggestions": a day|week toggle and, per day, each meal with its sides and the family's
 * suggested dishes for that slot, each of which can be added to the plan.
 */
@Composable
fun PlanSuggestionsScreen(
  state: PlanSuggestionsUiState,
  actions: PlanSuggestionsActions,
  /** Actions on the day's plan (e.g. adding a dish). */
  dayActions: DayPlanActions,
  modifier: Modifier = Modifier,
  /** Optional floating control handed to the scaffold. */
  floatingAction: (@Composable BoxScope.() -> Unit)? = null,
  toastHostState: ToastHostState? = null,
) {
  // This state is handed to both ScreenColumn and PlanPhotoUnderClock, which is what ties the
  // overlay to the list's scroll.
  val listState = rememberLazyListState()
  // Use the given toast host when there is one; otherwise remember a local one.
  val snackbarHostState = toastHostState ?: rememberToastHostState()

  // There is no top bar: the header is the first list item, so it scrolls away with the content.
  VelnoTraScaffold(
    modifier = modifier,
    bottomBar = suggestionsTabBarLambda,
    toastHostState = snackbarHostState,
    overlay = floatingAction,
  ) { padding ->
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
      // The scaffold padding is split. The top inset becomes outer padding on the list, while the
      // bottom inset goes into contentPadding.
      ScreenColumn(
        contentPadding = PaddingValues(bottom = padding.calculateBottomPadding()),
        modifier = Modifier.padding(top = padding.calculateTopPadding()),
        state = listState,
      ) {
        item {
          // Tab index 1 means week and 0 means day. The callback maps the index back the same way,
          // so any value other than 1 selects the day view.
          PlanHeader(
            title = stringResource(R.string.plan_suggestions_title),
            selectedIndex = if (state.showWeek) 1 else 0,
            onPageSelected = { if (it == 1) actions.onShowWeek() else actions.onShowDay() },
          )
        }

        // The group scope row; picking a single group isn't wired up.
        item(key = "filter") {
          // The group count comes from state.count, and shared is always true on this screen.
          SuggestionsFilterRow(
            count = state.count,
            isSelected = true,
            onShowAll = actions.onShowAll,
            onShowSuggestions = {},
            modifier = Modifier.gutter(),
          )
        }

        // The notice item exists only while state.notice is non-null. Its toast callback does
        // nothing here; dismissing it goes to actions.onDismissNotice.
        state.notice?.let { notice ->
          item(key = "notice") { NoticeFor(notice, onAction = {}, onDismiss = actions.onDismissNotice) }
        }

        // Loading / error / empty state.
        when (val status = state.status) {
          is PlanLoadStatus.Loading ->
            item(key = "status") {
              // Loading and Failed both use the key "status". Only one branch runs per
              // composition, so the key stays unique.
              SkeletonGroup(
                label = resolve(status.label),
                modifier = Modifier.gutter(),
                content = skeletonRowsLambda,
              )
            }
          is PlanLoadStatus.Failed ->
            item(key = "status") {
              ErrorState(
                title = resolve(status.title),
                body = resolve(status.body),
                modifier = Modifier.gutter(),
              )
            }
          // Ready adds an item only when there are no days. The days themselves are listed below
          // under every status, so a skeleton or error can sit above days that are already loaded.
          PlanLoadStatus.Ready ->
            if (state.days.isEmpty()) item(key = "empty", content = emptyStateLambda)
        }

        // Each item's key is the date's string form, so this relies on every date appearing only
        // once in state.days.
        state.days.forEach { day ->
          item(key = day.date.toString()) {
            Column(
              modifier = Modifier.gutter(),
              verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
              // Day heading in weekday-and-day style, inset 4dp so it lines up with the cards'
              // rounded edges.
              Text(
                resolve(dateText(day.date, DateStyle.WeekdayDay)),
                style = VelnoTraTheme.typography.captionStrong,
                color = VelnoTraTheme.colors.textTertiary,
                modifier = Modifier.padding(horizontal = 4.dp),
              )
              // Every meal card gets the same isAdmin flag and dayActions. The card never changes
              // either one; it only passes them on.
              day.meals.forEach { meal ->
                SuggestedMealCard(meal, isAdmin = state.isAdmin, dayActions = dayActions)
              }
            }
          }
        }
      }

      // Drawn above the list, following its scroll state.
      PlanPhotoUnderClock(listState)
    }
  }
}

/**
 * One meal of a day: photo, slot, dish name and sides on top, with the family suggestions
 * stacked under it.
 */
@Composable
private fun SuggestedMealCard(
  meal: PlanSuggestionsUiState.Meal,
  isAdmin: Boolean,
  dayActions: DayPlanActions,
) {
  val colors = VelnoTraTheme.colors
  // The card is a rounded 24dp surface with card elevation and 12dp of inner padding, with 10dp
  // between the header row and each suggestion strip.
  Column(
    modifier =
      Modifier.fillMaxWidth()
        .velnoTraSurface(
          color = colors.surface,
          shape = RoundedCornerShape(24.dp),
          elevation = VelnoTraTheme.elevation.card,
        )
        .padding(12.dp),
    verticalArrangement = Arrangement.spacedBy(10.dp),
  ) {
    // The photo and the placeholder circle are both 56dp, so the text column starts at the same
    // offset whether or not a dish is planned.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
      // The dish's own photo when there is a dish; a plain placeholder circle otherwise.
      meal.dish?.let { MealPicture(slot = meal.slot, painter = it.ownPhoto(), size = 56.dp) }
        ?: Box(
          Modifier.size(56.dp)
            .velnoTraSurface(
              color = colors.surfaceSoft,
              shape = CircleShape,
              borderColor = colors.hairline,
            )
        )
      Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // The slot label, such as the meal's slot name, is shown as an eyebrow above the dish
        // name.
        Eyebrow(resolve(meal.slot.labelText), color = colors.accentText)
        // With no dish, the "nothing planned" string appears in the tertiary colour. Either text
        // is kept to one line and ellipsized.
        Text(
          text = meal.dish?.name ?: stringResource(R.string.plan_suggestions_nothing_planned),
          style = VelnoTraTheme.typography.dishRow,
          color = if (meal.dish != null) colors.textPrimary else colors.textTertiary,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
        // The sides line is shown only when there are sides. Their names are joined by namesText
        // and inserted into the plan_suggestions_with string.
        if (meal.sides.isNotEmpty()) {
          Text(
            textResource(
              R.string.plan_suggestions_with,
              resolve(namesText(meal.sides)),
            ),
            style = VelnoTraTheme.typography.caption,
            color = colors.textTertiary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
          )
        }
      }
    }

    // One strip per suggestion, stacked under the header row. An empty suggestions list leaves
    // just the header.
    meal.suggestions.forEach { suggestion ->
      FamilySuggestionStrip(
        s = suggestion,
        slot = meal.slot,
        canDecide = isAdmin,
        actions = dayActions,
      )
    }
  }
}
