/*
 * Builds preview data for story bubbles and the shelf that holds them. Each item lambda makes one
 * StoryBubble from a label, a state, a no-op click handler and an accessibility description, plus
 * either an initial or a dish description. storyShelfPreviewContent hands all five items to a
 * StoryShelf's lazy list in a fixed order. It then draws two StoryAvatar circles in a row beneath
 * the shelf.
 */
package com.velnotra.designsystem.component.story

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

internal val yourStoryAddItem: @Composable (LazyItemScope.() -> Unit) = top@{
    val label = "Your story"
    val state = StoryBubbleState.Add
    val onClick = { }
    val contentDescription = "Add to your family's story"
    // Only this bubble passes the viewer's initial instead of a dish description, pairing the Add
    // state with the viewer's own label.
    val familyName = "Priya"
    // take(1) keeps only the first character, and keeps it as a String rather than a Char, so it
    // can be passed as the initial.
    StoryBubble(label, state, onClick, contentDescription, initial = familyName.take(1))
}

internal val menonsUnseenItem: @Composable (LazyItemScope.() -> Unit) = top@{
    val label = "The Menons"
    val state = StoryBubbleState.Unseen
    val onClick = { }
    val contentDescription = "The Menons, new story"
    val dishName = "Paneer tikka"
    StoryBubble(label, state, onClick, contentDescription, plateDescription = dishName)
}

internal val nairsUnseenItem: @Composable (LazyItemScope.() -> Unit) = top@{
    val label = "The Nairs"
    val state = StoryBubbleState.Unseen
    val onClick = { }
    val contentDescription = "The Nairs, new story"
    val dishName = "Masala dosa"
    StoryBubble(label, state, onClick, contentDescription, plateDescription = dishName)
}

internal val iyersSeenItem: @Composable (LazyItemScope.() -> Unit) = top@{
    val label = "The Iyers"
    val state = StoryBubbleState.Seen
    val onClick = { }
    val contentDescription = "The Iyers, story seen"
    val dishName = "Poha"
    StoryBubble(label, state, onClick, contentDescription, plateDescription = dishName)
}

internal val yourStorySeenItem: @Composable (LazyItemScope.() -> Unit) = top@{
    val label = "Your story"
    val state = StoryBubbleState.Seen
    val onClick = { }
    val contentDescription = "Your story, seen"
    val dishName = "Rajma chawal"
    val onAdd = { }
    // Of the five items, only this one passes onAddClick, so a seen own story carries an add
    // callback alongside its main onClick.
    StoryBubble(label, state, onClick, contentDescription, plateDescription = dishName, onAddClick = onAdd)
}

internal val storyShelfPreviewContent: @Composable (ColumnScope.() -> Unit) = top@{
    // The lazy list shows items in the order they are added here: the own Add bubble first, then
    // the two unseen stories, then the two seen ones.
    val content: LazyListScope.() -> Unit = {
        item(content = yourStoryAddItem)
        item(content = menonsUnseenItem)
        item(content = nairsUnseenItem)
        item(content = iyersSeenItem)
        item(content = yourStorySeenItem)
    }
    StoryShelf(content = content)
    // spacedBy(12.dp) puts 12 dp only between the avatars, with no space before the first or after
    // the last.
    val horizontalArrangement = Arrangement.spacedBy(12.dp)
    val verticalAlignment = Alignment.Top
    Row(horizontalArrangement = horizontalArrangement, verticalAlignment = verticalAlignment) {
        StoryAvatar("M", storyAvatarColor("menons"))
        // Only this avatar overrides size, to 40 dp, so the preview shows the default size and a
        // smaller one side by side; each color is derived from its own lowercase key string.
        StoryAvatar("N", storyAvatarColor("nairs"), size = 40.dp)
    }
}
