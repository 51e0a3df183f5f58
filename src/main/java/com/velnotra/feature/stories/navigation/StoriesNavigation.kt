package com.velnotra.feature.stories.navigation

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.State
import com.velnotra.data.photo.readPickedPhoto
import com.velnotra.feature.stories.live.StoryCreateViewModel
import com.velnotra.feature.stories.media.ShotMedia
import com.velnotra.feature.stories.ui.StoryCreateUiState
import com.velnotra.feature.stories.ui.StoryPick
import com.velnotra.model.family.ShotVideo
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.EmptyStateSize
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.live.StoryActivityLoad
import com.velnotra.feature.stories.live.StoryActivityViewModel
import com.velnotra.feature.stories.live.StoryViewerLoad
import com.velnotra.feature.stories.live.StoryViewerViewModel
import com.velnotra.feature.stories.ui.ShotCameraScreen
import com.velnotra.feature.stories.ui.ShotTaken
import com.velnotra.feature.stories.ui.ShotTrimScreen
import com.velnotra.feature.stories.ui.StoryActivityActions
import com.velnotra.feature.stories.ui.StoryActivityScreen
import com.velnotra.feature.stories.ui.StoryCreateActions
import com.velnotra.feature.stories.ui.StoryCreateScreen
import com.velnotra.feature.stories.ui.StoryNavigation
import com.velnotra.feature.stories.ui.StorySamples
import com.velnotra.feature.stories.ui.StoryTip
import com.velnotra.feature.stories.ui.StoryViewerActions
import com.velnotra.feature.stories.ui.StoryViewerScreen
import com.velnotra.feature.stories.ui.StoryViewerUiState
import com.velnotra.feature.stories.ui.moveTo
import com.velnotra.feature.stories.ui.next
import com.velnotra.feature.stories.ui.previous
import com.velnotra.feature.stories.ui.restart
import com.velnotra.feature.stories.ui.storyTipFamilies
import com.velnotra.model.text.resolve
import kotlinx.coroutines.launch

/** Posts the currently selected pick (if any): a video with its duration + a first-frame still, or a photo
 *  read from its uri (capped at 10 MiB) with no video, or nothing at all. */
internal suspend fun submitLiveCreate(vm: StoryCreateViewModel, context: Context, state: State<StoryCreateUiState>) =
    when (val pick = state.value.selected) {
        is StoryPick.Video -> vm.post(
            photo = ShotMedia.frame(context, Uri.parse(pick.uri)),
            video = Uri.parse(pick.uri).path?.let { com.velnotra.model.family.ShotVideo(it, pick.durationMs) },
        )
        is StoryPick.Photo -> vm.post(photo = readPickedPhoto(context, Uri.parse(pick.uri), 10_485_760))
        else -> vm.post(photo = null)
    }

/** Opens the story viewer for a family (an author, or a built-in tip). */
fun NavController.openStories(familyKey: String) = navigate(StoryViewerRoute(familyKey))

/** Starts the post-a-story flow at the camera. */
fun NavController.postStory() = navigate(ShotCameraRoute)

/**
 * Wires the Stories flow into the host nav graph. [live] is null when there is no live backend;
 * the sample set then runs in its place.
 */
fun NavGraphBuilder.storiesGraph(navController: NavController, live: LiveStories?) {
    // Shared by every screen in the flow; the pop result is ignored.
    val back: () -> Unit = { navController.popBackStack() }

    composable<StoryViewerRoute> { entry ->
        val familyKey = entry.toRoute<StoryViewerRoute>().familyKey
        // Tips are built in, so they run the same way with or without a live session.
        when {
            // With no live session, a finished tip is reported to a no-op.
            StoryTip.isTipKey(familyKey) -> TipsViewer(familyKey, back, live?.tipWatched ?: {})
            live != null -> {
                // The activity page writes the deleted story's id into this entry's saved state.
                // It stays null until then.
                val deleted by entry.savedStateHandle.getStateFlow<String?>(DELETED_STORY, null)
                    .collectAsStateWithLifecycle()
                LiveViewer(
                    create = { live.viewer(familyKey) },
                    onBack = back,
                    deleted = deleted,
                    onDeletedHandled = { entry.savedStateHandle[DELETED_STORY] = null },
                    onOpen = remember(navController) {
                        { id -> navController.navigate(StoryActivityRoute(id)) }
                    },
                )
            }
            else -> SampleViewer(familyKey, back)
        }
    }

    composable<ShotCameraRoute> {
        val context = LocalContext.current
        ShotCameraScreen(
            onTaken = remember(navController, context) {
                { taken ->
                    when (taken) {
                        is ShotTaken.Photo -> navController.navigate(
                            StoryCreateRoute(mediaUri = taken.uri),
                        )
                        is ShotTaken.Video -> navController.navigate(
                            StoryCreateRoute(
                                mediaUri = taken.uri,
                                video = true,
                                durationMs = taken.durationMs,
                            ),
                        )
                        // An album photo goes straight to Create; an album video opens the trim first.
                        is ShotTaken.FromAlbum -> {
                            // The parsed Uri is used only to check the media type through the
                            // context. Routes carry the original string.
                            val uri = Uri.parse(taken.uri)
                            if (ShotMedia.isVideo(context, uri)) {
                                navController.navigate(ShotTrimRoute(taken.uri))
                            } else {
                                navController.navigate(StoryCreateRoute(mediaUri = taken.uri))
                            }
                        }
                    }
                }
            },
            onBack = back,
        )
    }

    composable<ShotTrimRoute> { entry ->
        val uri = entry.toRoute<ShotTrimRoute>().uri
        // The duration is end minus start, so a trim from 2000 to 9500 ms gives 7500 ms.
        ShotTrimScreen(
            uri = uri,
            onReady = remember(navController) {
                { url, startMs, endMs ->
                    navController.navigate(
                        StoryCreateRoute(
                            mediaUri = url,
                            video = true,
                            durationMs = endMs - startMs,
                            clipStartMs = startMs,
                            clipEndMs = endMs,
                        ),
                    ) {
                        // Back from Create returns to the camera, not to the trim.
                        popUpTo<ShotTrimRoute> { inclusive = true }
                    }
                }
            },
            onClose = back,
        )
    }

    composable<StoryCreateRoute> { entry ->
        val route = entry.toRoute<StoryCreateRoute>()
        // A route without mediaUri opens Create with no pick, and the model keeps whatever media
        // it holds.
        val taken = route.mediaUri?.let {
            if (route.video) {
                StoryPick.Video(
                    uri = it,
                    durationMs = route.durationMs,
                    // Only a trimmed clip carries its range; a negative start means none.
                    clip = LongRange(route.clipStartMs, route.clipEndMs).takeIf { route.clipStartMs >= 0L },
                )
            } else {
                StoryPick.Photo(it)
            }
        }
        // Without a live backend, the sample Create screen is shown and sharing just goes back.
        if (live != null) {
            LiveCreate(
                create = live.create,
                pick = taken,
                onBack = back,
                onDone = remember(navController) {
                    {
                        // Leaves the whole posting flow, camera included.
                        navController.popBackStack<ShotCameraRoute>(inclusive = true)
                        // Popping the camera inclusive also drops this Create entry when Create
                        // sits above it. When Create was reached without the camera, that first
                        // pop finds nothing and this one removes Create itself. When the camera
                        // pop already took Create, this pop finds no match and does nothing.
                        navController.popBackStack<StoryCreateRoute>(inclusive = true)
                    }
                },
                onPosted = remember(navController) {
                    { id ->
                        // Leaves the posting flow and lands the author on the new story's activity.
                        navController.popBackStack<ShotCameraRoute>(inclusive = true)
                        // The same two pops as onDone, covering both ways into Create, so the
                        // activity page below lands on whatever came before the posting flow.
                        navController.popBackStack<StoryCreateRoute>(inclusive = true)
                        // The new story's activity page is pushed only after the posting flow is
                        // gone, so back from it skips the camera and Create.
                        navController.navigate(StoryActivityRoute(id, justPosted = true))
                    }
                },
            )
        } else {
            StoryCreateScreen(
                state = StorySamples.create,
                actions = StoryCreateActions(
                    onClose = back,
                    onPost = back,
                ),
            )
        }
    }

    composable<StoryActivityRoute> { entry ->
        val route = entry.toRoute<StoryActivityRoute>()
        // Offline, the sample activity page is shown whatever storyId the route carries.
        if (live != null) {
            LiveActivity(
                create = remember(live, route) {
                    { live.activity(route.storyId, route.justPosted) }
                },
                onBack = back,
                onDeleted = remember(navController, route, back) {
                    {
                        // Tells the page below which story is gone, then leaves.
                        navController.previousBackStackEntry?.savedStateHandle?.set(
                            DELETED_STORY,
                            route.storyId,
                        )
                        // The id has to be stored on the entry below before popping, so the viewer
                        // there reads it when it resumes. With no entry below, nothing is handed
                        // back but the page still leaves.
                        back()
                    }
                },
            )
        } else {
            // The offline set has nothing to delete, so deleting just leaves.
            StoryActivityScreen(
                state = StorySamples.activity,
                actions = StoryActivityActions(
                    onClose = back,
                    onDone = back,
                    onDelete = back,
                ),
            )
        }
    }
}

/** Saved-state key through which the activity page hands back the id of a story it deleted. */
private const val DELETED_STORY = "stories.deletedStoryId"

@Composable
private fun LiveViewer(
    create: () -> StoryViewerViewModel,
    onBack: () -> Unit,
    deleted: String?,
    onDeletedHandled: () -> Unit,
    onOpen: (String) -> Unit,
) {
    // The factory runs only when this back stack entry's store has no viewer model yet.
    // Recomposition and configuration changes reuse the same model.
    val model = viewModel<StoryViewerViewModel> { create() }
    val closed by model.closed.collectAsStateWithLifecycle()
    // Drops a story deleted from its activity page, then clears the hand-over.
    LaunchedEffect(deleted) {
        // Clearing the key sets deleted back to null, which relaunches this effect as a no-op, so
        // the same story is removed only once.
        if (deleted != null) {
            model.remove(deleted)
            onDeletedHandled()
        }
    }
    // The model can close the viewer itself, for example when it runs out of stories to show.
    LaunchedEffect(closed) { if (closed) onBack() }

    // Each load state maps to exactly one screen; a failure offers only a way back.
    when (val load = model.load.collectAsStateWithLifecycle().value) {
        StoryViewerLoad.Loading -> Loading()
        is StoryViewerLoad.Failed -> Unavailable(load.title.resolve(), load.body.resolve(), onBack)
        is StoryViewerLoad.Ready -> StoryViewerScreen(
            state = load.state,
            actions = StoryViewerActions(
                onNext = model::next,
                onPrevious = model::previous,
                onClose = onBack,
                onReact = model::react,
                onSave = model::save,
                onReplyChange = model::replyChange,
                onSendReply = model::sendReply,
                onOpenActivity = { model.currentStoryId()?.let(onOpen) },
                onWatchAgain = model::watchAgain,
                onSeen = model::seen,
            ),
        )
    }
}

@Composable
private fun LiveCreate(
    create: () -> StoryCreateViewModel,
    pick: StoryPick?,
    onBack: () -> Unit,
    onDone: () -> Unit,
    onPosted: (String) -> Unit,
) {
    val model = viewModel<StoryCreateViewModel> { create() }
    val state by model.state.collectAsStateWithLifecycle()
    val posted by model.posted.collectAsStateWithLifecycle()
    val handedOff by model.handedOff.collectAsStateWithLifecycle()
    // A non-null id means the post finished while this sheet was still open.
    LaunchedEffect(posted) { posted?.let(onPosted) }
    // Once the post is handed off to the background, the sheet can be left.
    LaunchedEffect(handedOff) {
        // The model decides the hand-off; this effect only leaves.
        if (handedOff) onDone()
    }
    // Hands the media the route carried in to the model, unless it already holds it.
    LaunchedEffect(pick) {
        // When the model already holds equal media, the call is skipped, so recomposing this entry
        // does not hand the same pick over again.
        if (pick != null && model.state.value.media != pick) model.mediaTaken(pick)
    }
    // Read here so the model never holds a context.
    val context = LocalContext.current
    // Scoped to this composition rather than to the model.
    val scope = rememberCoroutineScope()
    // Share first tries shareInBackground. When that returns false, the flow runs with the current
    // state in the composition scope, so it is cancelled if this screen leaves composition.
    StoryCreateScreen(
        state = state,
        actions = StoryCreateActions(
            onPickDish = model::pickDish,
            onPhotoPicked = model::photoPicked,
            onClose = onBack,
            onCaption = model::caption,
            onToggleRecipe = model::toggleRecipe,
            onAudience = model::audience,
            onPost = { if (!model.shareInBackground()) scope.launch { model.shareInBackgroundFlow(context, state) } },
        ),
    )
}

@Composable
private fun LiveActivity(
    create: () -> StoryActivityViewModel,
    onBack: () -> Unit,
    onDeleted: () -> Unit,
) {
    val model = viewModel<StoryActivityViewModel> { create() }
    // A deleted story has nothing left to show, so the page leaves.
    val deleted by model.deleted.collectAsStateWithLifecycle()
    // The page leaves only after the model reports the deletion, not when delete is first tapped.
    LaunchedEffect(deleted) { if (deleted) onDeleted() }

    when (val load = model.load.collectAsStateWithLifecycle().value) {
        StoryActivityLoad.Loading -> Loading()
        is StoryActivityLoad.Failed -> Unavailable(load.title.resolve(), load.body.resolve(), onBack)
        is StoryActivityLoad.Ready -> StoryActivityScreen(
            state = load.state,
            actions = StoryActivityActions(
                onClose = onBack,
                onDone = onBack,
                onAskDelete = model::askDelete,
                onCancelDelete = model::cancelDelete,
                onDelete = model::delete,
            ),
        )
    }
}

/** The viewer over the built-in tips: no server and no model; a finished tip is reported through [onTipWatched]. */
@Composable
private fun TipsViewer(
    familyKey: String,
    onBack: () -> Unit,
    onTipWatched: (String) -> Unit,
) {
    // Built once per composition of this entry; the tips are local, so no loading state is needed.
    val fresh = remember { storyTipFamilies(emptySet()) }
    var state by remember {
        // The viewer starts on familyKey's family. Because this is plain remember, a recreated
        // screen starts there again.
        mutableStateOf(StoryViewerUiState(families = fresh).moveTo(StoryNavigation.open(fresh, familyKey)))
    }
    StoryViewerScreen(
        state = state,
        actions = StoryViewerActions(
            onNext = { state = state.next() },
            onPrevious = { state = state.previous() },
            onClose = onBack,
            onWatchAgain = { state = state.restart() },
            onSeen = { pageId -> StoryTip.finishedBy(pageId)?.let { onTipWatched(it.id) } },
        ),
    )
}

@Composable
private fun SampleViewer(familyKey: String, onBack: () -> Unit) {
    // Sample families are read once per composition of this entry.
    val fresh = remember { StorySamples.row.families }
    var state by remember {
        mutableStateOf(StoryViewerUiState(families = fresh).moveTo(StoryNavigation.open(fresh, familyKey)))
    }
    // Only the draft reply is saveable, so typed text survives recreation while the position
    // resets to familyKey.
    var reply by rememberSaveable { mutableStateOf("") }
    StoryViewerScreen(
        state = state.copy(replyDraft = reply),
        actions = StoryViewerActions(
            onNext = { state = state.next() },
            onPrevious = { state = state.previous() },
            onClose = onBack,
            onReplyChange = { reply = it },
            onSendReply = { reply = "" },
            onWatchAgain = { state = state.restart() },
        ),
    )
}

/** Shown while the stories load. */
@Composable
private fun Loading() {
    // An empty scaffold keeps the page frame in place while nothing is ready to draw.
    VelnoTraScaffold {}
}

@Composable
private fun Unavailable(title: String, body: String, onBack: () -> Unit) {
    VelnoTraScaffold { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            EmptyState(
                icon = VelnoTraIcons.Close,
                title = title,
                body = body,
                size = EmptyStateSize.Hero,
                primaryAction = EmptyAction(stringResource(R.string.stories_back_home), onBack),
            )
        }
    }
}
