package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.SkeletonRows
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.plan.R

/**
 * Tab bar with the plan tab selected.
 */
internal val suggestionsTabBarLambda: @Composable () -> Unit = {
	MainTabBar(MainTab.Plan)
}

/**
 * Placeholder rows shown while suggestions load.
 */
internal val skeletonRowsLambda: @Composable ColumnScope.() -> Unit = {
	SkeletonRows(rows = 3, size = 56.dp)
}

/**
 * Shown when there are no suggestions.
 */
internal val emptyStateLambda: @Composable LazyItemScope.() -> Unit = {
	EmptyState(
		icon = VelnoTraIcons.bulb,
		title = stringResource(R.string.plan_suggestions_empty_title),
		body = stringResource(R.string.plan_suggestions_empty_body),
		modifier = Modifier.gutter(),
	)
}
