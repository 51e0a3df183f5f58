package com.velnotra.feature.stories.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.story.StoryBubbleState
import com.velnotra.designsystem.component.story.StoryBubble
import com.velnotra.designsystem.component.story.StoryPostingBubble
import com.velnotra.designsystem.component.story.StoryShelf
import com.velnotra.designsystem.component.story.StoryTipBubble
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.feature.stories.R
import com.velnotra.model.text.resolve

/** Drops a leading "the " ("The Millers" → "Millers"); keeps the original if nothing else is left. */
fun String.withoutLeadingThe(): String =
    replaceFirst(LEADING_THE, "").ifBlank { this }

/**
 * Anchored and case-insensitive, with whitespace required after "the": "Theo" stays as it is,
 * while "The  Millers" becomes "Millers".
 */
private val LEADING_THE = Regex("^the\\s+", RegexOption.IGNORE_CASE)

/**
 * The shelf's items: an add bubble when posting is allowed and there is no own family yet, then the
 * families that have stories, own family first. Only the own family can add, and only when posting
 * is allowed.
 */
fun storyRowItems(state: StoryRowUi): List<StoryRowItem> {
    val families = state.families
        .filter { it.stories.isNotEmpty() }
        .sortedByDescending { it.isOwn }
    val post: List<StoryRowItem> =
        if (state.canPost && families.none { it.isOwn }) listOf(StoryRowItem.Post) else emptyList()
    return post + families.map { StoryRowItem.Family(it, it.isOwn && state.canPost) }
}

/**
 * The horizontal story shelf: the bubble of a post in progress, then the own family and the other
 * families, then the Community tips behind a divider. Family bubbles show a story picture
 * ([StoryBubble]); tips show a dish picture or an icon tile ([StoryTipBubble]). Tapping a bubble
 * calls [onOpen] with its key.
 */
@Composable
fun StoryRow(
    state: StoryRowUi,
    onOpen: (String) -> Unit,
    onPost: () -> Unit,
    modifier: Modifier = Modifier,
    onCancelPost: () -> Unit = {},
) {
    // The row stays hidden while not visible, unless a post is in progress, whose bubble must stay
    // reachable to cancel it.
    if (!state.isVisible && state.posting == null) return
    val posting = state.posting
    val tips = state.tips

    // Scroll back to the start whenever the leading bubble changes; keyed on the head's identity
    // only, so updates further along the row leave the scroll position alone.
    val listState = rememberLazyListState()
    val scrollKey =
        if (posting != null) "posting"
        else when (val head = storyRowItems(state).firstOrNull()) {
            is StoryRowItem.Family -> head.family.key
            StoryRowItem.Post -> "post"
            // With no families and no add bubble the first tip leads. With no tips either the key
            // is null, and it changes again once anything appears.
            null -> tips.firstOrNull()?.key
        }
    LaunchedEffect(scrollKey) { listState.scrollToItem(0) }

    // Only show the section header when Community tips actually follow.
    val shelf: @Composable (LazyListScope.() -> Unit) -> Unit = { content ->
        if (tips.isEmpty()) {
            StoryShelf(modifier = modifier, listState = listState, content = content)
        } else {
            StoryShelf(
                modifier = modifier,
                kicker = stringResource(R.string.stories_tips_title),
                listState = listState,
                content = content,
            )
        }
    }
    shelf {
        // The bubble of a post being generated, showing its stage; tapping it cancels.
        // Shown regardless of whether posting is allowed.
        if (posting != null) {
            item(key = "posting") {
                StoryPostingBubble(
                    plate = posting.thumbnailUri?.let { coil3.compose.rememberAsyncImagePainter(it) },
                    stage = posting.stage,
                    onClick = onCancelPost,
                )
            }
        }
        // While a post is in progress, its bubble stands in for the add bubble and the own family.
        for (rowItem in storyRowItems(state)) {
            // A post bubble is already shown at the head, so the add bubble and the own family are
            // skipped to avoid a second "yours" entry.
            if (posting != null && (rowItem == StoryRowItem.Post || (rowItem is StoryRowItem.Family && rowItem.family.isOwn))) continue
            when (rowItem) {
            StoryRowItem.Post -> item(key = "post") {
                StoryBubble(
                    label = stringResource(R.string.stories_yours),
                    state = StoryBubbleState.Add,
                    onClick = onPost,
                    contentDescription = stringResource(R.string.stories_row_add),
                    initial = state.myInitial,
                )
            }
            is StoryRowItem.Family -> item(key = rowItem.family.key) {
                val f = rowItem.family
                // Preview story: the last one for the own family; otherwise the first unseen one,
                // or the first one when all are seen.
                val latest = if (f.isOwn) f.stories.last() else f.stories.firstOrNull { !it.seen } ?: f.stories.first()
                val hasUnseen = f.hasUnseen
                // Only the short label drops the article; the description below passes the full
                // resolved name.
                val label = if (f.isOwn) stringResource(R.string.stories_yours) else resolve(f.name).withoutLeadingThe()
                val sublabel = when {
                    f.isOwn && !hasUnseen -> stringResource(R.string.stories_row_yours_seen)
                    f.isOwn -> stringResource(R.string.stories_row_yours_new)
                    !hasUnseen -> stringResource(R.string.stories_row_family_seen, resolve(f.name))
                    else -> stringResource(R.string.stories_row_family_new, resolve(f.name))
                }
                StoryBubble(
                    label = label,
                    state = if (hasUnseen) StoryBubbleState.Unseen else StoryBubbleState.Seen,
                    onClick = remember(onOpen, f) { { onOpen(f.key) } },
                    contentDescription = sublabel,
                    // Own photos load from their URL; other stories use their generated picture.
                    plate = if (latest.ownPhoto) latest.picture.photoUrl?.let { coil3.compose.rememberAsyncImagePainter(it) }
                        else latest.picture.painter(),
                    plateDescription = latest.picture.dishName.orEmpty(),
                    onAddClick = if (rowItem.canAdd) onPost else null,
                    showPicture = latest.ownPhoto,
                )
            }
        }
        }
        if (tips.isNotEmpty()) {
            // A divider separates the tips from the bubbles before them; left out when nothing
            // comes before.
            if (posting != null || storyRowItems(state).isNotEmpty()) item(key = "tips-divider") { VerticalDivider() }
            for (tile in tips) {
                item(key = tile.key) {
                    val title = resolve(tile.name)
                    val hasUnseen = tile.hasUnseen
                    // A tip shows its first story's dish picture, or an icon tile when there is none.
                    val photoDish = tile.stories.firstOrNull()?.picture?.dishName
                    // A tip gets an icon only when its key matches a StoryTip entry; any other key
                    // yields null.
                    val icon = StoryTip.entries.firstOrNull { it.key == tile.key }?.icon
                    StoryTipBubble(
                        label = title,
                        seen = !hasUnseen,
                        onClick = remember(onOpen, tile) { { onOpen(tile.key) } },
                        contentDescription = stringResource(
                            if (hasUnseen) R.string.stories_tips_new else R.string.stories_tips_watched,
                            title,
                        ),
                        plate = photoDish?.let { StoryPicture(null, it).painter() },
                        plateDescription = photoDish.orEmpty(),
                        showLogo = photoDish == null && icon == null,
                        icon = icon,
                    )
                }
            }
        }
    }
}

@VelnoTraPreviews
@Composable
private fun StoryRowPreview() = PreviewSurface {
    StoryRow(
        state = StoryRowUi(
            canPost = true,
            myInitial = "A",
            families = StorySamples.row.families +
                StorySamples.row.families.first().copy(isOwn = true),
            tips = StorySamples.rowWithTips.tips,
        ),
        onOpen = {},
        onPost = {},
    )
}
