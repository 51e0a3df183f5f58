package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.DishInitialTile
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.WriteRecipeUiState
import com.velnotra.feature.recipes.live.WriteStep
import com.velnotra.model.text.resolve

// The name step: the name field with its microphone, then either the photo preview
// or the photo choices together with the placeholder tile when no photo is set.
@Composable
private fun NameStep(state: WriteRecipeUiState, actions: WriteRecipeActions) {
    val c = VelnoTraTheme.colors
    val s = VelnoTraTheme.spacing
    Text(
        text = state.summary.resolve(),
        color = c.textSecondary,
        style = VelnoTraTheme.typography.caption,
        modifier = Modifier.padding(top = s.md),
    )
    Title(stringResource(R.string.recipes_write_name_title), null)
    // The microphone shows as listening only when the shared listening box points at the name
    // step. Its click lambda is remembered per actions instance, so it is rebuilt only when
    // actions changes, not on every keystroke.
    VelnoTraTextField(
        value = state.name,
        onValueChange = actions.onNameChange,
        label = stringResource(R.string.recipes_edit_name),
        placeholder = stringResource(R.string.recipes_write_name_hint),
        trailing = {
            MicButton(
                listening = state.boxListening == WriteStep.Name,
                onClick = remember(actions) { { actions.onSayInto(WriteStep.Name) } },
            )
        },
    )
    // Live transcript appears only for this step; listening on another step leaves it hidden here.
    if (state.boxListening == WriteStep.Name) Hearing(state.boxHearing)

    Text(
        text = stringResource(R.string.recipes_write_photo),
        color = c.textSecondary,
        style = VelnoTraTheme.typography.captionStrong,
        modifier = Modifier.padding(top = s.sm),
    )
    // A non-null preview switches from the choice buttons to the chosen photo; both branches call
    // the same take and choose actions.
    if (state.photoPreview != null) {
        // A photo is chosen — show it, with the chance to take another or choose another.
        AsyncImage(
            model = state.photoPreview,
            contentDescription = stringResource(R.string.recipes_write_photo_chosen),
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().height(200.dp).clip(VelnoTraTheme.shapes.panel),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(s.sm)) {
            VelnoTraButton(text = stringResource(R.string.recipes_write_take_another), onClick = actions.onTakePhoto, style = ButtonStyle.Soft, size = ButtonSize.Compact)
            VelnoTraButton(text = stringResource(R.string.recipes_write_choose_another), onClick = actions.onChoosePhoto, style = ButtonStyle.Soft, size = ButtonSize.Compact)
        }
    } else {
        Row(horizontalArrangement = Arrangement.spacedBy(s.sm)) {
            // Equal weights split the row evenly between the two photo choices.
            PhotoWay(VelnoTraIcons.camera, stringResource(R.string.recipes_photo_take), actions.onTakePhoto, Modifier.weight(1f))
            PhotoWay(VelnoTraIcons.image, stringResource(R.string.recipes_write_from_phone), actions.onChoosePhoto, Modifier.weight(1f))
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(s.sm)) {
            // The placeholder tile is built from the typed name, so it updates as the name changes
            // and stands in until a photo is chosen.
            DishInitialTile(state.name, Modifier.size(44.dp).clip(VelnoTraTheme.shapes.field), VelnoTraTheme.typography.sectionHeading.fontSize)
            Text(stringResource(R.string.recipes_write_no_photo), color = c.textSecondary, style = VelnoTraTheme.typography.caption)
        }
    }

}
