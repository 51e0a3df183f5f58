package com.velnotra.designsystem.component.onboarding

import androidx.annotation.StringRes
import com.velnotra.designsystem.component.shell.MainTab

/** One stop of the guided tour. [tab] is the destination the tutorial visits for this stop. */
data class TourStop(
    val tab: MainTab,
    @StringRes val title: Int,
    @StringRes val body: Int,
)
