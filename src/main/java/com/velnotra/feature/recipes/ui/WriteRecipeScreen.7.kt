package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

/**
 * A titled multi-line field for one step, with the mic button in its trailing slot. The caller
 * owns value, listening and heard. This only renders them and reports edits and mic taps.
 */
@Composable
private fun BoxStep(
    title: String,
    subtitle: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    listening: Boolean,
    heard: String,
    onMicClick: () -> Unit,
) {
    Title(title, subtitle)
    VelnoTraTextField(
        value = value,
        onValueChange = onValueChange,
        label = title,
        placeholder = placeholder,
        singleLine = false,
        maxLines = 6,
        trailing = {
            MicButton(
                listening = listening,
                onClick = onMicClick,
            )
        },
    )
    // The hearing line exists only while listening, so it disappears as soon as the mic stops.
    if (listening) Hearing(heard)
}

/**
 * The round mic button at the end of the field. Its fill, click label, icon description and
 * icon tint all follow [listening].
 */
@Composable
private fun MicButton(listening: Boolean, onClick: () -> Unit) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(if (listening) VelnoTraTheme.colors.accent else VelnoTraTheme.colors.accentTint)
            .clickable(
                onClickLabel = stringResource(
                    if (listening) {
                        // The click label and the icon description use the same string, so both
                        // say what a tap will do next.
                        R.string.recipes_write_stop_listening
                    } else {
                        R.string.recipes_write_say_it
                    },
                ),
                onClick = onClick,
            ),
    ) {
        VelnoTraIcon(
            icon = VelnoTraIcons.Mic,
            contentDescription = stringResource(
                if (listening) {
                    R.string.recipes_write_stop_listening
                } else {
                    R.string.recipes_write_say_it
                },
            ),
            tint = if (listening) {
                VelnoTraTheme.colors.onAccent
            } else {
                VelnoTraTheme.colors.accentText
            },
            size = 22.dp,
        )
    }
}

/**
 * What the mic has caught so far, followed by the mic cursor. While nothing has been heard yet a
 * "keep talking" hint is shown in the tertiary text colour instead. The line is a polite live
 * region, so screen readers announce it as it changes.
 */
@Composable
private fun Hearing(heard: String) {
    val colors = VelnoTraTheme.colors
    val shown = buildAnnotatedString {
        // isBlank rather than isEmpty, so whitespace-only input still shows the hint instead of an
        // empty line.
        if (heard.isBlank()) {
            withStyle(SpanStyle(color = colors.textTertiary)) {
                append(stringResource(R.string.recipes_write_keep_talking))
            }
        } else {
            append(heard)
        }
        // The space keeps the cursor from touching the last heard word.
        append(" ")
        // The id has to match a key in the map that micCursor(true) returns to inlineContent
        // below. The bracketed text is the alternate text for the cursor placeholder.
        appendInlineContent("micCursor", "[listening]")
    }
    Text(
        text = shown,
        color = colors.textPrimary,
        inlineContent = micCursor(true),
        style = VelnoTraTheme.typography.body,
        modifier = Modifier
            .fillMaxWidth()
            .clip(VelnoTraTheme.shapes.field)
            .background(colors.surfaceSoft)
            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm)
            .semantics { liveRegion = LiveRegionMode.Polite },
    )
}
