package com.velnotra.feature.discover.ui

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.FailedPage
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.feature.discover.R
import com.velnotra.feature.discover.live.placedLine
import com.velnotra.feature.recipes.live.InstagramLinks
import com.velnotra.feature.recipes.live.YouTubeLinks
import com.velnotra.feature.recipes.ui.RecipeVideoFrame
import com.velnotra.feature.recipes.ui.RecipeVideoSource
import com.velnotra.feature.recipes.ui.ShownStep
import com.velnotra.feature.recipes.ui.StepViewer
import com.velnotra.model.PrefetchPhotos
import com.velnotra.model.text.resolve

@Composable
fun CuratedRecipeScreen(
    state: CuratedRecipeUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    onSaved: ((String, String) -> Unit)? = null,
    actions: CuratedRecipeActions = CuratedRecipeActions(),
) {
    val toasts = rememberToastHostState()
    // The opened recipe's name when loaded, else the name of the card that opened it.
    val name = state.recipe?.name ?: state.preview.name
    val placedLine = state.placed?.let { placedLine(name, it).resolve() }
    // Resolved here because stringResource is composable and cannot be called inside the effect's
    // coroutine.
    val unreadableLine = stringResource(R.string.recipe_plan_unreadable)
    val messageLine = state.message?.resolve()
    val planUnreadable = state.planUnreadable

    // One toast per change: the message first, else the placed line, else the unreadable-plan
    // line; the state is then told the line was shown.
    LaunchedEffect(messageLine, placedLine, planUnreadable) {
        // The unreadable-plan line is the last fallback and only applies while the flag is set.
        // When all three are null, nothing is shown and onMessageShown is not called.
        val line = messageLine ?: placedLine ?: unreadableLine.takeIf { state.planUnreadable }
        if (line != null) {
            toasts.show(line)
            actions.onMessageShown()
        }
    }

    val preview = state.preview
    val recipe = state.recipe
    val failed = state.status as? PageStatus.Failed
    // The failed page replaces the screen only when no recipe has loaded; a failure after loading
    // keeps the recipe on screen.
    if (failed != null && recipe == null) {
        val openTab = LocalTabNavigator.current
        FailedPage(
            cause = failed.cause,
            title = failed.title.resolve(),
            body = failed.body.resolve(),
            retryable = failed.retryable,
            onBack = onBack,
            modifier = modifier,
            onRetry = onRetry,
            // The failed page still offers a way home.
            onOpenHome = { openTab(MainTab.Home) },
        )
        return
    }

    val listState = rememberLazyListState()
    // derivedStateOf recomposes readers only when the boolean flips, not on every scroll frame.
    val pastHeader by remember {
        derivedStateOf { listState.firstVisibleItemIndex > 0 }
    }
    // 48dp in pixels, e.g. 96px at density 2.0; the top counts as passed once the first item
    // scrolls beyond it.
    val scrollThreshold = with(LocalDensity.current) { 48.dp.toPx() }
    val scrolledPastTop by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > scrollThreshold
        }
    }
    // A missing recipe or URL yields no video id and no shortcode.
    val videoId = YouTubeLinks.videoId(recipe?.videoUrl)
    val youTube = videoId?.let { RecipeVideoSource.YouTube(it) }
    val shortcode = InstagramLinks.shortcode(recipe?.videoUrl)
    val context = LocalContext.current
    var videoPlaying by remember { mutableStateOf(false) }

    // Warm the step photos before they scroll into view.
    PrefetchPhotos(recipe?.stepPhotos?.toSortedMap()?.values?.toList().orEmpty())

    // Index of the step open in the viewer, or null when it is closed; it is saveable so the
    // viewer survives recreation.
    var viewing by rememberSaveable { mutableStateOf<Int?>(null) }
    val onViewStep: (Int) -> Unit = { viewing = it }
    if (recipe != null) {
        // The viewer is shown only while a recipe is loaded, since its steps come from it.
        viewing?.let { index ->
            StepViewer(
                // Step photos are keyed from 1.
                steps = recipe.steps.mapIndexed { i, text -> ShownStep(recipe.stepPhotos[i + 1], text) },
                index = index,
                onDismiss = { viewing = null },
            )
        }
    }

    RecipeVideoFrame(
        youTube,
        onBack,
        null,
        onPlayingChange = { videoPlaying = it },
    ) { playing, togglePlay ->
        CuratedRecipeScreenPageContent(
            state = state,
            actions = actions,
            modifier = modifier,
            toasts = toasts,
            name = name,
            onBack = onBack,
            videoPlaying = videoPlaying,
            pastHeader = pastHeader,
            scrolledPastTop = scrolledPastTop,
            recipe = recipe,
            preview = preview,
            listState = listState,
            instagramShortcode = shortcode,
            context = context,
            youTube = youTube,
            onSaved = onSaved,
            onRetry = onRetry,
            onViewStep = onViewStep,
            playing = playing,
            onTogglePlay = togglePlay,
        )
    }
}
