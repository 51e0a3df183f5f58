package com.velnotra.feature.recipes.cooksnap

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val PAGE_PAD = 24.dp

// Header of the arrange screen: back button, done/next action, title and step label.
@Composable
private fun AnimatedVisibilityScope.cookArrangeBody(
    pagerState: androidx.compose.foundation.pager.PagerState,
    steps: List<CountdownStep>,
    isOverview: Boolean,
    fastStart: Boolean,
    onBack: () -> Unit,
    onCreate: () -> Unit,
    scope: CoroutineScope,
    moving: androidx.compose.runtime.MutableState<Boolean>,
) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top) {
        Row(
            modifier = Modifier
                .gutter()
                .padding(top = VelnoTraTheme.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RoundIconButton(
                icon = VelnoTraIcons.ChevronLeft,
                contentDescription = stringResource(R.string.cook_back),
                onClick = onBack,
            )
            Spacer(Modifier.weight(1f))
            // While moving, neither action button is shown. In overview, Done leaves through
            // onBack, the same as the back button.
            if (!moving.value && isOverview) {
                VelnoTraButton(
                    text = stringResource(R.string.cook_arrange_done),
                    onClick = onBack,
                    size = ButtonSize.Medium,
                    leadingIcon = VelnoTraIcons.Check,
                )
            } else if (!moving.value) {
                val label = stringResource(if (fastStart) R.string.cook_create else R.string.cook_next)
                // Creates on the last step, otherwise advances the pager.
                val onNext: () -> Unit = remember(fastStart, onCreate, scope, pagerState) {
                    {
                        if (fastStart) {
                            onCreate()
                        } else {
                            // A page index equal to steps.size shows the add label in the eyebrow,
                            // so Next can land past the last step.
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                        }
                    }
                }
                // With no steps, neither creating nor advancing is offered.
                VelnoTraButton(
                    text = label,
                    onClick = onNext,
                    size = ButtonSize.Medium,
                    trailingIcon = if (fastStart) null else VelnoTraIcons.ArrowRight,
                    enabled = steps.isNotEmpty(),
                )
            }
        }

        Text(
            modifier = Modifier
                .gutter()
                .padding(top = VelnoTraTheme.spacing.sm, bottom = VelnoTraTheme.spacing.md),
            text = stringResource(R.string.cook_arrange_title),
            style = VelnoTraTheme.typography.recipeTitle,
            color = VelnoTraTheme.colors.textPrimary,
        )
        // Moving overrides the page text. Pages before steps.size show a 1-based count: page 2 of
        // 5 steps reads as step 3 of 5. Any later page, or any page when steps is empty, shows the
        // add label.
        val eyebrowText = when {
            moving.value -> stringResource(R.string.cook_arrange_move_title)
            pagerState.currentPage < steps.size -> stringResource(
                R.string.cook_step_of,
                pagerState.currentPage + 1,
                steps.size,
            )
            else -> stringResource(R.string.cook_add_label)
        }
        Text(
            modifier = Modifier
                .padding(horizontal = PAGE_PAD)
                .padding(bottom = 10.dp),
            text = eyebrowText,
            style = VelnoTraTheme.typography.label,
            color = if (moving.value) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textSecondary,
        )
    }
}

// Hides the layer while moving or while a card is lifted.
private fun cookArrangeAlpha(
    lifted: Int?,
    moving: MutableState<Boolean>,
    graphicsLayer: GraphicsLayerScope,
) {
    // Any non-null lifted index hides the layer, including 0.
    val gone = moving.value || lifted != null
    // Alpha only changes drawing, so the layer keeps its space in the layout.
    graphicsLayer.alpha = if (gone) 0f else 1f
}
