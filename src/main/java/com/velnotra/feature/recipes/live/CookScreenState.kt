package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.importing.CookAlongUiState
import com.velnotra.feature.recipes.ui.LoadStatus

/** Everything the cooking screen draws. */
data class CookScreenState(
    val status: LoadStatus,
    val cook: CookAlongUiState? = null,
)
