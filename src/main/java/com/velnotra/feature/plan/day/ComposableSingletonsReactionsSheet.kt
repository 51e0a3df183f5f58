package com.velnotra.feature.plan.day

import androidx.compose.runtime.Composable

/**
 * Shows [DayReactionsScreen] filled with sample data.
 */
internal val reactionsSheetLambda: @Composable () -> Unit = {
	DayReactionsScreen(
		day = PlanSamples.today,
		reactions = PlanSamples.lunchReactions,
	)
}
