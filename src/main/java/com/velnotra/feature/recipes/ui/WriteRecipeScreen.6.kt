package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.live.WriteRecipeUiState

/**
 * The talk step of the recipe writer: shows either the live dictation panel
 * or the transcript editor, followed by the start-over, mic and fix controls
 * and a status hint.
 */
@Composable
private fun TalkStep(state: WriteRecipeUiState, actions: WriteRecipeActions) {
    val colors = VelnoTraTheme.colors
    // Editing the heard text only works while the mic is off: starting to
    // listen closes the editor. The pencil opens the fix, check closes it.
    var editing by rememberSaveable { mutableStateOf(false) }
    // Keyed on listening, so this runs on first composition and on every change. Whenever the mic
    // turns on, including when restored already on, a saved open editor is closed.
    LaunchedEffect(state.listening) { if (state.listening) editing = false }
    Title(
        stringResource(com.velnotra.feature.recipes.R.string.recipes_write_talk_title),
        stringResource(com.velnotra.feature.recipes.R.string.recipes_write_talk_body),
    )

    if (editing) {
        VelnoTraTextField(
            value = state.transcript,
            onChange = actions.onTranscriptChange,
            label = stringResource(com.velnotra.feature.recipes.R.string.recipes_write_transcript_label),
            hint = stringResource(com.velnotra.feature.recipes.R.string.recipes_write_transcript_hint),
            singleLine = false,
            minLines = 8,
        )
    } else {
        // The dictation box, announced politely to screen readers as it changes.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 220.dp)
                .clip(VelnoTraTheme.shapes.panel)
                .background(colors.surface)
                .padding(VelnoTraTheme.spacing.md)
                .semantics { liveRegion = LiveRegionMode.Polite },
            contentAlignment = Alignment.TopStart,
        ) {
            // Kept as one annotated string: the final text, then the live
            // hypothesis in a softer colour.
            val box = buildAnnotatedString {
                // The placeholder shows only when both the final text and the live hypothesis are
                // blank. Which prompt it shows follows the mic state.
                if (state.transcript.isBlank() && state.hearing.isBlank()) {
                    withStyle(SpanStyle(color = colors.textTertiary)) {
                        append(
                            if (state.listening) stringResource(com.velnotra.feature.recipes.R.string.recipes_write_listening_prompt)
                            else stringResource(com.velnotra.feature.recipes.R.string.recipes_write_tap_mic),
                        )
                    }
                } else {
                    append(state.transcript)
                    if (state.hearing.isNotBlank()) {
                        // The leading space separates the hypothesis from the final text. With an
                        // empty transcript, the hypothesis starts with that space.
                        withStyle(SpanStyle(color = colors.textSecondary)) { append(" ${state.hearing}") }
                    }
                }
                // The mic cursor, placed as inline content after the text.
                if (state.listening) {
                    append(" ")
                    // This id must match a key in the map passed as inlineContent below, or the
                    // cursor is not drawn.
                    appendInlineContent("micCursor", "[listening]")
                }
            }
            // Built on every composition from the same listening flag that decides whether the id
            // above is appended.
            val cursorContent = micCursor(state.listening)
            // Slightly taller lines than the body style.
            Text(
                box,
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.body.copy(
                    lineHeight = VelnoTraTheme.typography.body.lineHeight * 1.15f,
                ),
                inlineContent = cursorContent,
            )
        }
    }

    // Start over, mic (center) and fix heard.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(28.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RoundIconButton(
            VelnoTraIcons.refresh,
            stringResource(com.velnotra.feature.recipes.R.string.recipes_write_start_over),
            actions.onStartOver,
            style = RoundButtonStyle.Soft,
        )
        // The outer 84dp tint disc around the inner 66dp accent disc leaves a 9dp ring on each
        // side ((84 - 66) / 2).
        Box(
            Modifier
                .size(84.dp)
                .clip(CircleShape)
                .background(colors.accentTint)
                .clickable(
                    onClickLabel = stringResource(
                        if (state.listening) com.velnotra.feature.recipes.R.string.recipes_write_stop_listening
                        else com.velnotra.feature.recipes.R.string.recipes_write_start_listening,
                    ),
                    onClick = actions.onMic,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                Modifier
                    .size(66.dp)
                    .background(colors.accent, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The icon label uses the same string as onClickLabel, so both read the action the
                // tap will take.
                VelnoTraIcon(
                    VelnoTraIcons.mic,
                    if (state.listening) stringResource(com.velnotra.feature.recipes.R.string.recipes_write_stop_listening)
                    else stringResource(com.velnotra.feature.recipes.R.string.recipes_write_start_listening),
                    tint = colors.onAccent, size = 30.dp,
                )
            }
        }
        // The icon and label show the action the tap will take: check closes the editor, pencil
        // opens it.
        RoundIconButton(
            if (editing) VelnoTraIcons.check else VelnoTraIcons.pencil,
            if (editing) stringResource(com.velnotra.feature.recipes.R.string.recipes_write_done_fixing)
            else stringResource(com.velnotra.feature.recipes.R.string.recipes_write_fix_heard),
            onClick = { editing = !editing; actions.onToggleSpeech(false) },
            style = RoundButtonStyle.Soft,
        )
    }

    Text(
        when {
            // Listening is checked first. For the frame before the effect closes the editor,
            // listening and editing can both be true, and the listening hint wins.
            state.listening -> stringResource(com.velnotra.feature.recipes.R.string.recipes_write_hint_listening)
            editing -> stringResource(com.velnotra.feature.recipes.R.string.recipes_write_hint_fixing)
            else -> stringResource(com.velnotra.feature.recipes.R.string.recipes_write_hint_paused)
        },
        modifier = Modifier.fillMaxWidth(),
        color = colors.textSecondary,
        style = VelnoTraTheme.typography.caption,
        textAlign = TextAlign.Center,
    )
}
