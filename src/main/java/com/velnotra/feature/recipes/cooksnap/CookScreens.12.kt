package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

// Step page of the cook screens: the step photo, the add-photo prompt, the remove and
// arrange actions and the editable step text.
@Composable
private fun StepPage(
    index: Int,
    stepCount: Int,
    step: CookStep,
    onEditText: () -> Unit,
    onRemove: () -> Unit,
    onArrange: () -> Unit,
    onBounds: (Rect) -> Unit,
    onAddPhoto: () -> Unit = {},
) {
    val arrangeLabel = stringResource(R.string.cook_arrange_hold)
    // isBlank treats whitespace-only text as empty, so such a step gets neither text nor gradient.
    val blank = step.text.isBlank()
    Column(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(26.dp))
                .onGloballyPositioned { onBounds(it.boundsInParent()) }
                .semantics {
                    // Screen readers cannot long-press, so this action offers the same arrange
                    // path. Returning true reports the action as handled.
                    customActions = listOf(
                        CustomAccessibilityAction(arrangeLabel) {
                            onArrange()
                            true
                        },
                    )
                }
                // A long press on the page starts arranging the steps.
                .pointerInput(Unit) {
                    detectTapGestures(onLongPress = { onArrange() })
                },
        ) {
            StepPhoto(step.photo, Modifier.fillMaxSize())
            // Box children stack in order, so this prompt draws over the empty photo. It appears
            // only while StepStore reports no photo.
            if (!StepStore.hasPhoto(step.photo)) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clip(RoundedCornerShape(20.dp))
                        .clickable(role = Role.Button, onClick = onAddPhoto)
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .clip(CircleShape)
                            .background(VelnoTraTheme.colors.accentTint),
                        contentAlignment = Alignment.Center,
                    ) {
                        VelnoTraIcon(
                            spec = VelnoTraIcons.camera,
                            contentDesc = null,
                            tint = VelnoTraTheme.colors.accentText,
                            size = 28.dp,
                        )
                    }
                    Text(
                        stringResource(R.string.cook_step_add_photo),
                        style = VelnoTraTheme.typography.label,
                        color = VelnoTraTheme.colors.accentText,
                    )
                }
            }
            // Declared after the photo and prompt so the remove button stays on top of both. Its
            // label carries the 1-based step number, so index 0 reads as step 1.
            PhotoAction(
                VelnoTraIcons.trash,
                stringResource(R.string.cook_remove_step, index + 1),
                onRemove,
                Modifier.align(Alignment.TopEnd),
            )
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .then(
                        if (!blank) {
                            Modifier.background(
                                Brush.verticalGradient(
                                    listOf(Color.Transparent, Color.Black.copy(alpha = 0.72f)),
                                ),
                            )
                        } else {
                            Modifier
                        },
                    ),
            ) {
                // With one step there is nothing to reorder, so the button is hidden. The long
                // press and the accessibility action still call onArrange.
                if (stepCount > 1) {
                    PhotoAction(VelnoTraIcons.arrowsExchange, arrangeLabel, onArrange)
                }
                if (!blank) {
                    val editLabel = stringResource(R.string.cook_details_edit, index + 1)
                    Text(
                        text = step.text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClickLabel = editLabel, role = Role.Button, onClick = onEditText)
                            .padding(start = 18.dp, top = 2.dp, end = 18.dp, bottom = 18.dp),
                        color = Color.White,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 5,
                        style = VelnoTraTheme.typography.body.copy(fontSize = 17.sp, lineHeight = 25.sp),
                    )
                }
            }
        }
    }
}
