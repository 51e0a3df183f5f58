/*
 * Wraps dish rows in a swipe row whose end side reveals an edit action, with one open row shared
 * across all rows through openRow and onOpenRow. The caller owns openRow; each row derives its
 * revealed side from it and reports swipes back through onOpenRow, so opening one row replaces the
 * open id and so closes whichever row was open before.
 */
package com.velnotra.feature.plan.add

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.key
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.foundation.SwipeAction
import com.velnotra.designsystem.component.foundation.SwipeBothWaysRow
import com.velnotra.designsystem.component.foundation.SwipeSide
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.plan.R
import com.velnotra.model.Dish

/**
 * Rows wrapped in a swipe that reveals an edit action for the dish.
 * One row holds its reveal at a time; opening a row closes the previous.
 */
@Stable
internal class EditSwipe(
    private val openRow: String?,
    private val onOpenRow: (String?) -> Unit,
    private val state: AddDishUiState,
    private val actions: AddDishActions,
) {
    /**
     * A null [mealId] renders the row bare. Rows are keyed by their mealId
     * so one row's reveal state can't move onto another row when rows
     * above are removed.
     */
    @Composable
    fun Item(
        mealId: String?,
        dish: Dish,
        content: @Composable () -> Unit,
    ) {
        // Rows without a meal id get no swipe, no key and no hint.
        if (mealId == null) {
            content()
            return
        }
        key(mealId) {
            // Only the end side carries an action; the hint nonce reaches just the row named by
            // state.swipeHint, and every other row gets 0.
            SwipeBothWaysRow(
                startActions = emptyList(),
                endActions =
                    listOf(
                        SwipeAction(
                            label = stringResource(R.string.plan_add_swipe_edit),
                            icon = VelnoTraIcons.pencil,
                            onClick = { actions.onEditDish(dish) },
                        ),
                    ),
                openSide = if (openRow == mealId) SwipeSide.End else null,
                onOpenChange = { side ->
                    onOpenRow(
                        when (side) {
                            // A close reported by a row that isn't the open one leaves openRow as
                            // it is, so it can't shut another row's reveal.
                            null -> if (openRow == mealId) null else openRow
                            else -> mealId
                        },
                    )
                    if (side != null) actions.onSwipeLearned()
                },
                hint = state.swipeHint?.takeIf { it.mealId == mealId }?.nonce ?: 0,
                content = content,
            )
        }
    }
}
