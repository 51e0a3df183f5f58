package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.cookTimeChip
import com.velnotra.feature.recipes.live.prepTimeChip
import com.velnotra.feature.recipes.live.WriteRecipeUiState
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// Review step: the key figures as chips, then the ingredient and step lists with their add buttons.
@Composable
private fun ReviewStep(
    state: WriteRecipeUiState,
    actions: WriteRecipeActions,
) {
    val colors = VelnoTraTheme.colors
    Title(
        title = stringResource(R.string.recipes_write_review_title),
        body = stringResource(R.string.recipes_write_review_body),
    )
    // ── Chiffres clés (modifiables) ───────────────────────────────────
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // The prep and cook chips are left out when their minutes are null; all three chips open
        // the same time editor.
        state.prepMinutes?.let { Chip(prepTimeChip(it).resolve(), onClick = actions.onEditTime) }
        state.cookMinutes?.let { Chip(cookTimeChip(it).resolve(), onClick = actions.onEditTime) }
        // Unlike the time chips, this chip is always shown: with no servings it falls back to the
        // add-time label and passes true as the third argument.
        val servingsLabel = state.servings?.let {
            stringResource(R.string.recipes_write_serves, it)
        } ?: stringResource(R.string.recipes_write_add_time)
        Chip(servingsLabel, onClick = actions.onEditTime, state.servings == null)
    }
    // ── Ingrédients ───────────────────────────────────────────────────
    Section(
        title = stringResource(R.string.recipes_write_ingredients_section),
        subtitle = state.ingredients.size.toString(),
    )
    // An empty ingredient list draws no rows, while the section subtitle still shows "0".
    Lines(state.ingredients.size) { index ->
        val ingredient = state.ingredients[index]
        // Caches the click lambda per index and actions instance, so each row keeps the same
        // onClick across recompositions and gets a new one only when either key changes.
        val onEdit = remember(index, actions) { { actions.onEditIngredient(index) } }
        LineRow(
            onClick = onEdit,
            unsure = ingredient.unsure,
            description = textResource(
                R.string.recipes_write_change_action,
                ingredient.name,
            ),
        ) {
            // The fixed 72.dp width keeps ingredient names aligned across rows whether or not the
            // dot is shown and however long the quantity is.
            Row(
                modifier = Modifier.width(72.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (ingredient.unsure) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(colors.accent, CircleShape),
                    )
                }
                // A blank quantity shows "?" only for unsure ingredients, otherwise nothing.
                Text(
                    text = ingredient.line.ifBlank { if (ingredient.unsure) "?" else "" },
                    color = colors.accentText,
                    style = VelnoTraTheme.typography.quantity,
                )
            }
            // Weight 1f gives the name the remaining width, which pushes the how-much prompt to
            // the row's end.
            Text(
                text = ingredient.name,
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.body,
            )
            if (ingredient.unsure) {
                Text(
                    text = stringResource(R.string.recipes_write_how_much),
                    color = colors.accentText,
                    style = VelnoTraTheme.typography.captionStrong,
                )
            }
        }
    }
    VelnoTraButton(
        text = stringResource(R.string.recipes_write_add_ingredient),
        onClick = actions.onAddIngredient,
        style = ButtonStyle.Soft,
        size = ButtonSize.Compact,
    )
    // ── Étapes ────────────────────────────────────────────────────────
    Section(
        title = stringResource(R.string.recipes_write_steps_section),
        subtitle = pluralStringResource(
            R.plurals.recipes_write_steps_count,
            state.steps.size,
            state.steps.size,
        ),
    )
    Lines(state.steps.size) { index ->
        val onEdit = remember(index, actions) { { actions.onEditStep(index) } }
        LineRow(
            onClick = onEdit,
            unsure = false,
            description = stringResource(R.string.recipes_write_change_step_action, index + 1),
        ) {
            reviewStepLineContent(colors, state, index, this)
        }
    }
    VelnoTraButton(
        text = stringResource(R.string.recipes_write_add_step),
        onClick = actions.onAddStep,
        style = ButtonStyle.Soft,
        size = ButtonSize.Compact,
    )
}
