/*
 * Builds seven catalog entries for the stories screens, each pairing a sample state from
 * StorySamples with one of three demo wrappers. Each wrapper seeds a remembered mutable state from
 * its sample. The wrapper wires the screen's action callbacks to assign a modified copy of that
 * state, so taps recompose the screen with no backing store. The viewer demo moves through stories
 * with next, previous and restart and edits single stories through a local helper, while the
 * create and activity demos copy one field per action.
 */
package com.velnotra.feature.stories

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.velnotra.designsystem.catalog.CatalogEntry
import com.velnotra.feature.stories.ui.StoryActivityActions
import com.velnotra.feature.stories.ui.StoryActivityScreen
import com.velnotra.feature.stories.ui.StoryActivityUiState
import com.velnotra.feature.stories.ui.StoryCreateActions
import com.velnotra.feature.stories.ui.StoryCreateScreen
import com.velnotra.feature.stories.ui.StoryCreateUiState
import com.velnotra.feature.stories.ui.StoryPick
import com.velnotra.feature.stories.ui.StorySamples
import com.velnotra.feature.stories.ui.StorySaveState
import com.velnotra.feature.stories.ui.StoryUi
import com.velnotra.feature.stories.ui.StoryViewerActions
import com.velnotra.feature.stories.ui.StoryViewerScreen
import com.velnotra.feature.stories.ui.StoryViewerUiState
import com.velnotra.feature.stories.ui.next
import com.velnotra.feature.stories.ui.previous
import com.velnotra.feature.stories.ui.restart

/**
 * Each content lambda hands one StorySamples value to a demo, so the demo starts from that sample
 * whenever it enters composition.
 */
val storiesCatalog: List<CatalogEntry> = listOf(
    CatalogEntry(
        name = "StoryViewer",
        group = "Stories",
        label = "Viewer · the Menons, then the Nairs",
        content = { ViewerDemo(StorySamples.viewer) },
    ),
    CatalogEntry(
        name = "StoryViewerEnd",
        group = "Stories",
        label = "Viewer · you’re all caught up",
        content = { ViewerDemo(StorySamples.viewerEnd) },
    ),
    CatalogEntry(
        name = "StoryCreate",
        group = "Stories",
        label = "New story · your family",
        content = { CreateDemo(StorySamples.create) },
    ),
    CatalogEntry(
        name = "StoryCreateShared",
        group = "Stories",
        label = "New story · with the families you share with",
        content = { CreateDemo(StorySamples.createShared) },
    ),
    CatalogEntry(
        name = "StoryCreateNothingPlanned",
        group = "Stories",
        label = "New story · nothing on today’s plan",
        content = { CreateDemo(StorySamples.createNothingPlanned) },
    ),
    CatalogEntry(
        name = "StoryShared",
        group = "Stories",
        label = "Your story is live",
        content = { CreateDemo(StorySamples.createShared) },
    ),
    CatalogEntry(
        name = "StoryDeleteConfirm",
        group = "Stories",
        label = "Your story · delete for everyone?",
        content = { ActivityDemo(StorySamples.activityDeleteConfirm) },
    ),
)

/** Viewer as a working demo: next/previous, a quick-react tap and a typed reply. */
@Composable
internal fun ViewerDemo(state: StoryViewerUiState) {
    // Since remember has no key, the state argument only seeds the first composition; while the
    // demo stays composed, a different argument is ignored and every action works on current.
    var current by remember { mutableStateOf(state) }

    /** Applies an edit to the story with [storyId] wherever it sits in the rail. */
    fun edit(storyId: String?, transform: (StoryUi) -> StoryUi) {
        // Every family and story is rebuilt, but only stories whose id equals storyId go through
        // transform; with ids a, b, c and storyId b, only b changes, and current is assigned once.
        current = current.copy(
            families = current.families.map { family ->
                family.copy(stories = family.stories.map { story ->
                    if (story.id == storyId) transform(story) else story
                })
            },
        )
    }

    // onReact and onSave read current.story?.id at tap time, so they act on the story showing
    // then; onSave's second assignment reads the current that edit just wrote, so the saved recipe
    // is kept, and savedCount rises by one per tap, 3 to 4 for example, even when recipe is null
    // and stays null.
    StoryViewerScreen(
        state = current,
        actions = StoryViewerActions(
            onNext = { current = current.next() },
            onPrevious = { current = current.previous() },
            onReact = { reaction -> edit(current.story?.id) { it.copy(myReaction = reaction) } },
            onSave = {
                edit(current.story?.id) { story ->
                    story.copy(recipe = story.recipe?.copy(save = StorySaveState.Saved))
                }
                current = current.copy(savedCount = current.savedCount + 1)
            },
            onReplyChange = { current = current.copy(replyDraft = it) },
            onWatchAgain = { current = current.restart() },
        ),
    )
}

/** New story as a demo: pick a planned dish or a photo, set the caption and audience. */
@Composable
internal fun CreateDemo(state: StoryCreateUiState) {
    // As in ViewerDemo, the argument only seeds the first composition.
    var current by remember { mutableStateOf(state) }
    // selected holds one StoryPick, so picking a dish replaces a picked photo and the reverse.
    StoryCreateScreen(
        state = current,
        actions = StoryCreateActions(
            onPickDish = { current = current.copy(selected = StoryPick.Dish(it)) },
            onPhotoPicked = { current = current.copy(selected = StoryPick.Photo(it)) },
            onCaption = { current = current.copy(caption = it) },
            onAudience = { current = current.copy(audience = it) },
        ),
    )
}

/** Held in memory so the deletion confirm → deleted beat is demo-able. */
@Composable
internal fun ActivityDemo(state: StoryActivityUiState) {
    // Confirming sets deleting and leaves confirmingDelete as it was.
    var current by remember { mutableStateOf(state) }
    // onCancelDelete clears only confirmingDelete, and no action here sets deleting back to false,
    // so it stays true until the demo leaves composition.
    StoryActivityScreen(
        state = current,
        actions = StoryActivityActions(
            onAskDelete = { current = current.copy(confirmingDelete = true) },
            onCancelDelete = { current = current.copy(confirmingDelete = false) },
            onDelete = { current = current.copy(deleting = true) },
        ),
    )
}
