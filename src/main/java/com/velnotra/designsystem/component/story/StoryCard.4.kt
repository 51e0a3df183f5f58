package com.velnotra.designsystem.component.story

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.textResource

@Composable
fun StoryRecipeCard(
  name: String,
  meta: String,
  save: StoryRecipeSave,
  onSave: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val story = VelnoTraTheme.colors.story
  val typography = VelnoTraTheme.typography
  Row(
    modifier
      .fillMaxWidth()
      .velnoTraSurface(
        container = story.glass,
        shape = RoundedCornerShape(20.dp),
        borderColor = story.glassLine,
      )
      .padding(start = 14.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
  ) {
    // weight(1f) gives the text column whatever width the save button leaves. Merged semantics
    // make the eyebrow, name and caption read as one accessibility node.
    Column(Modifier.weight(1f).semantics(mergeDescendants = true) {}) {
      Eyebrow(
        text = stringResource(R.string.story_recipe_eyebrow),
        color = story.onGroundMuted,
      )
      // Line height is 1.33 times the font size, so a 15sp name gets about 20sp.
      Text(
        name,
        style = ownDirection(typography.dishName.copy(lineHeight = typography.dishName.fontSize * 1.33f)),
        color = story.onGround,
      )
      // An unavailable recipe replaces meta with its own message and gets no save button below.
      Text(
        if (save == StoryRecipeSave.Unavailable) {
          stringResource(R.string.story_recipe_unavailable)
        } else {
          meta
        },
        style = typography.caption.copy(lineHeight = typography.caption.fontSize * 1.33f),
        color = story.onGroundMuted,
      )
    }

    if (save != StoryRecipeSave.Unavailable) {
      // Saved and InYourRecipes share the done color and check icon.
      val saved = save == StoryRecipeSave.Saved || save == StoryRecipeSave.InYourRecipes
      // Unavailable never reaches here, so else covers the remaining states, including
      // InYourRecipes.
      val label = when (save) {
        StoryRecipeSave.CanSave -> stringResource(R.string.story_recipe_save)
        StoryRecipeSave.Saving -> stringResource(R.string.story_recipe_saving)
        StoryRecipeSave.Saved -> stringResource(R.string.story_recipe_saved)
        else -> stringResource(R.string.story_recipe_in_yours)
      }
      // The click label includes the recipe name.
      val saveAction = textResource(R.string.story_recipe_save_action, name)
      // The click is enabled only in CanSave. Saving, Saved and InYourRecipes still draw the pill
      // but ignore taps. The interactive minimum size comes before the 40dp minimum and the
      // surface, so the drawn pill can be smaller than its touch area.
      Row(
        Modifier
          .minimumInteractiveComponentSize()
          .defaultMinSize(minHeight = 40.dp)
          .velnoTraSurface(
            container = if (saved) story.done else story.onGround,
            shape = VelnoTraTheme.shapes.pill,
          )
          .clickable(
            enabled = save == StoryRecipeSave.CanSave,
            role = Role.Button,
            onClickLabel = saveAction,
            onClick = onSave,
          )
          .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        // The icon has no description because the label already states the saved state.
        if (saved) {
          VelnoTraIcon(
            VelnoTraIcons.check,
            contentDescription = null,
            tint = story.onGround,
            size = 15.dp,
            strokeWidth = 2.4f,
          )
        }
        Text(
          label,
          style = typography.label,
          color = if (saved) story.onGround else VelnoTraTheme.colors.textPrimary,
        )
      }
    }
  }
}
