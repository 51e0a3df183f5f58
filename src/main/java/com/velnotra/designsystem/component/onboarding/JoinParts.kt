package com.velnotra.designsystem.component.onboarding

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.familyMonogramName
import com.velnotra.designsystem.component.feedback.Spinner
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import com.velnotra.model.text.uiText

/**
 * Family's monogram stacked with the sender's initial — the head of an invite. A null [inviter]
 * announces the family name alone and drops the sender chip.
 */
@Composable
fun FamilyInviterMark(
    family: String,
    inviter: String?,
    modifier: Modifier = Modifier,
) {
    val tokens = VelnoTraTheme.colors
    val who =
        if (inviter != null) {
            textResource(R.string.control_join_invited_by, family, inviter)
        } else {
            family
        }
    // Monogram and chip overlap inside this box. The 96dp circle spans 6–102dp across, and the
    // 48dp chip spans 76–124dp across and 56–104dp down.
    Box(
        modifier =
            modifier
                .size(width = 124.dp, height = 104.dp)
                .clearAndSetSemantics { contentDescription = who },
    ) {
        Box(
            modifier =
                Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 6.dp)
                    .size(96.dp)
                    .velnoTraSurface(tokens.surface, CircleShape, VelnoTraTheme.elevation.card),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = familyMonogramName(family).take(1).uppercase(),
                style = VelnoTraTheme.typography.monogram.copy(fontSize = 42.sp, lineHeight = 48.sp),
                color = tokens.accentText,
            )
        }
        if (inviter != null) {
            Box(
                modifier =
                    Modifier
                        .align(Alignment.BottomEnd)
                        .size(48.dp)
                        .velnoTraSurface(
                            color = tokens.story.avatars.first(),
                            shape = CircleShape,
                            borderColor = tokens.background,
                            borderWidth = 3.dp,
                        ),
                contentAlignment = Alignment.Center,
            ) {
                // A blank inviter still draws the chip, with no letter in it. uppercase() can
                // yield more than one character for some letters.
                Text(
                    text = inviter.trim().take(1).uppercase(),
                    style = VelnoTraTheme.typography.statValue,
                    color = tokens.story.onGround,
                )
            }
        }
    }
}

/** The fact row's trailing value as a plain single-line value, ellipsized when it runs long. */
@Composable
fun InviteFactValue(
    value: String,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
) {
    Text(
        text = value,
        modifier = modifier,
        style = VelnoTraTheme.typography.dishName,
        color = if (muted) VelnoTraTheme.colors.textTertiary else VelnoTraTheme.colors.textPrimary,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** The preview's key-value fact line: quiet eyebrow on the leading edge, one value on the trailing
 *  edge, the two announced as the single row they read as. */
@Composable
fun InviteFactRow(
    label: String,
    modifier: Modifier = Modifier,
    value: @Composable () -> Unit,
) {
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp)
                .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Eyebrow(label)
        // spacedBy also puts lg on each side of this spacer. The label and value therefore never
        // sit closer than twice lg.
        Spacer(Modifier.weight(1f))
        value()
    }
}

/** Fixed-order code slots filled left to right: the slot at the cursor carries the marker border,
 *  filled slots are tinted. The row speaks the whole code as one clear-and-set label; the slots are
 *  unannounced chrome. */
@Composable
fun CodeBoxes(
    code: String,
    modifier: Modifier = Modifier,
    count: Int = 6,
) {
    val tokens = VelnoTraTheme.colors
    val shape = RoundedCornerShape(12.dp)
    val announced =
        if (code.isEmpty()) {
            // An empty code is announced as a waiting message rather than as silence.
            stringResource(R.string.control_join_code_waiting)
        } else {
            // Space the glyphs so the read-out spells the code one glyph at a time instead of
            // voicing it as a single number.
            textResource(R.string.control_join_code, code.toList().joinToString(" "))
        }
    // One clear-and-set label for the whole row: the screen reader stops once, on the code or on
    // the plainly-named absence of it.
    Row(
        modifier = modifier.fillMaxWidth().clearAndSetSemantics { contentDescription = announced },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // For code "824" with count 6, slots 0–2 are tinted, slot 3 has the 1.5dp marker border,
        // and slots 4–5 are hairline-bordered.
        repeat(count) { index ->
            val glyph = code.getOrNull(index)
            // When the code already fills every slot (length == count), no index matches, so no
            // slot carries the marker. Glyphs beyond count are announced but never drawn.
            val current = code.length == index
            Box(
                modifier =
                    Modifier
                        .width(40.dp)
                        .defaultMinSize(minHeight = 50.dp)
                        .velnoTraSurface(
                            color = if (glyph != null) tokens.accentTint else tokens.surfaceSoft,
                            shape = shape,
                            borderColor =
                                when {
                                    // Filled is tested before current, so a slot holding a glyph
                                    // never takes the marker colour.
                                    glyph != null -> tokens.accentSoft
                                    current -> tokens.accentMarker
                                    else -> tokens.hairline
                                },
                            borderWidth = if (current) 1.5.dp else 1.dp,
                        ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = glyph?.toString().orEmpty(),
                    style = VelnoTraTheme.typography.statValue.copy(fontSize = 20.sp, lineHeight = 26.sp),
                    color = tokens.textPrimary,
                )
            }
        }
    }
}

/** One checklist line: a success check when done, a spinner while in flight, or a dashed waiting
 *  ring, ahead of its label. */
@Composable
fun CheckLine(
    text: String,
    state: CheckLineState,
    modifier: Modifier = Modifier,
) {
    val tokens = VelnoTraTheme.colors
    // The joined row merges its children and speaks the full sentence: a screen reader
    // announcing only the label and a spinner conveys nothing.
    val spoken =
        when (state) {
            CheckLineState.Done -> uiText(R.string.control_check_line_done, text)
            CheckLineState.Doing -> uiText(R.string.control_check_line_doing, text)
            CheckLineState.Todo -> uiText(R.string.control_check_line_todo, text)
        }.resolve()
    Row(
        modifier = modifier.fillMaxWidth().semantics(mergeDescendants = true) { contentDescription = spoken },
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Every indicator has a null description, so the row's sentence is the only thing
        // announced about the state.
        when (state) {
            CheckLineState.Done ->
                VelnoTraIcon(
                    icon = VelnoTraIcons.check,
                    contentDescription = null,
                    size = 16.dp,
                    tint = tokens.proposal.accent,
                    strokeWidth = 2f,
                )
            CheckLineState.Doing ->
                Spinner(
                    size = 16.dp,
                    color = tokens.accent,
                    contentDescription = null,
                    trackColor = tokens.accentSoft,
                )
            CheckLineState.Todo ->
                Box(
                    modifier =
                        Modifier
                            .size(16.dp)
                            .dashedBorder(tokens.backgroundDeep, CircleShape, 1.5.dp, 3.dp, 3.dp),
                )
        }
        Text(
            text = text,
            style = VelnoTraTheme.typography.label.copy(fontWeight = VelnoTraTheme.typography.body.fontWeight),
            color = if (state == CheckLineState.Todo) tokens.textTertiary else tokens.textPrimary,
        )
    }
}

/** A reassurance line: a leading icon ahead of caption text, optionally centred. The default check
 *  icon is drawn emphasized; any other icon is drawn muted. */
@Composable
fun AssuranceLine(
    text: String,
    modifier: Modifier = Modifier,
    icon: VelnoTraIconSpec = VelnoTraIcons.check,
    centered: Boolean = false,
) {
    val tokens = VelnoTraTheme.colors
    // This is an equality check, so passing VelnoTraIcons.check explicitly is also drawn emphasized.
    val emphasized = icon == VelnoTraIcons.check
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(if (centered) 6.dp else 10.dp, if (centered) Alignment.CenterHorizontally else Alignment.Start),
        verticalAlignment = Alignment.Top,
    ) {
        VelnoTraIcon(
            icon = icon,
            contentDescription = null,
            size = 16.dp,
            modifier = Modifier.padding(top = 1.dp),
            tint = if (emphasized) tokens.accentText else tokens.textTertiary,
            strokeWidth = if (emphasized) 2f else 1.7f,
        )
        // Centred lines don't fill their weight, so they size to their text; left lines fill it
        // so long copy still wraps inside the column.
        Text(
            text = text,
            modifier = Modifier.weight(1f, fill = !centered),
            style = VelnoTraTheme.typography.caption,
            color = tokens.textSecondary,
        )
    }
}

/** An accent-tinted action row: a leading glyph in a round tile, the caller's title, and an optional
 *  trailing hint. */
@Composable
fun FillFromRow(
    icon: VelnoTraIconSpec,
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    enabled: Boolean = true,
) {
    val tokens = VelnoTraTheme.colors
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 56.dp)
                .velnoTraSurface(
                    color = tokens.accentTint,
                    shape = RoundedCornerShape(18.dp),
                    borderColor = tokens.accentSoft,
                )
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .semantics(mergeDescendants = true) {}
                .padding(horizontal = 14.dp, vertical = VelnoTraTheme.spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(34.dp).velnoTraSurface(tokens.surface, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(icon = icon, contentDescription = null, size = VelnoTraTheme.iconSizes.row, tint = tokens.accentText)
        }
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = VelnoTraTheme.typography.cardTitle,
            color = tokens.accentText,
        )
        // The description is unweighted, so it is measured before the weighted title. A long hint
        // shrinks the title's share of the row.
        description?.let {
            Text(
                text = it,
                style = VelnoTraTheme.typography.caption,
                color = tokens.textSecondary,
            )
        }
    }
}

/** Small underlined inline link for quiet actions, kept at least a touch target tall. */
@Composable
fun UnderlinedLink(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    Box(
        modifier =
            modifier
                .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget)
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .padding(horizontal = VelnoTraTheme.spacing.xs),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = VelnoTraTheme.typography.label.copy(textDecoration = TextDecoration.Underline),
            color = VelnoTraTheme.colors.accentText,
        )
    }
}

/**
 * This is a fraction of the whole canvas side, quiet zone included, not of the module grid. A
 * 290px canvas gets a 52.2px well and a 38.1px accent tile.
 */
private const val QR_CENTRE = 0.18f
private const val QR_MARGIN = 2

/** The link-code QR: the dark module grid inside a two-module quiet zone, with a logo tile over the
 *  centre. A QR's error correction reserves room for a centre logo, so blanking ~18% of the side
 *  leaves the grid scannable. */
@Composable
fun QrCode(
    modules: QrModules,
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    val tokens = VelnoTraTheme.colors
    // Width-capped so it never stretches on wide screens, square, on the surface colour.
    Canvas(
        modifier =
            modifier
                .widthIn(max = 232.dp)
                .fillMaxWidth()
                .aspectRatio(1f)
                .velnoTraSurface(tokens.surface, RoundedCornerShape(12.dp))
                // The grid speaks as one named image.
                .semantics {
                    this.contentDescription = contentDescription
                    role = Role.Image
                },
    ) {
        // Side of one module; the quiet zone is QR_MARGIN modules on each side.
        val margin = size.minDimension / (modules.size + 2 * QR_MARGIN)
        // The quiet zone is blank space, so the grid starts QR_MARGIN modules in from the
        // top-left: 20px in the example above.
        val inset = margin * QR_MARGIN
        // One filled rect per horizontal run, grown 0.5px in both directions so fractional module
        // strides leave no hairline cracks between neighbouring runs.
        for (y in 0 until modules.size) {
            var x = 0
            while (x < modules.size) {
                if (!modules[x, y]) {
                    x++
                    continue
                }
                val runStart = x
                // This advances x to the last dark module of the run. After it, x - runStart + 1
                // is the run length.
                while (x + 1 < modules.size && modules[x + 1, y]) x++
                drawRect(
                    color = tokens.textPrimary,
                    topLeft = Offset(inset + runStart * margin, inset + y * margin),
                    size = Size((x - runStart + 1) * margin + 0.5f, margin + 0.5f),
                )
                // This steps past the run's last dark module. The module after it is light or off
                // the grid, so the next pass skips it or ends the row.
                x++
            }
        }
        // Logo over the centre well: an accent tile at 73% inside a surface-coloured rounded square.
        val logo = size.minDimension * QR_CENTRE
        // The grid is laid out from the top-left over minDimension, while this centre uses width
        // and height. The two only agree because aspectRatio(1f) keeps the canvas square.
        val centre = Offset(size.width / 2, size.height / 2)
        drawRoundRect(
            color = tokens.surface,
            topLeft = centre - Offset(logo / 2, logo / 2),
            size = Size(logo, logo),
            cornerRadius = CornerRadius(logo * 0.23f),
        )
        // The tile uses the same 0.23 corner ratio as the well, so the two outlines stay
        // concentric at any size.
        val tile = logo * 0.73f
        drawRoundRect(
            color = tokens.accent,
            topLeft = centre - Offset(tile / 2, tile / 2),
            size = Size(tile, tile),
            cornerRadius = CornerRadius(tile * 0.23f),
        )
    }
}

@VelnoTraPreviews
@Composable
private fun JoinPartsPreview() =
    PreviewSurface {
        Column(
            modifier = Modifier.padding(VelnoTraTheme.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        ) {
            FamilyInviterMark(family = "Tomato & Co", inviter = "Alex")
            FamilyInviterMark(family = "Tomato & Co", inviter = null)
            CheckLine(text = "Venir avec la liste d'été", state = CheckLineState.Done)
            CheckLine(text = "Rejoindre la famille", state = CheckLineState.Doing)
            CheckLine(text = "Alex", state = CheckLineState.Todo)
            InviteFactRow(label = "Famille") { InviteFactValue("Tomato & Co") }
            InviteFactRow(label = "Code") { InviteFactValue("8 2 4 7 1 9") }
            CodeBoxes(code = "824")
            QrCode(
                modules =
                    remember {
                        // A 25×25 deterministic speckle field standing in for a real matrix,
                        // enough to read the QR shape and the centred logo.
                        QrModules(25, BooleanArray(25 * 25) { i ->
                            val x = i % 25
                            val y = i / 25
                            x % 6 == 0 || y % 5 == 0 || (x * y) % 7 == 0
                        })
                    },
                contentDescription = "QR code",
            )
        }
    }
