package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.State

/**
 * Each read of value registers with the current snapshot observer, so changes trigger
 * recomposition.
 */
private fun openPlanSceneFlag(state: State<Boolean>) = state.value

private fun findDishSceneFlag(state: State<Boolean>) = state.value

private fun suggestSceneFirstFlag(state: State<Boolean>) = state.value

private fun suggestSceneSecondFlag(state: State<Boolean>) = state.value

private fun addSheetCount(state: State<Int>) = state.value

private fun addSheetFlag(state: State<Boolean>) = state.value
