/*
 * Loads one shared recipe through FamilySharing and publishes it as a UI state flow. A private
 * pair of the recipe and a screen status is the single source of truth, and each change to it
 * passes through render into state. Construction starts a load right away. Until a recipe arrives,
 * render builds a placeholder from the family name and dish name passed in.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.profile.FamilySharing
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.feature.profile.ui.SharedRecipeUiState
import com.velnotra.model.Dish
import com.velnotra.model.family.SharedRecipe
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One shared recipe, loaded by share id and dish `ref`. The mapping ([render]) is
 * split from the load.
 */
class SharedRecipeViewModel(private val sharing: FamilySharing, private val mapper: ProfileUiMapper, private val shareId: String, private val ref: String, private val familyName: String, private val name: String) : ViewModel() {
  /**
   * Holds the last loaded recipe, null until the first success, together with the current status.
   */
  private val model = MutableStateFlow<Pair<SharedRecipe?, ScreenStatus>>(null to ScreenStatus.Loading)
  /**
   * The initial value is rendered synchronously from model.value, so state has a value at once;
   * Eagerly keeps mapping updates even with no collectors.
   */
  val state: StateFlow<SharedRecipeUiState> = model.map(::render).stateIn(viewModelScope, SharingStarted.Eagerly, render(model.value))
  init {
    // Runs after model is initialized, which load reads and updates.
    load()
  }
  /** Reloads the recipe; a failure keeps the last loaded recipe and only sets an error status. */
  fun load() {
    // Status switches to Loading before the request, while any recipe already shown stays visible.
    model.update({ (recipe, _) -> recipe to ScreenStatus.Loading })
    viewModelScope.launch {
      // Success replaces the whole pair; a failure keeps the recipe and turns the error into a
      // status for LoadTarget.TheRecipe.
      when (val outcome = sharing.recipe(shareId, ref)) {
        is Outcome.Success -> model.value = outcome.value to ScreenStatus.Ready
        is Outcome.Failure -> model.update({ (recipe, _) -> recipe to outcome.error.loadStatus(LoadTarget.TheRecipe) })
      }
    }
  }
  private fun render(m: Pair<SharedRecipe?, ScreenStatus>): SharedRecipeUiState {
    val (recipe, status) = m
    // The mapper's state gets the current status copied in; with no recipe, the fallback pairs
    // Dish(name) with empty text and empty lists.
    return recipe?.let { mapper.sharedRecipe(it, familyName).copy(status = status) }
      ?: SharedRecipeUiState(familyName, Dish(name), uiText(R.string.their_recipe_no_level), rawText(""), "", emptyList(), emptyList(), emptyList(), emptyList(), null, status)
  }
}
