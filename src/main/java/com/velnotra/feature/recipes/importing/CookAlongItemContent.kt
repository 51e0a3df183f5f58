package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.importing.CookStepCard
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.recipes.R

/**
 * The index must be within items. Without video, steps are numbered from 1, but onSelectStep takes
 * a zero-based position: step 3 selects index 2. With video, a tap plays the step's watch label
 * instead of selecting it.
 */
fun CookAlongItemContent(
    items: List<CookStep>,
    state: CookAlongUiState,
    actions: ImportedRecipeActions,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val step = items[index]
    if (state.video) {
        CookStepCard(
            stepNumber = step.number,
            text = step.text,
            state = step.state,
            watchLabel = step.watchLabel,
            onWatch = { actions.onPlayVideo(step.watchLabel) },
        )
    } else {
        // Без видео смотреть нечего: тап по шагу выбирает его.
        CookStepCard(
            stepNumber = step.number,
            text = step.text,
            state = step.state,
            watchLabel = "",
            onWatch = {},
            youAreHere = stringResource(R.string.recipes_import_you_are_here),
            checkIcon = VelnoTraIcons.check,
            onStepClick = { actions.onSelectStep(step.number - 1) },
        )
    }
}
