/*
 * Compose building blocks for an import flow: a card for a link taken from the clipboard, progress
 * rows, suggested category chips, source cards and chips, a ruled notebook page with a shrunken
 * thumbnail, and camera chrome (a top bar, a viewport with corner brackets, and the shutter
 * controls). Each composable reads its colors, spacing, shapes and type from VelnoTraTheme and
 * gets all text, state and callbacks from its caller, so none of them keeps state of its own.
 * NoteThumbnail is the only one that builds on another: it draws a NotebookPage at a fixed 302 dp
 * width and scales it down inside a clipped box. Strings that go into semantics lambdas are read
 * with stringResource first, because those lambdas are not composable.
 */
package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.semantics.stateDescription
import com.velnotra.designsystem.component.feedback.Spinner
import com.velnotra.designsystem.theme.dashedBorder
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.Role
import com.velnotra.model.text.textResource
import com.velnotra.designsystem.component.button.ButtonStyle
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import com.velnotra.designsystem.theme.velnoTraShadow
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.foundation.border
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface

/**
 * A fixed note with a title, an aside and seven lines. NotebookPage gives each line its own ruled
 * row, and NoteThumbnail keeps at most the first eight lines.
 */
internal val sampleNote = NoteText(
    title = "Rava Kesari",
    titleAside = "(Amma)",
    lines = listOf(
        "1 cup rava",
        "1½ cup sugar",
        "2 cup water",
        "ghee – ½ cup",
        "kesari colour pinch",
        "cashew, raisin, elachi",
        "– fry rava in ghee",
    ),
)

// Link found on the clipboard: a small eyebrow with a clipboard icon, then the
// thumbnail with title and meta, then a full-width action button.
@Composable
fun ClipboardLinkCard(
    title: String,
    meta: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    eyebrow: String = stringResource(R.string.import_link_copied),
) {
    // Despite its name, this holds the whole theme color set, and every tint, border and text
    // color below is read from it.
    val accent = VelnoTraTheme.colors
    // The padding comes after velnoTraSurface, so the tinted block and its accentSoft border fill
    // the full width and the content sits inset inside them.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(
                color = accent.accentTint,
                shape = VelnoTraTheme.shapes.block,
                borderColor = accent.accentSoft,
            )
            .padding(VelnoTraTheme.spacing.cardPaddingCompact),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        // The clipboard icon has no content description, so only the eyebrow text is announced for
        // this row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            VelnoTraIcon(
                icon = VelnoTraIcons.clipboard,
                contentDescription = null,
                tint = accent.accent,
                size = 13.dp,
                strokeWidth = 2f,
            )
            Spacer(Modifier.width(7.dp))
            Eyebrow(text = eyebrow, color = accent.accentText)
        }
        // Merging descendants makes the thumbnail, title and meta read as one accessibility node
        // instead of three separate stops.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.semantics(mergeDescendants = true) {},
        ) {
            VideoThumbnail(
                height = 54.dp,
                modifier = Modifier.width(92.dp),
                cornerRadius = 12.dp,
                playSize = 26.dp,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // The weight gives the text column whatever width is left after the 92 dp thumbnail
            // and the spacer, so a long title wraps inside that space instead of pushing the row
            // wider.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = VelnoTraTheme.typography.cardTitle,
                    color = accent.textPrimary,
                )
                Text(
                    text = meta,
                    style = VelnoTraTheme.typography.caption,
                    color = accent.textSecondary,
                )
            }
        }
        // The button passes onAction through unchanged, and fillMaxWidth stretches it across the
        // card's padded width.
        VelnoTraButton(
            text = actionLabel,
            onClick = onAction,
            modifier = Modifier.fillMaxWidth(),
            size = ButtonSize.Medium,
            leadingIcon = VelnoTraIcons.sparkles,
        )
    }
}

/**
 * **ImportProgressRow** — one step of the import progress list.
 * Top-aligned: a circular badge on the start side, a label (+ optional
 * secondary description) next to it.
 * Badge trio: [ImportStage.Done] check on a tinted circle, [ImportStage.Working]
 * spinner, [ImportStage.Waiting] dashed circle. The row is merged for
 * accessibility and announces the stage as its state description.
 */
@Composable
fun ImportProgressRow(
    /** Step label. */
    label: String,
    /** Step state — drives the badge and text tone. */
    stage: ImportStage,
    modifier: Modifier = Modifier,
    /** Secondary description under the label — omit to leave only the label. */
    supporting: String? = null,
) {
    // All three stage labels are read up front because the semantics lambda below cannot call
    // stringResource, and only the one matching the stage is used there.
    val doneLabel = stringResource(R.string.import_stage_done)
    val workingLabel = stringResource(R.string.import_stage_working)
    val waitingLabel = stringResource(R.string.import_stage_waiting)
    val colors = VelnoTraTheme.colors

    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {
                // This when is used as an expression with no else branch, so it must cover every
                // ImportStage value. Adding a stage will not compile until it gets a label here.
                stateDescription = when (stage) {
                    ImportStage.Done -> doneLabel
                    ImportStage.Working -> workingLabel
                    ImportStage.Waiting -> waitingLabel
                }
            }
            .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = 13.dp),
        verticalAlignment = Alignment.Top, // the label starts at the top of the step, not in the middle of a tall (two-line) one
    ) {
        // All three badges share this 26 dp size, so the label keeps the same start offset
        // whenever the stage changes.
        val badgeModifier = Modifier.size(26.dp)
        when (stage) {
            ImportStage.Done -> Box(
                modifier = badgeModifier.background(colors.accentTint, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.check,
                    contentDescription = null,
                    tint = colors.accentText,
                    size = 14.dp,
                    strokeWidth = 2.6f,
                )
            }
            // The spinner gets the same 26 dp badge box, and its other arguments are passed
            // positionally in Spinner's own parameter order.
            ImportStage.Working -> Spinner(badgeModifier, 26.dp, colors.accent, null)
            // Empty dashed circle.
            ImportStage.Waiting -> Box(
                badgeModifier.dashedBorder(
                    color = colors.backgroundDeep,
                    shape = CircleShape,
                    strokeWidth = 1.5.dp,
                    dashLength = 3.dp,
                    gap = 3.dp,
                ),
            )
        }
        // Keeps a fixed gap between the badge and the text, whatever the badge shows.
        Spacer(Modifier.width(VelnoTraTheme.spacing.cardPaddingCompact))
        // Label + optional secondary description, next to the badge.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 3.dp), // slight alignment against the badge
        ) {
            // A Waiting row uses the lighter body style in the tertiary color, and Done and
            // Working rows use cardTitle in the primary color, so steps that have not started look
            // muted.
            Text(
                text = label,
                style = if (stage == ImportStage.Waiting) VelnoTraTheme.typography.body else VelnoTraTheme.typography.cardTitle,
                color = if (stage == ImportStage.Waiting) colors.textTertiary else colors.textPrimary,
            )
            // When supporting is null, the column holds only the label.
            supporting?.let {
                Text(text = it, style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
            }
        }
    }
}

// Suggested category chips with their accept actions and a trailing caption.
@Composable
internal fun SuggestedCategories(
    labels: List<String>,
    onAccept: (String) -> Unit,
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.import_suggested_categories),
) {
    val colors = VelnoTraTheme.colors
    // The chips go into a FlowRow so they wrap onto new lines. The caption is the flow's last
    // item, so it sits right after the final chip when there is room and otherwise starts a new
    // line.
    androidx.compose.foundation.layout.FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.Center,
    ) {
        // Each label becomes one chip whose click calls onAccept with that label, so duplicate
        // labels give identical chips. The outer Box grows the touch target to the minimum
        // interactive size while the visible pill stays at least 30 dp tall, and the remembered
        // lambda is rebuilt only when onAccept or the label changes.
        labels.forEach { label ->
            Box(
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .clickable(
                        onClickLabel = textResource(R.string.import_add_category_action, label),
                        role = Role.Button,
                        onClick = remember(onAccept, label) { { onAccept(label) } },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The visible pill is a surface-colored circle shape with a dashed accentMarker
                // outline, padded around the plus icon and the label.
                Row(
                    modifier = Modifier
                        .defaultMinSize(minHeight = 30.dp)
                        .background(colors.surface, CircleShape)
                        .dashedBorder(
                            colors.accentMarker,
                            CircleShape,
                            strokeWidth = 1.5.dp,
                            dashLength = 4.dp,
                            gap = 3.dp,
                        )
                        .padding(
                            horizontal = VelnoTraTheme.spacing.md,
                            vertical = VelnoTraTheme.spacing.xs,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The plus icon is decorative. A screen reader reads the chip's label text
                    // along with the click label built from the same label.
                    VelnoTraIcon(
                        VelnoTraIcons.plus,
                        contentDescription = null,
                        tint = colors.accentText,
                        size = 13.dp,
                        strokeWidth = 2.4f,
                    )
                    Spacer(Modifier.width(5.dp))
                    Text(
                        label,
                        color = colors.accentText,
                        style = VelnoTraTheme.typography.captionStrong,
                    )
                }
            }
        }
        // Aligning the caption to the vertical center keeps it level with the chips on its flow
        // line, not pinned to the top.
        Text(
            title,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = colors.textTertiary,
            style = VelnoTraTheme.typography.fine,
        )
    }
}

/**
 * A surface card with a merged leading slot, a title and a subtitle, plus an optional compact
 * secondary button. The button and its spacer appear only when action is non-null, so onAction is
 * never wired up without an action label.
 */
@Composable
fun SourceCard(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {},
    action: String? = null,
    onAction: () -> Unit = {},
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(colors.surface, VelnoTraTheme.shapes.block, VelnoTraTheme.elevation.soft)
            .padding(
                start = VelnoTraTheme.spacing.md,
                top = VelnoTraTheme.spacing.md,
                end = VelnoTraTheme.spacing.cardPaddingCompact,
                bottom = VelnoTraTheme.spacing.md,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading content, title and subtitle are read as one accessibility node.
        Row(
            modifier = Modifier
                .weight(1f)
                .semantics(mergeDescendants = true) {},
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // content defaults to an empty lambda, yet the spacer after it is always added, so the
            // text is indented by md even when there is no leading content.
            content()
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // The weight lets the title and subtitle take the width left inside the merged row,
            // which itself gets the width left over after the button.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
                Text(subtitle, color = colors.textTertiary, style = VelnoTraTheme.typography.caption)
            }
        }
        // A null action drops both the spacer and the button, so the merged text region reaches
        // the card's end padding.
        if (action != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            VelnoTraButton(
                text = action,
                onClick = onAction,
                style = ButtonStyle.Secondary,
                size = ButtonSize.Compact,
            )
        }
    }
}

/**
 * A soft pill that pairs a caption label with a count. The count is passed as a String, so the
 * caller formats it, and it is set in the stronger dishName style.
 */
@Composable
fun SourceCountChip(
    label: String,
    count: String,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .velnoTraSurface(colors.surfaceSoft, VelnoTraTheme.shapes.row)
            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
        Text(count, color = colors.textPrimary, style = VelnoTraTheme.typography.dishName)
    }
}

/**
 * A ruled notebook page. Pale rules and a vertical margin line are painted behind the text,
 * which is set in the `hand` face.
 */
@Composable
fun NotebookPage(note: NoteText, modifier: Modifier = Modifier, width: Dp = 300.dp) {
    // One spoken description for the whole card.
    val spoken = textResource(
        R.string.import_note_spoken, note.title, note.lines.joinToString(". "))
    // The color set is captured here so the drawBehind lambda can use it for the rules and the
    // margin line.
    val c = VelnoTraTheme.colors
    val hand = VelnoTraTheme.typography.hand
    // The hand face is scaled to 1.25 times its font size and 1.42 times its line height. For a 16
    // sp face with a 20 sp line height, that gives 20 sp text on 28.4 sp rows. The rules below
    // convert this line height to pixels, so hand needs a line height given in sp.
    val style: TextStyle = hand.copy(fontSize = hand.fontSize * 1.25f, lineHeight = hand.lineHeight * 1.42f)
    // The shadow and background come first, so the rules are painted over the tint but behind the
    // text. The padding comes last, so drawBehind covers the whole card, padding included.
    Column(
        modifier = modifier
            .width(width)
            .velnoTraShadow(VelnoTraTheme.elevation.lift, RoundedCornerShape(4.dp))
            .background(c.accentTint, RoundedCornerShape(4.dp))
            .drawBehind {
                // The first rule sits at the 22 dp top padding plus one line height, less 1 dp,
                // which puts it just under the first text row, and each further rule is one line
                // height lower. For example, at 2.5× density with a 40 px line height, rules fall
                // at 55 + 40 − 2.5 = 92.5 px, then 132.5 px, and so on until the card's height.
                // They stay aligned only because every Text uses this same style on a single line.
                val lineHeightPx = style.lineHeight.toPx()
                val first = 22.dp.toPx() + lineHeightPx
                var y = first - 1.dp.toPx()
                while (y < size.height) {
                    drawLine(c.backgroundDeep, Offset(0f, y), Offset(size.width, y), strokeWidth = 1.dp.toPx())
                    y += lineHeightPx
                }
                // The margin line is 32 dp from the start, inside the 44 dp start padding, so the
                // text begins 12 dp to its right. It is drawn in accentMarker at 45% alpha.
                val m = 32.dp.toPx()
                drawLine(c.accentMarker.copy(alpha = 0.45f), Offset(m, 0f), Offset(m, size.height), strokeWidth = 1.dp.toPx())
            }
            .semantics(mergeDescendants = true) { contentDescription = spoken }
            .padding(start = 44.dp, top = 22.dp, end = 18.dp, bottom = 22.dp),
    ) {
        // Title in the card-title weight and underlined, followed by its aside.
        val title = buildAnnotatedString {
            // Only the title is underlined and given cardTitle's weight. The aside is appended in
            // the plain style after a space, so an empty aside still leaves a trailing space.
            withStyle(SpanStyle(fontWeight = VelnoTraTheme.typography.cardTitle.fontWeight, textDecoration = TextDecoration.Underline)) {
                append(note.title)
            }
            append(" " + note.titleAside)
        }
        // With softWrap off and maxLines at 1, each string stays on exactly one ruled row. Text
        // longer than the card width is cut off rather than wrapped, which would break the
        // alignment with the rules.
        Text(text = title, color = c.textPrimary, softWrap = false, maxLines = 1, style = style)
        note.lines.forEach { Text(text = it, color = c.textPrimary, softWrap = false, maxLines = 1, style = style) }
    }
}

/**
 * A fixed-size, rounded, shadowed preview of a note. clearAndSetSemantics replaces the inner
 * page's merged spoken text with one image description, so the thumbnail reads as a single photo.
 */
@Composable
fun NoteThumbnail(
    note: NoteText,
    modifier: Modifier = Modifier,
    width: Dp = 62.dp,
    height: Dp = 78.dp,
) {
    val description = stringResource(R.string.import_note_photo)
    // The page is laid out at full width and scaled down to the thumbnail's width.
    val scale = width / 302.dp
    // The clip is needed because the page inside is measured unbounded at 302 dp and would
    // otherwise draw outside the thumbnail box.
    Box(
        modifier = modifier
            .size(width, height)
            .velnoTraShadow(VelnoTraTheme.elevation.soft, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clearAndSetSemantics {
                contentDescription = description
                role = Role.Image
            },
    ) {
        // Only the first eight lines are kept. The page is laid out at 302 dp, the same width used
        // in the scale divisor, and it is scaled from its top-left corner, so the start of the
        // title stays in view.
        NotebookPage(
            note.copy(lines = note.lines.take(8)),
            Modifier
                .wrapContentSize(Alignment.TopStart, unbounded = true)
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    transformOrigin = TransformOrigin(0f, 0f),
                ),
            302.dp,
        )
    }
}

/**
 * A rounded chip that shows a small label before a line in the handwritten face. The two are
 * merged so they are read together.
 */
@Composable
fun NoteSaysChip(
    text: String,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.import_note_says),
) {
    val scheme = VelnoTraTheme.colors
    val hand = VelnoTraTheme.typography.hand
    Row(
        modifier = modifier
            .velnoTraSurface(
                scheme.accentTint,
                RoundedCornerShape(10.dp),
                borderColor = scheme.hairline,
            )
            // Merges the label and the text into one accessibility node.
            .semantics(mergeDescendants = true) {}
            .padding(start = 11.dp, top = 2.dp, end = 11.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = scheme.textTertiary,
            style = VelnoTraTheme.typography.fine,
        )
        Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.sm))
        // The hand face is shrunk to 0.95 of its font size and 0.9 of its line height, so it fits
        // the chip's tight 2 dp top and 4 dp bottom padding.
        Text(
            text = text,
            color = scheme.textPrimary,
            style = hand.copy(
                fontSize = hand.fontSize * 0.95f,
                lineHeight = hand.lineHeight * 0.9f,
            ),
        )
    }
}

/** Small dashed-border chip showing an added detail. */
@Composable
fun AddedDetailChip(text: String, modifier: Modifier = Modifier) {
    // The two positional 3 dp arguments after strokeWidth follow dashedBorder's parameter order.
    // Here they match the dash length and gap of the waiting badge in ImportProgressRow, and the
    // padding keeps the text inside the dashed pill.
    val colors = VelnoTraTheme.colors
    Text(
        text = text,
        modifier = modifier
            .dashedBorder(color = colors.backgroundDeep, shape = CircleShape, strokeWidth = 1.5.dp, 3.dp, 3.dp)
            .padding(horizontal = 11.dp, vertical = VelnoTraTheme.spacing.xs),
        color = colors.textTertiary,
        style = VelnoTraTheme.typography.fine,
    )
}

/** Camera top bar — close + title + flash. */
@Composable
fun CameraTopBar(
    title: String,
    onClose: () -> Unit,
    onFlash: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The close button sits at the start, the flash button at the end, and the weighted title
    // fills the space between them with centered text in surfaceSoft for a dark background.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = VelnoTraTheme.spacing.xs, vertical = VelnoTraTheme.spacing.xs),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OnDarkIconButton(
            icon = VelnoTraIcons.close,
            contentDescription = stringResource(R.string.import_close),
            onClick = onClose,
            size = 22.dp,
        )
        // The heading semantics let screen readers jump to the title as a heading.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
            color = VelnoTraTheme.colors.surfaceSoft,
            textAlign = TextAlign.Center,
            style = VelnoTraTheme.typography.dayTitle.copy(
                fontSize = VelnoTraTheme.typography.dayTitle.fontSize * 1.06f,
            ),
        )
        OnDarkIconButton(
            icon = VelnoTraIcons.bolt,
            contentDescription = stringResource(R.string.import_flash),
            onClick = onFlash,
            size = 20.dp,
        )
    }
}

/** Camera viewport showing the captured page with corner markers and a status badge. */
@Composable
fun ScanViewport(
    status: String,
    modifier: Modifier = Modifier,
    page: @Composable () -> Unit,
) {
    // The label is read here because the semantics lambda below cannot call stringResource.
    val label = stringResource(R.string.import_camera_view)
    // apply makes the color set the receiver, so shadow, textPrimary, accentMarker, accent and
    // onAccent are used below without a prefix.
    VelnoTraTheme.colors.apply {
        // A radial gradient from shadow to textPrimary fills the viewport behind the tilted page.
        // The whole viewport is announced as one image with the camera-view label.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .background(Brush.radialGradient(listOf(shadow, textPrimary)))
                .semantics {
                    role = Role.Image
                    contentDescription = label
                },
            contentAlignment = Alignment.Center,
        ) {
            // The rotate comes before drawWithContent, so the page and its corner brackets tilt
            // together by 2.5 degrees counter-clockwise.
            Box(
                Modifier
                    .rotate(-2.5f)
                    .drawWithContent {
                        // The page is drawn first, so the brackets are painted on top of it.
                        drawContent()
                        // r is how far the outline sits outside the page, m is the side of each
                        // corner square, and w is the stroke width. box and half describe one
                        // rounded rectangle grown by r on every side. The outline is clipped to
                        // each corner square, widened by w so the stroke is not cut. For example,
                        // at 1× density on a 200 × 260 px page, the squares start at (−10, −10),
                        // (178, −10), (−10, 238) and (178, 238), and each reaches the outline's
                        // outer edge.
                        val r = 10.dp.toPx()
                        val m = 32.dp.toPx()
                        val w = 3.dp.toPx()
                        val box = Size(size.width + 2 * r, size.height + 2 * r)
                        val half = Offset(-r, -r)
                        // Corner brackets: an outset rounded outline clipped to each corner square.
                        listOf(
                            Offset(-r, -r),
                            Offset(size.width + r - m, -r),
                            Offset(-r, size.height + r - m),
                            Offset(size.width + r - m, size.height + r - m),
                        ).forEach { corner ->
                            clipRect(corner.x - w, corner.y - w, corner.x + m + w, corner.y + m + w) {
                                // The corner radius equals the 10 dp outset, so each bracket's
                                // curve follows the outline's rounded corner.
                                val radius = 10.dp.toPx()
                                drawRoundRect(
                                    color = accentMarker,
                                    topLeft = half,
                                    size = box,
                                    cornerRadius = CornerRadius(radius, radius),
                                    style = Stroke(w),
                                )
                            }
                        }
                    },
            ) {
                page()
            }

            // The status pill is pinned to the top center. The padding before the background
            // offsets the pill from the top edge, and RoundedCornerShape(50) rounds its ends
            // fully. The icon and text are merged into one node.
            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = VelnoTraTheme.spacing.lg)
                    .background(accent.copy(alpha = 0.92f), RoundedCornerShape(50))
                    .padding(horizontal = VelnoTraTheme.spacing.cardPaddingCompact, vertical = 7.dp)
                    .semantics(mergeDescendants = true) {},
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The check icon is decorative, so only the status text is announced.
                VelnoTraIcon(VelnoTraIcons.check, tint = onAccent, contentDescription = null, size = 14.dp, strokeWidth = 2.6f)
                Spacer(Modifier.width(6.dp))
                Text(status, color = onAccent, style = VelnoTraTheme.typography.label)
            }
        }
    }
}

// Lays out the gallery, shutter and done controls with the page count and hint text.
@Composable
fun ScanControls(
    pageCount: Int,
    hint: String,
    doneLabel: String,
    onGallery: () -> Unit,
    onShutter: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    onPagesClick: () -> Unit = {},
) {
    // Both labels are read up front because the semantics lambdas on the gallery and shutter
    // buttons cannot call stringResource.
    val chooseFromGallery = stringResource(R.string.import_choose_gallery)
    val takePhoto = stringResource(R.string.import_take_photo)
    val colors = VelnoTraTheme.colors
    // textPrimary serves as the dark panel color here, with surfaceSoft used for all controls and
    // text on top of it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.textPrimary)
            .padding(
                start = VelnoTraTheme.spacing.xxl,
                top = VelnoTraTheme.spacing.lg,
                end = VelnoTraTheme.spacing.xxl,
                bottom = VelnoTraTheme.spacing.xxl,
            ),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.cardPaddingCompact),
    ) {
        // Accessibility description of the page-count badge.
        val pagesA11y = pluralStringResource(
            R.plurals.import_pages_taken,
            pageCount,
            pageCount,
        )
        // The three controls are aligned inside one full-width Box rather than a Row, so the
        // shutter stays exactly centered whatever the widths of the gallery button and the page
        // badge.
        Box(modifier = Modifier.fillMaxWidth()) {
            // Clipping before clickable keeps the ripple inside the 48 dp circle. The content
            // description sits on the clickable node, and the icon's own description is null.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(colors.surfaceSoft.copy(alpha = 0.14f))
                    .clickable(role = Role.Button, onClick = onGallery)
                    .semantics(mergeDescendants = false) {
                        contentDescription = chooseFromGallery
                    },
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.image,
                    contentDescription = null,
                    tint = colors.surfaceSoft,
                    size = 21.dp,
                )
            }
            // The 74 dp shutter has a 3 dp ring and a 58 dp inner disc, so (74 − 58) / 2 = 8 dp
            // separates the disc from the outer edge. That leaves a 5 dp dark gap inside the ring.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(74.dp)
                    .border(3.dp, colors.surfaceSoft, CircleShape)
                    .clip(CircleShape)
                    .clickable(role = Role.Button, onClick = onShutter)
                    .semantics(mergeDescendants = false) {
                        contentDescription = takePhoto
                    },
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(58.dp)
                        .background(colors.surfaceSoft, CircleShape),
                )
            }
            // Page-count badge.
            Column(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable(role = Role.Button, onClick = onPagesClick)
                    .semantics(mergeDescendants = true) {
                        contentDescription = pagesA11y
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                // A 40 × 50 dp page glyph with rules every 6 dp, starting 6 dp down and stopping
                // before 2 dp from the bottom. That gives seven rules, from 6 dp to 42 dp, because
                // the loop exits when y reaches 48 dp.
                Box(
                    modifier = Modifier
                        .size(40.dp, 50.dp)
                        .background(colors.accentTint, RoundedCornerShape(6.dp))
                        .border(
                            2.dp,
                            colors.surfaceSoft.copy(alpha = 0.9f),
                            RoundedCornerShape(6.dp),
                        )
                        .drawBehind {
                            var y = 6.dp.toPx()
                            while (y < size.height - 2.dp.toPx()) {
                                drawLine(
                                    color = colors.backgroundDeep,
                                    start = Offset(3.dp.toPx(), y),
                                    end = Offset(size.width - 3.dp.toPx(), y),
                                    strokeWidth = 1.dp.toPx(),
                                )
                                y += 6.dp.toPx()
                            }
                        },
                )
                // The visible count text uses the shorter import_pages plural. The merged content
                // description above supplies the longer spoken form for the same pageCount.
                Text(
                    text = pluralStringResource(R.plurals.import_pages, pageCount, pageCount),
                    color = colors.surfaceSoft,
                    style = VelnoTraTheme.typography.captionStrong
                        .copy(fontSize = VelnoTraTheme.typography.fine.fontSize),
                )
            }
        }

        // The hint spans the full width and is centered, at 70% alpha so it reads as secondary to
        // the controls.
        Text(
            text = hint,
            modifier = Modifier.fillMaxWidth(),
            color = colors.surfaceSoft.copy(alpha = 0.7f),
            textAlign = TextAlign.Center,
            style = VelnoTraTheme.typography.caption,
        )

        // The done button uses the default style and size, unlike the compact secondary buttons
        // elsewhere, and it spans the panel's padded width.
        VelnoTraButton(
            text = doneLabel,
            onClick = onDone,
            modifier = Modifier.fillMaxWidth(),
            leadingIcon = VelnoTraIcons.sparkles,
        )
    }
}

@VelnoTraPreviews
@Composable private fun ImportCapturePreview() = PreviewSurface { }
