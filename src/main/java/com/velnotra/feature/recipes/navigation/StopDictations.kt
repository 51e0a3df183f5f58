package com.velnotra.feature.recipes.navigation

import androidx.compose.runtime.State
import com.velnotra.feature.recipes.live.WriteRecipeUiState
import com.velnotra.feature.recipes.live.WriteStep

/** Stops the text box dictation, and the talk dictation unless the Talk step is showing. */
private suspend fun stopDictations(talk: Dictation, box: Dictation, state: State<WriteRecipeUiState>) {
    val onTalkStep = state.value.step == WriteStep.Talk
    // Talk dictation keeps running on the Talk step; the box dictation always stops.
    if (!onTalkStep) talk.stop()
    box.stop()
}
