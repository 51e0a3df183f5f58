package com.velnotra.feature.grocery.ui

import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.FloatingActionPill
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve

/** Scroll offset, in pixels, within which the first item still counts as the top of the list. */
private const val FOLD_AFTER_PX = 24

private const val WEEK_GLIDE_MS = 380
private const val WORDS_IN_MS = 220
private const val WORDS_OUT_MS = 110

private val VIEW_FADE_IN = tween<Float>(durationMillis = 220, delayMillis = 90)
private val VIEW_FADE_OUT = tween<Float>(durationMillis = 90)

private val SECTION_GAP = 18.dp

/** The grocery list screen: header, list body, the add button and the "used in" sheet. */
@Composable
fun GroceryListScreen(
    state: GroceryUiState,
    modifier: Modifier = Modifier,
    actions: GroceryActions = GroceryActions(),
    sheet: GrocerySheet? = null,
    refreshState: RefreshState = RefreshState(),
) {
    // One list state drives both the scrolling column and the top check, so the add button always
    // follows the list actually shown.
    val listState = rememberLazyListState()
    // True while the list sits at its top; drives the add button's state.
    val atTop by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < FOLD_AFTER_PX } }
    val choices = rememberMustHaveChoices(state.title)
    // The item whose "used in" sheet is open, kept across recreation.
    var selectedUsedIn by rememberSaveable { mutableStateOf<String?>(null) }
    // Held quantities are kept only in memory, unlike the saveable selection, so they are lost
    // when the screen is recreated. Every refresh also clears them.
    val held = remember { mutableStateMapOf<String, Boolean>() }
    val hint = rememberBellHint()
    // UsedInSheet is always composed and gets null while no item is selected.
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = {},
        floatingActionButton = {
            FloatingActionPill(stringResource(R.string.grocery_add_item), VelnoTraIcons.Plus, actions.onAddItem, isShown = atTop)
        },
        sheet = {
            sheet?.let { GrocerySheetHost(it) }
            val open = selectedUsedIn?.let { usedIn(state, it) }
            val closeUsedIn = { selectedUsedIn = null }
            UsedInSheet(usedIn = open, onDismiss = closeUsedIn)
        },
    ) { padding ->
        val onRefresh = actions.onRefresh
        // The refresh wrapper is rebuilt only when onRefresh changes. A null action is passed on
        // as null.
        ScreenColumn(
            padding = padding,
            listState = listState,
            bottomPad = 0.dp,
            refreshState = refreshState,
            onRefresh = if (onRefresh == null) null else remember(onRefresh) { {
                // Drop the held quantities before reloading.
                held.clear()
                onRefresh()
            } },
            refreshLabel = stringResource(R.string.grocery_refresh_detail),
        ) {
            // The header is item 0, so the add button shows only while the header is scrolled less
            // than 24 px off the top.
            item { GroceryHeader(state.title.resolve()) }
            listBody(
                state,
                actions,
                choices,
                held,
                hint,
                { selectedUsedIn = it },
            )
        }
    }
}
