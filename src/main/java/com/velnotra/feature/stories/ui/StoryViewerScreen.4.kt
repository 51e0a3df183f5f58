package com.velnotra.feature.stories.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.story.StoryRecipeSave
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/** Translucent grey (72% alpha) behind the recipe line. */
private val GLASS = Color(0xFF5A6064).copy(alpha = 0.72f)

/** A recipe line over the photo: a pill with the recipe name, the first meta segment and a save button. */
@Composable
private fun RecipeLine(ui: StoryRecipeUi, onSave: () -> Unit) {
    val save = ui.save.toButton()
    // RoundedCornerShape(50) is 50 percent of the height, which makes both ends fully round.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .clip(RoundedCornerShape(50))
            .background(GLASS)
            .padding(start = 16.dp, end = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it has no content description; the name comes from the text.
        VelnoTraIcon(
            icon = VelnoTraIcons.book,
            contentDescription = null,
            tint = Color.White,
            size = 16.dp,
        )
        val meta = ui.meta.resolve()
        // Example: name "Pasta" with meta "20 min · Easy" reads "Pasta · 20 min". With a blank
        // meta only the name shows, with no trailing separator. Weight 1f gives the text the width
        // left over, so a long line ellipsizes instead of squeezing the button.
        Text(
            text = buildString {
                append(ui.name)
                // Only the first " ·"-separated segment of the meta line is shown.
                if (meta.isNotBlank()) append(" · ").append(meta.substringBefore(" ·"))
            },
            modifier = Modifier.weight(1f),
            color = Color.White,
            style = VelnoTraTheme.typography.captionStrong,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Only a savable recipe gets the white, clickable button; every
        // other state shows a faint, disabled label.
        val (label, white) = when (save) {
            StoryRecipeSave.CanSave -> stringResource(R.string.stories_viewer_save) to true
            StoryRecipeSave.Saving -> stringResource(R.string.stories_viewer_saving) to false
            StoryRecipeSave.Saved -> stringResource(R.string.stories_viewer_saved) to false
            StoryRecipeSave.InYourRecipes -> stringResource(R.string.stories_viewer_yours) to false
            StoryRecipeSave.Unavailable -> stringResource(R.string.stories_viewer_gone) to false
        }
        // The click label carries the recipe name, so accessibility services announce which recipe
        // will be saved.
        val clickLabel = textResource(
            R.string.stories_viewer_save_action,
            ui.name,
        )
        // The click is enabled only in the CanSave state, so onSave never fires while saving,
        // saved, owned or unavailable.
        Box(
            modifier = Modifier
                .height(30.dp)
                .clip(RoundedCornerShape(50))
                .background(if (white) Color.White else Color.Transparent)
                .clickable(
                    enabled = white,
                    onClickLabel = clickLabel,
                    role = Role.Button,
                    onClick = onSave,
                )
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Black text on the white pill; otherwise 85% white, so the label stays readable
            // against the grey glass.
            Text(
                text = label,
                style = VelnoTraTheme.typography.captionStrong,
                color = if (white) Color.Black else Color.White.copy(alpha = 0.85f),
            )
        }
    }
}
