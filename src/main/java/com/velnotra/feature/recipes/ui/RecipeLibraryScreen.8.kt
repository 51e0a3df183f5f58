package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import coil3.compose.rememberAsyncImagePainter
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.chip.PersonChip
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.StatusBlock
import com.velnotra.designsystem.component.feedback.StatusTone
import com.velnotra.designsystem.component.foundation.SortRow
import com.velnotra.designsystem.component.recipe.RecipeCookingCard
import com.velnotra.designsystem.component.recipe.RecipeCookingState
import com.velnotra.designsystem.component.recipe.RecipeLibraryCard
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.Dish
import com.velnotra.model.tilePicture
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/*
 * The shelf that lays out the entries for the recipe library: the people chips,
 * the received row, the sort row and the grid of cards, plus the empty and search states.
 */
@Composable
private fun LibraryShelfContent(
  state: RecipeLibraryUiState,
  whose: LibraryWhose,
  list: List<LibraryEntry>,
  sortName: String,
  actions: RecipeLibraryActions,
  onAdd: () -> Unit,
  onClear: () -> Unit,
  filterLabel: String?,
) {
  Column(
    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs),
  ) {
    // Show the People filter only on the Shared tab and only when there is anyone to filter by.
    if (whose == LibraryWhose.Shared && state.people.isNotEmpty()) {
      Row(
        modifier =
          Modifier.fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = VelnoTraTheme.spacing.gutter),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip),
      ) {
        // Everyone is the filter-off state.
        FilterChip(
          label = stringResource(R.string.recipes_library_everyone),
          selected = state.person == null,
          onClick = { actions.onPerson(null) },
        )
        // Tapping the selected person again clears the filter.
        for (person in state.people) {
          PersonChip(
            name = person.name,
            avatar = person.photoUrl?.let { rememberAsyncImagePainter(it) },
            selected = state.person == person.id,
            onClick = { actions.onPerson(person.id.takeUnless { state.person == it }) },
            description = textResource(R.string.recipes_library_from_person_action, person.name),
          )
        }
      }
    }

    // Received recipes sit at the head of the Shared list while not searching.
    if (whose == LibraryWhose.Shared && state.received.isNotEmpty() && !state.searching) {
      ReceivedRow(
        list = state.received,
        onOpen = actions.onOpenReceived,
      )
    }

    // With an empty list on the Shared tab, received recipes present and no search, nothing at all
    // is drawn below the received row.
    if (list.isEmpty()) {
      // With received recipes showing on the Shared tab, the row above stands in for an empty state.
      if (whose != LibraryWhose.Shared || state.received.isEmpty() || state.searching) {
        // Order matters: searching is checked first, so a search with no matches on the Shared tab
        // shows the no-match block rather than the shared-empty state.
        when {
          state.searching ->
            StatusBlock(
              tone = StatusTone.Empty,
              icon = VelnoTraIcons.zoomCancel,
              title = stringResource(R.string.recipes_library_no_match),
              body =
                if (filterLabel != null) {
                  // When a filter is active, both the message and the secondary action name the
                  // filter as well as the search. onClear is the same callback in both cases.
                  textResource(R.string.recipes_library_no_match_in_filter, filterLabel)
                } else {
                  stringResource(R.string.recipes_library_no_match_body)
                },
              modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxl),
              action =
                EmptyAction(
                  stringResource(R.string.recipes_library_add_this),
                  onAdd,
                  VelnoTraIcons.plus,
                ),
              secondary =
                EmptyAction(
                  stringResource(
                    if (filterLabel != null) {
                      R.string.recipes_library_clear_both
                    } else {
                      R.string.recipes_library_clear_search
                    }
                  ),
                  onClear,
                ),
            )
          whose == LibraryWhose.Shared ->
            EmptyState(
              icon = VelnoTraIcons.users,
              title = stringResource(R.string.recipes_library_shared_empty),
              body = stringResource(R.string.recipes_library_shared_empty_body),
              modifier = Modifier.gutter(),
            )
          // An empty library points back at Discover.
          else -> {
            // The composition local is read here in composable scope. The click lambda below
            // cannot read it itself.
            val navigateTab = LocalTabNavigator.current
            StatusBlock(
              tone = StatusTone.Empty,
              icon = VelnoTraIcons.book,
              title = stringResource(R.string.recipes_library_empty),
              body = stringResource(R.string.recipes_library_empty_body),
              modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxl),
              action =
                EmptyAction(
                  stringResource(R.string.recipes_library_add_a_recipe),
                  onAdd,
                  VelnoTraIcons.plus,
                ),
              secondary =
                EmptyAction(
                  stringResource(R.string.recipes_library_browse_discover),
                  { navigateTab(MainTab.Discover) },
                ),
            )
          }
        }
      }
    } else {
      // The sort row shows only when there is at least one entry to sort.
      SortRow(
        label = sortName,
        value = state.sortLabel.resolve(),
        onClick = actions.onSort,
        modifier = Modifier.gutter().padding(horizontal = VelnoTraTheme.spacing.xs),
      )
      Column(
        modifier = Modifier.gutter(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
      ) {
        // Two cards per row.
        list.chunked(2).forEach { row ->
          Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
          ) {
            row.forEach { entry ->
              val recipe = (entry as? LibraryEntry.Done)?.recipe
              // Any entry that is not Done is taken to be Making. The hard cast below throws
              // ClassCastException for any other LibraryEntry kind.
              if (recipe == null) {
                // A recipe still being imported.
                val progress = (entry as LibraryEntry.Making).recipe
                // A null importId makes the tap do nothing. The image appears only when imageUrl
                // is set, and a missing name falls back to an empty dish name for the picture.
                RecipeCookingCard(
                  name = progress.name ?: stringResource(R.string.recipes_library_new_recipe),
                  source = progress.source.resolve(),
                  state =
                    when (progress.state) {
                      // This when is an expression, so a new RecipeInProgress.State will not
                      // compile until it is mapped here. Reading is shown as Cooking.
                      RecipeInProgress.State.Starting -> RecipeCookingState.Starting
                      RecipeInProgress.State.Reading -> RecipeCookingState.Cooking
                      RecipeInProgress.State.ReadyToCheck -> RecipeCookingState.ReadyToCheck
                      RecipeInProgress.State.Failed -> RecipeCookingState.Failed
                    },
                  onClick = {
                    progress.importId?.let(actions.onOpenInProgress)
                  },
                  image = progress.imageUrl?.let { tilePicture(Dish(progress.name.orEmpty(), it)) }?.painter,
                  modifier = Modifier.weight(1f),
                )
              } else if (recipe.key == RecipeArrival.key) {
                // A Done entry whose key equals RecipeArrival.key gets the ArrivingCard, so the
                // favourite and open-recipe actions of the library card never apply to it.
                ArrivingCard(recipe = recipe, actions = actions, modifier = Modifier.weight(1f))
              } else {
                // A null tile leaves the card without an image and falls back to the cutout
                // layout.
                val tile = tilePicture(recipe.dish)
                // fillMaxHeight works with the row's IntrinsicSize.Max height to make both cards
                // in a row as tall as the taller one. The cooking card above only takes the width
                // weight.
                RecipeLibraryCard(
                  name = recipe.name,
                  line = recipe.cardLine.resolve(),
                  image = tile?.painter,
                  favourite = recipe.favourite,
                  onFavouriteChange = { actions.onFavourite(recipe.key, it) },
                  isPublic = recipe.isPublic,
                  // Without a picture the card uses the cutout layout.
                  cutout = tile?.cutout ?: true,
                  onClick = { actions.onOpenRecipe(recipe.key) },
                  modifier = Modifier.weight(1f).fillMaxHeight(),
                  isNew = recipe.isNew,
                )
              }
            }
            // Keeps a lone last card at half width.
            if (row.size == 1) Spacer(Modifier.weight(1f))
          }
        }
      }
    }
  }
}
