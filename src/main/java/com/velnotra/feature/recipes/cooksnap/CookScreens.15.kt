package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.feature.recipes.R

// Step input row of the cook-along screen: listening indicator, text field,
// and close, mic and send buttons.
@Composable
private fun StepComposer(
    stepNumber: Int,
    input: String,
    onValueChange: (String) -> Unit,
    listening: Boolean,
    listeningText: String,
    onMicClick: () -> Unit,
    onSend: () -> Unit,
    onClose: () -> Unit,
    isTypingStart: Boolean
) {
    val colors = VelnoTraTheme.colors
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val stepLabel = stringResource(R.string.cook_step_ask, stepNumber)

    // Keyed on stepNumber, so focus and keyboard are requested once per new step rather than on
    // every recomposition. isTypingStart is read only when the step changes, and the keyboard
    // controller may be null, in which case only focus is requested.
    LaunchedEffect(stepNumber) {
        if (isTypingStart) {
            focusRequester.requestFocus()
            keyboard?.show()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .velnoTraShadow(VelnoTraTheme.elevation.soft, RoundedCornerShape(26.dp))
                .clip(RoundedCornerShape(26.dp))
                .background(colors.surface)
                .padding(4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (listening) {
                // A blank or empty listeningText falls back to the default listening label, so the
                // row never shows an empty line.
                val listeningLabel = listeningText.ifBlank { stringResource(R.string.cook_listening) }
                Text(
                    text = listeningLabel,
                    style = VelnoTraTheme.typography.body,
                    color = listeningColor(),
                    modifier = Modifier
                        .padding(start = 44.dp, top = 8.dp, end = 12.dp)
                        .semantics { liveRegion = LiveRegionMode.Polite }
                )
            }
            // Bottom alignment keeps the three buttons level with the last line as the field grows
            // up to six lines.
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                val closeLabel = stringResource(R.string.cook_details_close)
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .semantics { contentDescription = closeLabel }
                        .clickable(
                            onClickLabel = closeLabel,
                            role = Role.Button,
                            onClick = onClose
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon has no description because the parent Box already carries
                    // closeLabel; a second label would be read twice.
                    VelnoTraIcon(imageVector = VelnoTraIcons.close, contentDescription = null, tint = colors.textTertiary, size = 18.dp)
                }

                // weight(1f) gives the field whatever width the three 44dp buttons leave.
                VelnoTraBasicTextField(
                    value = input,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 11.dp)
                        .focusRequester(focusRequester)
                        .semantics { contentDescription = stepLabel },
                    textStyle = VelnoTraTheme.typography.body.copy(color = colors.textPrimary),
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                    cursorBrush = SolidColor(colors.accent),
                    maxLines = 6,
                    decorationBox = { inner ->
                        Box(contentAlignment = Alignment.TopStart) {
                            // Uses isEmpty, not isBlank, so typing only spaces still hides the
                            // placeholder.
                            if (input.isEmpty()) {
                                Text(
                                    text = stepLabel,
                                    style = VelnoTraTheme.typography.body,
                                    color = colors.textTertiary,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            // The inner field is drawn after the placeholder so the cursor and
                            // text sit on top of it.
                            inner()
                        }
                    }
                )

                // The label follows listening, so the same button reads as start or stop.
                val micLabel = stringResource(
                    if (listening) R.string.cook_stop_listening else R.string.cook_say_it
                )
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(if (listening) listeningColor() else Color.Transparent)
                        .semantics { contentDescription = micLabel }
                        .clickable(onClickLabel = micLabel, role = Role.Button, onClick = onMicClick),
                    contentAlignment = Alignment.Center
                ) {
                    // While listening, the mic icon is replaced by a white square used as a stop
                    // mark.
                    if (listening) {
                        Box(
                            modifier = Modifier
                                .size(14.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(Color.White)
                        )
                    } else {
                        VelnoTraIcon(imageVector = VelnoTraIcons.mic, contentDescription = null, tint = colors.textSecondary, size = 22.dp)
                    }
                }

                val sendLabel = stringResource(R.string.cook_details_send)
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(if (input.isBlank()) colors.backgroundDeep else colors.accent)
                        .semantics { contentDescription = sendLabel }
                        .clickable(onClickLabel = sendLabel, role = Role.Button, onClick = onSend),
                    contentAlignment = Alignment.Center
                ) {
                    // Rotating the right arrow by -90 degrees makes it point up. autoMirror is off
                    // so right-to-left layouts don't flip it before rotating, which would make it
                    // point down.
                    VelnoTraIcon(
                        imageVector = VelnoTraIcons.arrowRight,
                        contentDescription = null,
                        modifier = Modifier.rotate(-90f),
                        tint = colors.onAccent,
                        size = 20.dp,
                        autoMirror = false
                    )
                }
            }
        }
    }
}

// Colour of the listening label and the active mic button.
@Composable
private fun listeningColor(): Color =
    VelnoTraTheme.colors.dietVeg
