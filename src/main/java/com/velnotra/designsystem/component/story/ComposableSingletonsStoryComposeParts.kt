/*
 * Builds preview content for the parts of the story compose screen. panelAudienceContent holds two
 * audience rows separated by a divider, and the second row is disabled. panelStatsContent shows
 * three equal stat tiles followed by two person rows with reactions. storyPreviewContent arranges
 * a preview card, three dish tiles, both panels and a live badge, and passes each panel lambda in
 * as that panel's content.
 */
package com.velnotra.designsystem.component.story

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel

internal val panelAudienceContent: @Composable (ColumnScope.() -> Unit) = top@{
    val label = "Your family"
    val description = "Meera, Arjun and everyone else in your family"
    // The first row passes true and the second passes false, so both values of that flag appear.
    // The second row is also the only one made non-interactive through enabled = false.
    StoryAudienceRow(label, description, true, { })
    VelnoTraDivider()
    StoryAudienceRow("Your family and families you share with", "You don’t share your plan with another family yet", false, { }, enabled = false)
}

internal val panelStatsContent: @Composable (ColumnScope.() -> Unit) = top@{
    val horizontalArrangement = Arrangement.spacedBy(8.dp)
    val verticalAlignment = Alignment.Top
    val modifier = Modifier.padding(vertical = 10.dp)
    // The positional arguments follow Row's parameter order: modifier, then horizontal
    // arrangement, then vertical alignment.
    Row(modifier, horizontalArrangement, verticalAlignment) {
        // Equal weights divide the width that remains after the two 8 dp gaps into three equal
        // tiles.
        StoryStatTile(2, "Seen", Modifier.weight(1f))
        StoryStatTile(2, "Reactions", Modifier.weight(1f))
        StoryStatTile(1, "Reply", Modifier.weight(1f))
    }
    val name = "Meera"
    val quote = "“Making it again on Sunday”"
    val avatarColor = storyAvatarColor("Meera")
    val emoji = "😋"
    val label4 = "looks tasty"
    // reaction and reactionLabel are passed by name, while the earlier arguments are positional.
    StoryPersonRow(name, quote, avatarColor, reaction = emoji, reactionLabel = label4)
    VelnoTraDivider()
    val name2 = "Arjun"
    val quote2 = "Seen 2 min ago"
    val avatarColor2 = storyAvatarColor("Arjun")
    val emoji2 = "❤️"
    val label5 = "love it"
    StoryPersonRow(name2, quote2, avatarColor2, reaction = emoji2, reactionLabel = label5)
}

internal val storyPreviewContent: @Composable (ColumnScope.() -> Unit) = top@{
    val ground = storyGround("m2")
    val title = "Rajma chawal"
    val description = "Rajma chawal, the way Meera makes it."
    StoryPreviewCard(ground, null, title, description, { })
    val horizontalArrangement = Arrangement.spacedBy(10.dp)
    val verticalAlignment = Alignment.Top
    Row(horizontalArrangement = horizontalArrangement, verticalAlignment = verticalAlignment) {
        StoryDishTile("Breakfast", "Poha with peanuts", null, false, { }, Modifier.weight(1f))
        // Only the Lunch tile passes true, so a single tile is shown in the selected variant
        // between two that are not.
        StoryDishTile("Lunch", "Rajma chawal", null, true, { }, Modifier.weight(1f))
        StoryDishTile("Dinner", "Paneer tikka", null, false, { }, Modifier.weight(1f))
    }
    val content2 = panelAudienceContent
    // The audience panel keeps VelnoTraPanel's default padding.
    VelnoTraPanel(content = content2)
    val content3 = panelStatsContent
    // PaddingValues(horizontal = 22.dp) sets the vertical padding to zero, so the stats row relies
    // on its own 10 dp vertical padding.
    VelnoTraPanel(contentPadding = PaddingValues(horizontal = 22.dp), content = content3)
    // The Spacer sets only a width, so inside this column it adds no vertical gap before the
    // badge.
    Spacer(Modifier.width(1.dp))
    StoryLiveBadge()
}
