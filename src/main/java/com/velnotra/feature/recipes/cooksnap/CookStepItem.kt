/*
 * Renders a numbered badge for each step in a lazy list. invoke receives an index, looks up that
 * step and passes it to StepBadge with a one-based number. StepBadge stacks the step's photo,
 * clipped and outlined, above a white caption.
 */
package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

private class CookStepItem(private val items: List<CookStep>) {
    @Composable
    fun StepBadge(step: CookStep, number: Int) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Clip and border use the same 12 dp rounded shape, so the white outline follows the
            // photo's rounded corners.
            StepPhoto(
                storeRef = step.photo,
                modifier = Modifier.size(58.dp).clip(RoundedCornerShape(12.dp))
                    .border(2.dp, Color.White, RoundedCornerShape(12.dp)),
            )
            // The step number fills the format argument of the cook_step string resource.
            Text(
                text = stringResource(R.string.cook_step, number),
                style = VelnoTraTheme.typography.fine,
                color = Color.White,
            )
        }
    }

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Index 0 is shown as step 1. An index outside the list throws, as List.get does.
        StepBadge(step = items[i], number = i + 1)
    }
}
