package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.WriteRecipeUiState
import com.velnotra.feature.recipes.live.WriteStep
import com.velnotra.model.text.resolve
import androidx.compose.foundation.layout.fillMaxWidth
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.shell.BottomActionBar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.foundation.clickable
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.form.VelnoTraTextField
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.width
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.feature.recipes.live.cookTimeChip
import com.velnotra.feature.recipes.live.prepTimeChip
import com.velnotra.model.text.textResource
import androidx.compose.foundation.layout.RowScope
import com.velnotra.designsystem.token.VelnoTraColors
import androidx.compose.foundation.layout.BoxScope
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.feature.recipes.live.WriteSheet
import androidx.compose.ui.text.input.KeyboardType
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.minutesText
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.dish.DishInitialTile

/** Screen for writing a recipe: the top row, an optional notice and the current step. */
@Composable
fun WriteRecipeScreen(
    state: WriteRecipeUiState,
    actions: WriteRecipeActions,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The column's bottom padding adds the scaffold's bottom inset, so the last field can scroll
    // clear of the bottom bar. Any sheet in state.sheet is drawn as an overlay above the whole
    // screen.
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = bottomBarFor(state, actions),
        overlay = { WriteSheets(this, state.sheet, actions) },
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(
                    start = VelnoTraTheme.spacing.gutter,
                    end = VelnoTraTheme.spacing.gutter,
                    bottom = padding.calculateBottomPadding() + VelnoTraTheme.spacing.lg,
                ),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            // The top row is hidden while the recipe is being made.
            if (state.step != WriteStep.Making) TopRow(state, actions)
            // With no notice nothing is drawn here. The body is optional, and dismissing goes
            // through actions.onDismissNotice.
            state.notice?.let {
                InlineNotice(
                    title = it.title.resolve(),
                    body = it.body?.resolve(),
                    icon = VelnoTraIcons.alert,
                    tone = NoticeTone.Neutral,
                    onDismiss = actions.onDismissNotice,
                )
            }
            // Exactly one step body is shown at a time, chosen only by state.step.
            when (state.step) {
                WriteStep.Start -> StartStep(actions)
                WriteStep.Talk -> TalkStep(state, actions)
                // The mic lambda is remembered per actions, so it is rebuilt only when actions
                // changes. Hearing shows only when the box being listened to is this step, so the
                // other box stays idle.
                WriteStep.Ingredients -> BoxStep(
                    kicker = stringResource(R.string.recipes_write_ingredients_title),
                    headline = stringResource(R.string.recipes_write_ingredients_body),
                    text = state.ingredientsText,
                    onChange = actions.onIngredientsChange,
                    placeholder = "1 cup basmati rice\n2 tbsp ghee\nsalt",
                    hearing = state.boxListening == WriteStep.Ingredients,
                    cursor = state.boxHearing,
                    onMic = remember(actions) { { actions.onSayInto(WriteStep.Ingredients) } },
                )
                // The same box as ingredients, bound to stepsText; its mic targets
                // WriteStep.Steps.
                WriteStep.Steps -> BoxStep(
                    kicker = stringResource(R.string.recipes_write_steps_title),
                    headline = stringResource(R.string.recipes_write_steps_body),
                    text = state.stepsText,
                    onChange = actions.onStepsChange,
                    placeholder = "Wash the rice and soak it 20 minutes\u2026",
                    hearing = state.boxListening == WriteStep.Steps,
                    cursor = state.boxHearing,
                    onMic = remember(actions) { { actions.onSayInto(WriteStep.Steps) } },
                )
                // This step receives only the slow flag from state.
                WriteStep.Making -> MakingStep(slow = state.slow)
                WriteStep.Review -> ReviewStep(state, actions)
                WriteStep.Name -> NameStep(state, actions)
            }
        }
    }
}

private const val MIC_CURSOR = "micCursor"

// Picks the bottom action bar for the current write step; steps without an action get none.
private fun bottomBarFor(state: WriteRecipeUiState, actions: WriteRecipeActions): (@Composable () -> Unit)? = when (state.step) {
    WriteStep.Start -> null
    WriteStep.Making -> null
    // Each branch returns a lambda because stringResource only works during composition.
    WriteStep.Talk -> { { Bar(stringResource(R.string.recipes_write_done_make), actions.onMake, state.canMake) } }
    WriteStep.Ingredients -> { { Bar(stringResource(R.string.recipes_write_next), actions.onNext, state.ingredientsText.isNotBlank()) } }
    WriteStep.Steps -> { { Bar(stringResource(R.string.recipes_write_make), actions.onMake, state.canMake) } }
    // Enabled when either list has content; one of them may be empty.
    WriteStep.Review -> { { Bar(stringResource(R.string.recipes_write_looks_good), actions.onLooksGood, state.ingredients.isNotEmpty() || state.steps.isNotEmpty()) } }
    // While saving, the label switches to the saving text and the button is disabled, so onSave
    // cannot fire again until saving clears.
    WriteStep.Name -> { { Bar(stringResource(if (state.saving) R.string.recipes_saving else R.string.recipes_import_save), actions.onSave, state.name.isNotBlank() && !state.saving) } }
}

@Composable
private fun Bar(label: String, onClick: () -> Unit, enabled: Boolean) {
    BottomActionBar {
        VelnoTraButton(text = label, onClick = onClick, modifier = Modifier.fillMaxWidth(), enabled = enabled)
    }
}

// Top row of the write-recipe screen: the close or back button, and a step
// indicator that depends on the current step.
@Composable
private fun TopRow(state: WriteRecipeUiState, actions: WriteRecipeActions) {
    val colors = VelnoTraTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = VelnoTraTheme.spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Start is the first screen, so it shows close; every later step shows back. The content
        // description uses the same test so the icon and its spoken label always agree.
        val backIcon = if (state.step == WriteStep.Start) VelnoTraIcons.close else VelnoTraIcons.chevronLeft
        RoundIconButton(
            icon = backIcon,
            contentDescription = stringResource(
                if (state.step == WriteStep.Start) R.string.recipes_close else R.string.recipes_back,
            ),
            onClick = actions.onBack,
        )
        when (state.step) {
            WriteStep.Talk -> {
                // Pushes the listening indicator to the far end. It stays even when not listening
                // so the row keeps the same layout.
                Spacer(Modifier.weight(1f))
                if (state.listening) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier
                                .size(8.dp)
                                .background(colors.accent, CircleShape),
                        )
                        Text(
                            text = stringResource(R.string.recipes_write_listening),
                            color = colors.accentText,
                            style = VelnoTraTheme.typography.captionStrong,
                        )
                    }
                }
            }

            WriteStep.Ingredients,
            WriteStep.Steps,
            -> {
                // Ingredients fills half the track and Steps fills all of it, so the bar reads as
                // step one of two, then two of two.
                val fraction = if (state.step == WriteStep.Ingredients) 0.5f else 1f
                // The track takes the width left after the button and label. Clipping it to
                // CircleShape also rounds the end of the inner fill, which would otherwise be
                // square.
                Box(
                    Modifier
                        .weight(1f)
                        .height(6.dp)
                        .clip(CircleShape)
                        .background(colors.surfaceSoft),
                ) {
                    Box(
                        Modifier
                            .fillMaxWidth(fraction)
                            .height(6.dp)
                            .background(colors.accent),
                    )
                }
                Text(
                    text = stringResource(
                        if (state.step == WriteStep.Ingredients) R.string.recipes_write_step_one else R.string.recipes_write_step_two,
                    ),
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }

            else -> Spacer(Modifier.weight(1f))
        }
    }
}

@Composable
private fun Title(
    title: String,
    body: String? = null,
) {
    Column(
        modifier = Modifier.padding(top = VelnoTraTheme.spacing.md),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // Marked as a heading so screen readers can jump to it when navigating by headings.
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            color = VelnoTraTheme.colors.textPrimary,
            style = VelnoTraTheme.typography.recipeTitle,
        )
        // When body is null only the title is emitted, so spacedBy adds no xs gap under it.
        if (body != null) {
            Text(text = body, color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.body)
        }
    }
}

/**
 * Has no layout of its own, so its children go straight into the caller's layout, which decides
 * how they stack.
 */
@Composable
private fun StartStep(actions: WriteRecipeActions) {
    val colors = VelnoTraTheme.colors
    Title(stringResource(R.string.write_start_title), stringResource(R.string.write_start_body))
    Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
    // Only this first option is highlighted. The options appear in the order they are emitted
    // here.
    WayIn(
        VelnoTraIcons.Camera,
        stringResource(R.string.write_way_photos),
        stringResource(R.string.write_way_photos_body),
        actions.onCookPhotos,
        highlighted = true,
    )
    WayIn(
        VelnoTraIcons.Image,
        stringResource(R.string.write_way_picked),
        stringResource(R.string.write_way_picked_body),
        actions.onUsePhotos,
        highlighted = false,
    )
    WayIn(
        VelnoTraIcons.Mic,
        stringResource(R.string.write_way_say),
        stringResource(R.string.write_way_say_body),
        actions.onTalk,
        highlighted = false,
    )
    WayIn(
        VelnoTraIcons.Pencil,
        stringResource(R.string.write_way_type),
        stringResource(R.string.write_way_type_body),
        actions.onType,
        highlighted = false,
    )
}

// Selectable option card: an icon in a circle beside a title and a caption.
@Composable
private fun WayIn(
    spec: VelnoTraIconSpec,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    highlighted: Boolean,
) {
    val colors = VelnoTraTheme.colors
    // Modifier order matters. Clipping before background keeps the fill inside the panel shape,
    // and clipping before clickable keeps the ripple inside it too. Padding comes last, so the
    // padded area is also tappable. The title is used as the accessibility click label.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(VelnoTraTheme.shapes.panel)
                .background(if (highlighted) colors.accent else colors.surface)
                .clickable(onClickLabel = title, onClick = onClick)
                .padding(VelnoTraTheme.spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When highlighted, the circle is onAccent at 18% alpha so it still shows against the accent
        // fill.
        Box(
            modifier =
                Modifier
                    .size(56.dp)
                    .background(
                        color = if (highlighted) colors.onAccent.copy(alpha = 0.18f) else colors.accentTint,
                        shape = CircleShape,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // A null description means the icon is decorative, and the title text carries the
            // meaning.
            VelnoTraIcon(
                icon = spec,
                contentDescription = null,
                size = 28.dp,
                tint = if (highlighted) colors.onAccent else colors.accentText,
            )
        }
        // Weight 1 gives the text all the width the icon leaves, so long text wraps instead of
        // pushing the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Selected text switches to onAccent to stay readable on the accent background.
            Text(
                title,
                style = VelnoTraTheme.typography.cardTitle,
                color = if (highlighted) colors.onAccent else colors.textPrimary,
            )
            Text(
                subtitle,
                style = VelnoTraTheme.typography.caption,
                color = if (highlighted) colors.onAccent else colors.textSecondary,
            )
        }
    }
}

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
            onValueChange = actions.onTranscriptChange,
            label = stringResource(com.velnotra.feature.recipes.R.string.recipes_write_transcript_label),
            placeholder = stringResource(com.velnotra.feature.recipes.R.string.recipes_write_transcript_hint),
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

/**
 * A titled multi-line field for one step, with the mic button in its trailing slot. The caller
 * owns value, listening and heard. This only renders them and reports edits and mic taps.
 */
@Composable
private fun BoxStep(
    kicker: String,
    headline: String,
    text: String,
    onChange: (String) -> Unit,
    placeholder: String,
    hearing: Boolean,
    cursor: String,
    onMic: () -> Unit,
) {
    Title(kicker, headline)
    VelnoTraTextField(
        value = text,
        onValueChange = onChange,
        label = kicker,
        placeholder = placeholder,
        singleLine = false,
        maxLines = 6,
        trailing = {
            MicButton(
                listening = hearing,
                onClick = onMic,
            )
        },
    )
    // The hearing line exists only while listening, so it disappears as soon as the mic stops.
    if (hearing) Hearing(cursor)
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

/** Inline blinking mic glyph keyed as "micCursor"; empty when not shown. */
@Composable
private fun micCursor(acceptPartial: Boolean): Map<String, InlineTextContent> {
    // Returning before any composable call means no transition exists while partial input is off,
    // so nothing animates off-screen.
    if (!acceptPartial) return emptyMap()
    val caret = blinkingCaret(true)
    val tint = listeningColor()
    // Text using this map must place the glyph under the same "micCursor" id, or nothing is drawn.
    return mapOf(
        "micCursor" to InlineTextContent(
            Placeholder(
                width = 20.sp,
                height = 20.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
            ),
        ) {
            // Alpha runs from 0.35 to 1 as the caret goes from 0 to 1, so the mic dims on each
            // blink but never disappears.
            VelnoTraIcon(
                VelnoTraIcons.mic,
                null,
                modifier = Modifier.graphicsLayer { alpha = 0.35f + 0.65f * caret },
                tint = tint,
                size = 20.dp,
                strokeWidth = 2.2f,
            )
        },
    )
}

/** Tint used for the listening mic cursor. */
@Composable
private fun listeningColor(): Color = VelnoTraTheme.colors.dietVeg

/** 1 ↔ 0 blink phase for the mic cursor and caret; 0 when inactive. */
@Composable
private fun blinkingCaret(active: Boolean): Float {
    // Because the transition is only remembered while active, turning it off discards it and
    // turning it back on restarts at 1.
    if (!active) return 0f
    val transition = rememberInfiniteTransition(label = "caret")
    // With a 530 ms tween in Reverse mode, the value fades 1 to 0 and back, a full blink every
    // 1060 ms.
    val alpha by
        transition.animateFloat(
            initialValue = 1f,
            targetValue = 0f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 530),
                    repeatMode = RepeatMode.Reverse,
                ),
            label = "caret",
        )
    return alpha
}

/** Making state — spinner with a title and a body line that changes once it's running long. */
@Composable
private fun MakingStep(slow: Boolean) {
    val colors = VelnoTraTheme.colors
    // Merging descendants into a polite live region lets screen readers announce the combined text
    // when the body switches to the slow message.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 140.dp)
                .semantics(mergeDescendants = true) { liveRegion = LiveRegionMode.Polite },
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(112.dp).background(colors.accentTint, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(56.dp),
                color = colors.accent,
                strokeWidth = 3.dp,
            )
        }
        Text(
            stringResource(R.string.recipes_write_making),
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.recipeTitle,
            textAlign = TextAlign.Center,
        )
        Text(
            stringResource(if (slow) R.string.recipes_write_making_slow else R.string.recipes_write_making_body),
            color = colors.textSecondary,
            style = VelnoTraTheme.typography.body,
            textAlign = TextAlign.Center,
        )
    }
}

// Review step: the key figures as chips, then the ingredient and step lists with their add buttons.
@Composable
private fun ReviewStep(
    state: WriteRecipeUiState,
    actions: WriteRecipeActions,
) {
    val colors = VelnoTraTheme.colors
    Title(
        title = stringResource(R.string.recipes_write_review_title),
        body = stringResource(R.string.recipes_write_review_body),
    )
    // ── Chiffres clés (modifiables) ───────────────────────────────────
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // The prep and cook chips are left out when their minutes are null; all three chips open
        // the same time editor.
        state.prepMinutes?.let { Chip(prepTimeChip(it).resolve(), onClick = actions.onEditTime) }
        state.cookMinutes?.let { Chip(cookTimeChip(it).resolve(), onClick = actions.onEditTime) }
        // Unlike the time chips, this chip is always shown: with no servings it falls back to the
        // add-time label and passes true as the third argument.
        val servingsLabel = state.servings?.let {
            stringResource(R.string.recipes_write_serves, it)
        } ?: stringResource(R.string.recipes_write_add_time)
        Chip(servingsLabel, onClick = actions.onEditTime, state.servings == null)
    }
    // ── Ingrédients ───────────────────────────────────────────────────
    Section(
        title = stringResource(R.string.recipes_write_ingredients_section),
        subtitle = state.ingredients.size.toString(),
    )
    // An empty ingredient list draws no rows, while the section subtitle still shows "0".
    Lines(state.ingredients.size) { index ->
        val ingredient = state.ingredients[index]
        // Caches the click lambda per index and actions instance, so each row keeps the same
        // onClick across recompositions and gets a new one only when either key changes.
        val onEdit = remember(index, actions) { { actions.onEditIngredient(index) } }
        LineRow(
            onClick = onEdit,
            unsure = ingredient.unsure,
            description = textResource(
                R.string.recipes_write_change_action,
                ingredient.name,
            ),
        ) {
            // The fixed 72.dp width keeps ingredient names aligned across rows whether or not the
            // dot is shown and however long the quantity is.
            Row(
                modifier = Modifier.width(72.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (ingredient.unsure) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(colors.accent, CircleShape),
                    )
                }
                // A blank quantity shows "?" only for unsure ingredients, otherwise nothing.
                Text(
                    text = ingredient.line.ifBlank { if (ingredient.unsure) "?" else "" },
                    color = colors.accentText,
                    style = VelnoTraTheme.typography.quantity,
                )
            }
            // Weight 1f gives the name the remaining width, which pushes the how-much prompt to
            // the row's end.
            Text(
                text = ingredient.name,
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.body,
            )
            if (ingredient.unsure) {
                Text(
                    text = stringResource(R.string.recipes_write_how_much),
                    color = colors.accentText,
                    style = VelnoTraTheme.typography.captionStrong,
                )
            }
        }
    }
    VelnoTraButton(
        text = stringResource(R.string.recipes_write_add_ingredient),
        onClick = actions.onAddIngredient,
        style = ButtonStyle.Soft,
        size = ButtonSize.Compact,
    )
    // ── Étapes ────────────────────────────────────────────────────────
    Section(
        title = stringResource(R.string.recipes_write_steps_section),
        subtitle = pluralStringResource(
            R.plurals.recipes_write_steps_count,
            state.steps.size,
            state.steps.size,
        ),
    )
    Lines(state.steps.size) { index ->
        val onEdit = remember(index, actions) { { actions.onEditStep(index) } }
        LineRow(
            onClick = onEdit,
            unsure = false,
            description = stringResource(R.string.recipes_write_change_step_action, index + 1),
        ) {
            reviewStepLineContent(colors, state, index, this)
        }
    }
    VelnoTraButton(
        text = stringResource(R.string.recipes_write_add_step),
        onClick = actions.onAddStep,
        style = ButtonStyle.Soft,
        size = ButtonSize.Compact,
    )
}

@Composable
private fun Section(title: String, subtitle: String) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.Bottom,
    ) {
        // The weighted title takes all width the subtitle leaves, pushing the subtitle to the
        // row's end at its natural width.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = VelnoTraTheme.typography.sectionHeading,
            color = colors.textPrimary,
        )
        Text(text = subtitle, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
    }
}

// Rows on one panel, split by hairlines; nothing is drawn when there are no rows.
@Composable
private fun Lines(count: Int, content: @Composable (Int) -> Unit) {
    if (count == 0) return
    // Clipping before the background keeps the surface colour inside the panel shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(VelnoTraTheme.shapes.panel)
            .background(VelnoTraTheme.colors.surface),
    ) {
        for (index in 0 until count) {
            // A hairline goes only before rows after the first, so n rows get n - 1 dividers;
            // three rows draw two lines and none trails the last.
            if (index > 0) {
                Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(VelnoTraTheme.colors.hairline))
            }
            content(index)
        }
    }
}

// 선택 시 틴트 배경을 두는 클릭 가능한 한 줄 (label 은 접근성용 클릭 라벨)
@Composable
private fun LineRow(
    onClick: () -> Unit,
    unsure: Boolean,
    description: String,
    content: @Composable RowScope.() -> Unit,
) {
    // Modifier order matters here: background comes before clickable so the ripple draws over the
    // tint, and padding comes last so the padded area is both tinted and tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (unsure) VelnoTraTheme.colors.accentTint else VelnoTraTheme.colors.surface)
            .clickable(onClickLabel = description, onClick = onClick)
            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

// 칩 모양의 작은 버튼.
@Composable
private fun Chip(
    text: String,
    onClick: () -> Unit,
    /** true 면 틴트, false 면 outline. */
    tint: Boolean = false,
    /** true 면 채움 accent 1차 액션 (tint 보다 우선). */
    primary: Boolean = false,
) {
    // Primary is checked first, so it wins when both flags are true; with neither set the chip
    // falls back to Outline.
    VelnoTraButton(
        text,
        onClick,
        style = if (primary) ButtonStyle.Primary else if (tint) ButtonStyle.Tint else ButtonStyle.Outline,
        size = ButtonSize.Compact,
    )
}

// Photo-choice card: a clickable, clipped panel that shows an icon above a caption.
@Composable
private fun PhotoWay(icon: VelnoTraIconSpec, label: String, onClick: () -> Unit, modifier: Modifier) {
    val colors = VelnoTraTheme.colors
    // Clip comes before background and clickable so the tint and the press ripple both stay inside
    // the panel shape; moved later, they would draw past its corners. The caption doubles as the
    // click label for accessibility services.
    Column(
        modifier = modifier
            .height(116.dp)
            .clip(VelnoTraTheme.shapes.panel)
            .background(colors.accentTint)
            .clickable(onClickLabel = label, onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        VelnoTraIcon(icon, null, tint = colors.accentText, size = 26.dp)
        Text(label, color = colors.accentText, style = VelnoTraTheme.typography.captionStrong)
    }
}

// Bottom sheet for editing an ingredient, a step or the recipe's times and servings.
@Composable
private fun WriteSheets(scope: BoxScope, sheet: WriteSheet?, actions: WriteRecipeActions) {
    // Keep the last shown sheet so it stays composed after sheet becomes null.
    var shown by remember { mutableStateOf(sheet) }
    // shown changes only when a new sheet arrives and is never cleared back to null, so s is null
    // only before any sheet has been shown.
    if (sheet != null) shown = sheet
    val s = shown ?: return

    // The step title passes index + 1, so the step at index 0 is shown as number 1.
    val title = when (s) {
        is WriteSheet.Ingredient -> if (s.index < 0) stringResource(R.string.recipes_editor_add_ingredient) else stringResource(R.string.recipes_editor_ingredient)
        is WriteSheet.Step -> if (s.index < 0) stringResource(R.string.recipes_edit_add_step) else stringResource(R.string.recipes_step_number, s.index + 1)
        is WriteSheet.Time -> stringResource(R.string.recipes_write_time_title)
    }
    // A negative index marks a new item. Remove shows only for an ingredient or step that already
    // exists, and never for the time sheet.
    val isEdit = (s as? WriteSheet.Ingredient)?.index?.let { it >= 0 } == true || (s as? WriteSheet.Step)?.index?.let { it >= 0 } == true

    // The sheet opens or closes on the live sheet value, but its content comes from s, so the last
    // sheet's content stays drawn while it closes.
    scope.VelnoTraModalSheet(
        open = sheet != null,
        onClose = actions.onSheetClose,
        title = title,
        caption = (s as? WriteSheet.Ingredient)?.said?.let { textResource(R.string.recipes_write_you_said, it) },
        footer = {
            Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.Top) {
                if (isEdit) {
                    VelnoTraButton(stringResource(R.string.recipes_edit_remove), onClick = actions.onSheetRemove, style = ButtonStyle.Danger)
                }
                VelnoTraButton(stringResource(R.string.recipes_edit_done), onClick = actions.onSheetDone, modifier = Modifier.weight(1f))
            }
        },
        fullScreen = true,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            when (s) {
                is WriteSheet.Ingredient -> {
                    Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.Top) {
                        // Each edit sends a copy of s with one field replaced. The caller holds
                        // the state and feeds it back as sheet.
                        VelnoTraTextField(value = s.amount, onValueChange = { actions.onSheetChange(s.copy(amount = it)) }, label = stringResource(R.string.recipes_check_amount), placeholder = "e.g. 1/2", keyboardType = KeyboardType.Decimal, modifier = Modifier.weight(1f))
                        VelnoTraTextField(value = s.unit, onValueChange = { actions.onSheetChange(s.copy(unit = it)) }, label = stringResource(R.string.recipes_check_unit), placeholder = "tsp", modifier = Modifier.weight(1f))
                    }
                    VelnoTraTextField(value = s.name, onValueChange = { actions.onSheetChange(s.copy(name = it)) }, label = stringResource(R.string.recipes_check_name))
                    Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.Top) {
                        // These buttons clear the amount and unit and pass the current name to
                        // suffix with the phrase.
                        VelnoTraButton("To taste", onClick = { actions.onSheetChange(s.copy(amount = "", unit = "", name = suffix(s.name, "to taste"))) }, style = ButtonStyle.Soft, size = ButtonSize.Compact)
                        VelnoTraButton("As needed", onClick = { actions.onSheetChange(s.copy(amount = "", unit = "", name = suffix(s.name, "as needed"))) }, style = ButtonStyle.Soft, size = ButtonSize.Compact)
                    }
                }
                is WriteSheet.Step -> {
                    VelnoTraTextField(value = s.text, onValueChange = { actions.onSheetChange(s.copy(text = it)) }, label = stringResource(R.string.recipes_check_step), singleLine = false, minLines = 3)
                    // Moving applies only to a step already in the list. -1 moves it up and 1
                    // moves it down.
                    if (s.index >= 0) {
                        Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.Top) {
                            VelnoTraButton(stringResource(R.string.recipes_write_move_up), onClick = { actions.onMoveStep(-1) }, style = ButtonStyle.Soft, size = ButtonSize.Compact)
                            VelnoTraButton(stringResource(R.string.recipes_write_move_down), onClick = { actions.onMoveStep(1) }, style = ButtonStyle.Soft, size = ButtonSize.Compact)
                        }
                    }
                }
                is WriteSheet.Time -> {
                    Minutes(stringResource(R.string.recipes_write_prep), s.prep) { actions.onSheetChange(s.copy(prep = it)) }
                    Minutes(stringResource(R.string.recipes_write_cook), s.cook) { actions.onSheetChange(s.copy(cook = it)) }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.recipes_write_serves_label), modifier = Modifier.weight(1f), style = VelnoTraTheme.typography.captionStrong, color = VelnoTraTheme.colors.textPrimary)
                        // With no serving count yet, minus starts from 2, so the first tap gives
                        // 1. The floor is 1, so 1 stays 1 and 5 becomes 4.
                        RoundIconButton(VelnoTraIcons.minus, stringResource(R.string.recipes_write_fewer), { actions.onSheetChange(s.copy(serves = ((s.serves ?: 2) - 1).coerceAtLeast(1))) }, style = RoundButtonStyle.Soft)
                        Text(s.serves?.toString() ?: "–", style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary, textAlign = TextAlign.Center, modifier = Modifier.width(44.dp))
                        // With no serving count yet, plus starts from 1, so the first tap gives 2.
                        // The cap is 100, so 100 stays 100.
                        RoundIconButton(VelnoTraIcons.plus, stringResource(R.string.recipes_write_more), { actions.onSheetChange(s.copy(serves = ((s.serves ?: 1) + 1).coerceAtMost(100))) }, style = RoundButtonStyle.Soft)
                    }
                }
            }
        }
    }
}

// Appends `what` to the name unless the name already mentions it (case-insensitive).
private fun suffix(name: String, what: String): String =
    if (name.contains(what, ignoreCase = true)) name else "${name.trim()}, $what"

// A labelled row of minute chips; tapping the selected chip clears the choice.
@Composable
private fun Minutes(label: String, minutes: Int?, onChange: (Int?) -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            color = VelnoTraTheme.colors.textPrimary,
            style = VelnoTraTheme.typography.captionStrong,
        )
        // Chips wrap onto further lines when the row runs out of width.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            // The remember keys include minutes, so the click lambda is rebuilt when the selection
            // changes; a stale capture would never clear. A value outside these presets, such as
            // 25, highlights no chip, and any tap replaces it.
            listOf(5, 10, 15, 20, 30, 45, 60).forEach { m ->
                Chip(resolve(minutesText(m, MinutesStyle.MinOnly)), remember(onChange, minutes, m) { { onChange(if (minutes == m) null else m) } },
                    selected = minutes == m)
            }
        }
    }
}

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

/** A step row's content: its number, then the step as written. */
@Composable
private fun reviewStepLineContent(colors: VelnoTraColors, state: WriteRecipeUiState, index: Int, scope: RowScope) {
    with(scope) {
        Text(
            text = "${index + 1}",
            modifier = Modifier.width(24.dp),
            color = colors.accentText,
            style = VelnoTraTheme.typography.quantity,
        )
        Text(
            text = state.steps[index],
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.body,
        )
    }
}
