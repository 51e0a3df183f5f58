/*
 * Draws one selectable photo thumbnail for a lazy list of recipe step photos: the caller passes an
 * index into items and gets a cropped image with a step tag, plus an accent border and check badge
 * when selected. The step number comes from the separate steps list, so items can differ in order
 * or content from steps. A thumbnail counts as selected when its photo equals current, and a tap
 * only reports the PhotoStep through onPick, so the caller must update current for the highlight
 * to move.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.cooksnap.StepStore
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors

// thumbnails carry the step number
internal class StepPhotoPickerItem(
    private val items: List<PhotoStep>,
    private val steps: List<PhotoStep>,
    private val current: String,
    private val colors: VelnoTraColors,
    private val onPick: (PhotoStep) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Index i must lie within items, or this lookup throws.
        val ps = items[i]
        // indexOf compares by equality, so the third entry of steps gives 3, while a PhotoStep
        // absent from steps gives -1 and the label reads step 0.
        val stepNo = steps.indexOf(ps) + 1
        // Two steps sharing the same photo value would both show as selected.
        val on = ps.photo == current
        val usePhoto = stringResource(R.string.recipe_thumbnail_use, stepNo)
        // The click and semantics lambdas are remembered against their inputs, so recomposition
        // reuses them while onPick, ps and the label stay the same; the border uses the same shape
        // as the clip so it follows the rounded outline.
        Box(
            Modifier
                .size(96.dp, 120.dp)
                .clip(VelnoTraTheme.shapes.block)
                .then(
                    if (on) Modifier.border(
                        3.dp, colors.accent, VelnoTraTheme.shapes.block
                    )
                    else Modifier
                )
                .selectable(
                    selected = on, role = Role.RadioButton,
                    onClick = remember(onPick, ps) { { onPick(ps) } },
                )
                .semantics(
                    properties = remember<SemanticsPropertyReceiver.() -> Unit>(usePhoto) {
                        { contentDescription = usePhoto }
                    }
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Paths StepStore reports as local are wrapped in a File, anything else goes to Coil
            // as the raw string; the image has no description because the Box semantics carries
            // the label.
            AsyncImage(
                model = if (StepStore.isLocal(ps.photo)) java.io.File(ps.photo) else ps.photo,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.surfaceSoft),
                contentScale = ContentScale.Crop,
            )
            Tag(
                stringResource(R.string.recipe_step_n, stepNo),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(6.dp),
            )
            // Box draws later children on top, so this badge sits above the image.
            if (on) Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(colors.accent),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    VelnoTraIcons.check, null, tint = colors.onAccent, size = 14.dp
                )
            }
        }
    }
}
