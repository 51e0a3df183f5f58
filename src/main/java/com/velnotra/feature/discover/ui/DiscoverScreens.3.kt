package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.SearchIdea

/**
 * Height of the loading track in dp. The Box below always takes this height, shown or not.
 */
private const val LOADING_TRACK_HEIGHT_DP = 2

/** Tipp auf eine Idee: Auswahl zurücksetzen, Tastatur schließen, Idee weitergeben. */
private fun onIdeaClick(
    keyboard: SoftwareKeyboardController?,
    actions: SuggestActions,
    exploreBy: MutableState<ExploreBy?>,
    idea: SearchIdea,
) {
    // Clears the explore-by choice first, so actions.onIdea runs with exploreBy already null.
    exploreBy.value = null
    // With no keyboard controller, only the hide is skipped; the idea is still passed on.
    keyboard?.hide()
    actions.onIdea(idea)
}

@Composable
private fun SearchTypingContent(
    state: SuggestUiState,
    keyboard: SoftwareKeyboardController?,
    exploreBy: MutableState<ExploreBy?>,
    ideas: List<SearchIdea>,
    actions: SuggestActions,
    focus: FocusRequester,
    padding: PaddingValues,
) {
    // Outer padding comes first; imePadding then keeps the list bottom above the open keyboard.
    Column(Modifier.padding(padding).fillMaxSize().imePadding()) {
        Row(
            modifier = Modifier
                .gutter()
                .padding(top = VelnoTraTheme.spacing.lg, bottom = VelnoTraTheme.spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The field takes the width left after the cancel button. Submit hides the keyboard,
            // when there is a controller, before actions.onSubmit.
            SearchField(
                value = state.query,
                onValueChange = actions.onQueryChange,
                placeholder = stringResource(R.string.search_placeholder),
                modifier = Modifier.weight(1f),
                contentDescription = stringResource(R.string.search_field_label),
                onClear = actions.onClear,
                onSubmit = { keyboard?.hide(); actions.onSubmit() },
                focusRequester = focus,
            )
            TextLinkButton(
                stringResource(R.string.search_cancel),
                actions.onCancel,
                underline = false,
            )
        }
        // Ladeleiste: der Platz bleibt auch ohne Laden reserviert.
        Box(
            modifier = Modifier.fillMaxWidth().height(LOADING_TRACK_HEIGHT_DP.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Only the indicator toggles, so the list start does not move when loading begins or
            // ends.
            if (state.loading) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = VelnoTraTheme.colors.accent,
                    trackColor = VelnoTraTheme.colors.accentTint,
                )
            }
        }
        // Resolved here, because the LazyColumn builder is not composable and cannot call
        // stringResource.
        val ideasTitle = stringResource(R.string.search_ideas_title)
        // Null when quietLine gives no line; the args fill the placeholders of the resource.
        val quietText = quietLine(state.phase, state.shownFor)?.let { (res, args) ->
            stringResource(res, *args)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = VelnoTraTheme.spacing.xxxl),
        ) {
            buildSearchResults(
                state, ideas, keyboard, exploreBy, ideasTitle, actions, quietText,
            )
        }
    }
}
