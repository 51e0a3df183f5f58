package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.profile.R
import com.velnotra.model.text.textResource

/**
 * Dismissing the sheet calls onCloseSheet.
 */
@Composable
fun BoxScope.SendRecipeSheet(
    visible: Boolean,
    state: SendRecipeUiState,
    actions: FollowActions,
) {
    // The body lambda is remembered on state and actions, so a new instance is built only when
    // either changes. A new state, such as each query or note edit, still rebuilds it.
    VelnoTraModalSheet(
        visible = visible,
        onDismiss = actions.onCloseSheet,
        title = textResource(R.string.send_recipe_title, state.recipe),
        maxHeightFraction = 0.86f,
        showNav = false,
        hugContent = true,
        lazyContent = true,
        searchBar = {
            SearchField(
                query = state.query,
                onQueryChange = actions.onQuery,
                placeholder = stringResource(R.string.follow_search),
                modifier = Modifier.gutter(),
                tone = FieldTone.InCard,
                // The clear action is only offered while there is a query to clear.
                onClear = if (state.query.isNotEmpty()) remember(actions) { { actions.onQuery("") } } else null,
                keyboardCapitalization = KeyboardCapitalization.Words,
            )
        },
        content = remember(state, actions) { { sendBody(state, actions) } },
        bottomAction = {
            VelnoTraTextField(
                value = state.note,
                onValueChange = actions.onNote,
                hint = stringResource(R.string.send_recipe_note),
                modifier = Modifier.fillMaxWidth(),
            )
            val label = if (state.picked == 0) stringResource(R.string.send_recipe_pick) else {
                // The count is passed twice: once to pick the plural form and once as the format
                // argument. Zero never reaches this resource because it has its own pick prompt,
                // which matches the button being disabled.
                pluralStringResource(R.plurals.send_recipe_send, state.picked, state.picked)
            }
            FamilyInviteButton(
                label = label, onClick = actions.onSend,
                modifier = Modifier.fillMaxWidth(),
                enabled = state.picked > 0, iconAfter = VelnoTraIcons.send,
            )
        },
    )
}
