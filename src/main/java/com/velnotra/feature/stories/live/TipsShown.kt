package com.velnotra.feature.stories.live

import com.velnotra.feature.stories.ui.StoryFamilyUi

/**
 * Story families shown so far.
 */
internal data class TipsShown(val tips: List<StoryFamilyUi> = emptyList())
