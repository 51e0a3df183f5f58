package com.velnotra.feature.discover.ui

import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.model.discover.SearchIdea

/**
 * One Explore "Popular" chip: the typed [idea] it stands for and the [icon]
 * it shows.
 */
internal class PopularSearch(
    val idea: SearchIdea,
    val icon: VelnoTraIconSpec,
)
