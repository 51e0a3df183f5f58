/*
 * Builds preview content for the story card screen. storyCardContent stacks a progress bar, a
 * byline, the dish and a recipe card inside the card's column. Two row lambdas fill the action
 * bar, one as a reply field with reactions and one as a seen pill. storyCardPreviewContent puts
 * the card, both bars and a saved recipe card on the theme's night story color.
 */
package com.velnotra.designsystem.component.story

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.theme.VelnoTraTheme

internal val storyCardContent: @Composable (ColumnScope.() -> Unit) = top@{
    val label = "The Menons"
    val time = "2 h"
    val dishName = "Paneer tikka"
    val description = "Sunday grill on the terrace. Marinated since the morning."
    val audience = "Shared with your family"
    // The bottom padding is left at zero so that the byline sits directly under the progress bar.
    StoryProgress(2, 0, 0.4f, Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp))
    StoryByline("M", storyAvatarColor("menons"), label, time, audience, { })
    // weight(1f) gives the dish all the column height left over after the fixed-size rows, which
    // is only bounded because the card is given a fixed 620 dp height.
    StoryDish(null, dishName, description, Modifier.weight(1f).fillMaxWidth())
    // CanSave is used here and Saved further down, so the preview shows both recipe save states.
    val save = StoryRecipeSave.CanSave
    StoryRecipeCard(dishName, "35 min · 4 servings", save, { }, Modifier.padding(12.dp))
}

internal val replyActionBarContent: @Composable (RowScope.() -> Unit) = top@{
    // With an empty text value and weight(1f), the reply field takes whatever row width the three
    // reaction buttons leave free.
    StoryReplyField("", { }, "Reply to The Menons…", { }, Modifier.weight(1f))
    // Only this button passes true for its boolean argument, so a single reaction is shown in the
    // other state next to two in the default one.
    StoryReactionButton("😋", "Looks tasty", true, { })
    StoryReactionButton("❤️", "Love it", false, { })
    StoryReactionButton("👏", "Well done", false, { })
}

internal val seenActionBarContent: @Composable (RowScope.() -> Unit) = top@{
    val onClick = { }
    // weight(1f) lets the pill stretch across the whole width of the bar's row.
    StorySeenPill(4, onClick, Modifier.weight(1f))
}

internal val storyCardPreviewContent: @Composable (() -> Unit) = top@{
    val story = VelnoTraTheme.colors.story
    val color = story.night
    val modifier = Modifier.background(color).padding(10.dp)
    val verticalArrangement = Arrangement.Top
    val horizontalAlignment = Alignment.Start
    // The positional arguments follow Column's parameter order: modifier, then vertical
    // arrangement, then horizontal alignment.
    Column(modifier, verticalArrangement, horizontalAlignment) {
        val ground = storyGround("s1")
        // This fixed height is what bounds the weighted dish section inside storyCardContent.
        val modifier2 = Modifier.fillMaxWidth().height(620.dp)
        val content2 = storyCardContent
        StoryCard(ground, modifier2, content2)
        StoryActionBar(content = replyActionBarContent)
        StoryActionBar(content = seenActionBarContent)
        val save = StoryRecipeSave.Saved
        StoryRecipeCard("Rajma chawal", "1 h 10 min · 4 servings", save, { })
    }
}
