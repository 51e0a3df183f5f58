package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.RoleChip
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.dish.familyMonogramName
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.dish.PendingAvatar
import com.velnotra.designsystem.component.feedback.Spinner
import com.velnotra.designsystem.component.foundation.ListRow
import com.velnotra.designsystem.component.foundation.RowEmphasis
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.textResource

import kotlin.math.floor

// Profile-area compounds.

/**
 * The profile account hub's lead card: a rounded card with the member's
 * name, an optional eyebrow line, a role badge and detail line at top, then a
 * row of stats. The monogram avatar overhangs the top edge.
 *
 * When [onClick] is provided, the avatar becomes a button itself. A raster
 * [painter] shows the member's photo; [isSaving] overlays a spinner and
 * disables the tap.
 */
@Composable
fun PersonHeroCard(
    name: String,
    isAdmin: Boolean,
    subtitle: String,
    stats: List<PersonStat>,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    onClick: (() -> Unit)? = null,
    isSaving: Boolean = false,
    eyebrow: String? = null,
) {
    val avatarSize = VelnoTraTheme.sizes.monogramHero + 10.dp
    // The panel starts at avatarSize - overhang, so 55% of the avatar sits above the card and 45%
    // reaches into it. The column's top padding of overhang + md then starts the name below the
    // avatar's lower edge. With a 100dp avatar, the card begins 55dp down and the avatar ends 45dp
    // inside it.
    val overhang = avatarSize * 0.45f

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        VelnoTraPanel(modifier = Modifier.padding(top = avatarSize - overhang)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = VelnoTraTheme.spacing.cardPadding,
                        end = VelnoTraTheme.spacing.cardPadding,
                        top = overhang + VelnoTraTheme.spacing.md,
                        bottom = VelnoTraTheme.spacing.xl,
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            ) {
                // The recipe-title face at the sheet-title weight, following the
                // text's own direction.
                Text(
                    text = name,
                    style = VelnoTraTheme.typography.recipeTitle.copy(
                        fontWeight = VelnoTraTheme.typography.sheetTitle.fontWeight,
                    ).ownDirection(),
                    color = VelnoTraTheme.colors.textPrimary,
                    modifier = Modifier.semantics { heading() },
                )
                if (eyebrow != null) {
                    Text(
                        text = eyebrow,
                        style = VelnoTraTheme.typography.body,
                        color = VelnoTraTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                    )
                }
                RoleChip(isAdmin)
                Text(
                    text = subtitle,
                    style = VelnoTraTheme.typography.body,
                    color = VelnoTraTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                )

                // The stats share one caption scale, chosen so the widest single
                // word of any caption fits its cell; captions break only between
                // whole words.
                val statGap = VelnoTraTheme.spacing.xl
                val labelStyle = VelnoTraTheme.typography.captionStrong
                    // Balanced line breaks without hyphenation.
                    .copy(lineBreak = LineBreak.Heading)
                val textMeasurer = rememberTextMeasurer()
                // Each caption's longest whitespace-separated word, measured once
                // per set of captions.
                val longestWordWidths = remember(stats.map { it.label }, labelStyle, textMeasurer) {
                    stats.map { stat ->
                        stat.label.split(Regex("\\s+"))
                            .filter { it.isNotEmpty() }
                            .maxOfOrNull {
                                // Measured on one unwrapped line, so the width is the word's full
                                // natural width and not a wrapped fragment.
                                textMeasurer.measure(it, labelStyle, softWrap = false, maxLines = 1).size.width
                            } ?: 0
                    }
                }
                // The cell slightly UNDER the even split: a hair of measurement
                // skew must lose the race rather than overflow and clip.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = VelnoTraTheme.spacing.md),
                ) {
                    // Worked example: maxWidth 300dp, three stats and a 20dp gap give (300 - 40) /
                    // 3 = 86.67dp. At density 2 that is 173.3px, truncated to 173 and then reduced
                    // to 172. The empty check keeps the split from dividing by a zero stat count.
                    val statCellPx =
                        if (stats.isEmpty()) 0
                        else with(LocalDensity.current) {
                            ((maxWidth - statGap * (stats.size - 1)) / stats.size)
                                .toPx()
                                .toInt() - 1
                        }
                    // One scale for the whole row, so every caption renders at the same size even
                    // when only one of them needs shrinking.
                    val labelScale = statLabelScale(longestWordWidths, statCellPx)
                    // At scale 1 the original style is passed through unchanged rather than
                    // copied.
                    val scaledLabelStyle =
                        if (labelScale < 1f) labelStyle.copy(fontSize = labelStyle.fontSize * labelScale)
                        else labelStyle

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(
                            statGap,
                            Alignment.CenterHorizontally,
                        ),
                        verticalAlignment = Alignment.Top,
                    ) {
                        for (stat in stats) {
                            SerifStat(
                                stat = stat,
                                labelStyle = scaledLabelStyle,
                                // Shrink, don't stretch: a short value keeps its own circle.
                                modifier = Modifier.weight(1f, fill = false),
                            )
                        }
                    }
                }
            }
        }

        // When there is no photo and no save in progress, the label and the state resolve to the
        // same string.
        val avatarLabel = stringResource(
            if (painter != null) R.string.profile_photo_change else R.string.profile_photo_add,
        )

        val avatarState = stringResource(
            when {
                isSaving -> R.string.profile_photo_saving
                painter != null -> R.string.profile_photo_yours
                else -> R.string.profile_photo_add
            },
        )

        // Without onClick the avatar gets no click or merged semantics at all, and the computed
        // labels go unused.
        val tappable =
            if (onClick != null) {
                // No ripple or indication is drawn. The action is announced through onClickLabel
                // (change or add), while contentDescription carries the current state (saving,
                // yours, or add). While saving, the tap is disabled but the node is still
                // announced.
                Modifier
                    .clickable(
                        interactionSource = null,
                        indication = null,
                        enabled = !isSaving,
                        onClickLabel = avatarLabel,
                        role = Role.Button,
                        onClick = onClick,
                    )
                    .semantics(mergeDescendants = true) { contentDescription = avatarState }
            } else {
                Modifier
            }
        // Placed after the panel in the same Box, so it draws over the card's top edge rather than
        // under it.
        Box(modifier = Modifier.align(Alignment.TopCenter).then(tappable)) {
            MonogramAvatar(
                name = name,
                painter = painter,
                size = avatarSize,
                elevation = 5.dp,
            )
            // The scrim is inset by 5.dp, the same width as the avatar's ringWidth, so it fills
            // only the inside of the ring. The two values must change together.
            if (isSaving) {
                // A scrim inside the avatar ring, so the spinner reads against photos.
                Box(
                    modifier = Modifier
                        .size(avatarSize)
                        .padding(5.dp)
                        .background(VelnoTraTheme.colors.scrim, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Spinner(color = VelnoTraTheme.colors.surface, size = 28.dp, contentDescription = null)
                }
            }
            // Drawn last, so the camera badge stays above the saving scrim. It only appears when
            // the avatar is tappable.
            if (onClick != null) {
                IconBadge(
                    icon = VelnoTraIcons.camera,
                    tone = IconBadgeTone.White,
                    size = 34.dp,
                    // Sit across the avatar ring's lower boundary.
                    modifier = Modifier.align(Alignment.BottomEnd).offset(x = 2.dp, y = 2.dp),
                )
            }
        }
    }
}

/**
 * One of [PersonHeroCard]'s stats: a number and its unit in a circular cell,
 * with the caption underneath. The unit shrinks until it fits the cell.
 */
@Composable
private fun SerifStat(
    stat: PersonStat,
    labelStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    val typography = VelnoTraTheme.typography
    // The whole stat is announced as one phrase.
    val description = textResource(R.string.profile_stat_spoken, stat.label, stat.value, stat.unit)
    Column(
        modifier = modifier.semantics(mergeDescendants = true) {
            contentDescription = description
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A circle holding the value over its unit.
        Column(
            modifier = Modifier
                .widthIn(max = 76.dp)
                .fillMaxWidth()
                .aspectRatio(1f)
                .velnoTraSurface(colors.surfaceSoft, CircleShape)
                .padding(horizontal = VelnoTraTheme.spacing.sm),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A value too wide for the circle is not shrunk; only the unit below it is scaled.
            Text(
                text = stat.value,
                style = typography.statNumber,
                color = colors.textPrimary,
                // One line always.
                softWrap = false,
                maxLines = 1,
            )
            // Scale the unit to the width the circle actually offers.
            BoxWithConstraints {
                val textMeasurer = rememberTextMeasurer()
                val room = constraints.maxWidth
                // Keyed on the pixel width actually offered, so the unit is remeasured when the
                // circle's size changes.
                val scale = remember(stat.unit, typography.fine, room, textMeasurer) {
                    unitScale(
                        textMeasurer.measure(stat.unit, typography.fine, softWrap = false, maxLines = 1).size.width,
                        room,
                    )
                }
                // Ellipsis, not Clip: a glyph sliced flush at the circle's edge
                // colours exactly where the eye lands.
                val scaledUnit =
                    if (scale < 1f) typography.fine.copy(fontSize = typography.fine.fontSize * scale)
                    else typography.fine
                // Even at MinUnitScale a long unit can exceed the room; the ellipsis takes
                // whatever is left over.
                Text(
                    text = stat.unit,
                    style = scaledUnit,
                    color = colors.textSecondary,
                    softWrap = false,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
        // A wrapping caption centres its own lines; a single line keeps the
        // style's own alignment.
        var wraps by remember { mutableStateOf(false) }
        // The first layout uses the style's own alignment. If the caption wraps, onTextLayout
        // flips wraps, and the caption is recomposed centred.
        Text(
            text = stat.label,
            style = labelStyle,
            color = colors.textSecondary,
            textAlign = if (wraps) TextAlign.Center else TextAlign.Unspecified,
            onTextLayout = { wraps = it.lineCount > 1 },
        )
    }
}

/** The smallest scale a shrunk label may render at. */
const val MinUnitScale = 0.7f

/**
 * The scale that fits a label of [width] px into [room]: the largest size (in
 * steps of 0.05) that clears the width, floored at [MinUnitScale], and 1.0
 * when it already fits. Shared by the stats' unit labels and captions.
 */
internal fun unitScale(width: Int, room: Int): Float {
    // Returning 1 here means a label is never enlarged. A zero width (no words, or no stats at
    // all) always gives 1, whatever room is.
    if (width <= room) return 1f
    // Quantised down to steps of 0.05, so the scale never exceeds room / width. For example, width
    // 120 and room 100 give floor(16.67) / 20 = 0.80. Width 200 and room 100 give 0.50, which is
    // raised to 0.70, so at the floor the text can still be wider than room. A room of zero or
    // less also lands on 0.70.
    return maxOf(MinUnitScale, floor(room * 20f / width) / 20f)
}

/**
 * The uniform caption scale for one stat row: the widest of the captions'
 * longest words decides it.
 */
internal fun statLabelScale(longestWords: List<Int>, room: Int): Float =
    unitScale(width = longestWords.maxOrNull() ?: 0, room = room)

/**
 * One of the profile hub's rows: an icon badge (danger-toned on danger rows),
 * a title over an optional subtitle, and an optional trailing [tag]. Rows end
 * in a chevron unless they are Accent.
 */
@Composable
fun ProfileRow(
    icon: VelnoTraIconSpec,
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    tag: String? = null,
    emphasis: RowEmphasis = RowEmphasis.Normal,
    showChevron: Boolean = emphasis != RowEmphasis.Accent,
) {
    ListRow(
        title = title,
        onClick = onClick,
        modifier = modifier,
        subtitle = subtitle,
        emphasis = emphasis,
        chevron = showChevron,
        leading = {
            IconBadge(
                icon = icon,
                tone = if (emphasis == RowEmphasis.Danger) IconBadgeTone.Danger else IconBadgeTone.Tint,
            )
        },
        trailing = tag?.let { { Tag(it) } },
    )
}

/**
 * A family member: avatar, the name over an optional nickname and the detail
 * line, and a role chip.
 */
@Composable
fun FamilyMemberRow(
    name: String,
    isAdmin: Boolean,
    detail: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    photo: Painter? = null,
    nickname: String? = null,
) {
    // The nickname's spaces become non-breaking, so it stays on one line. The newline keeps it and
    // the detail on separate lines, and a null nickname leaves only the detail.
    val subtitle = listOfNotNull(nickname?.unbroken(), detail).joinToString("\n")
    ListRow(
        title = name,
        onClick = onClick,
        modifier = modifier,
        subtitle = subtitle,
        leading = {
            MonogramAvatar(
                name = name,
                size = VelnoTraTheme.sizes.avatarLarge,
                painter = photo,
            )
        },
        trailing = { RoleChip(isAdmin) },
        highlighted = selected,
        onClickLabel =
            textResource(R.string.profile_member_open, name),
    )
}

/** The same row for an invite still waiting on its acceptance. */
@Composable
fun PendingInviteRow(
    contact: String,
    isAdmin: Boolean,
    detail: String,
    onMore: () -> Unit,
    modifier: Modifier = Modifier,
    isPhone: Boolean = false,
    name: String? = null,
) {
    // A phone number is kept on one line.
    val contactDisplay = if (isPhone) contact.unbroken() else contact
    // A known name leads, the contact following; otherwise the contact leads.
    val title = name ?: contactDisplay
    // The contact goes into the subtitle only when a name has taken the title, so it never shows
    // twice.
    ListRow(
        title = title,
        modifier = modifier,
        subtitle = listOfNotNull(
            contactDisplay.takeIf { name != null },
            detail,
        ).joinToString("\n"),
        chevron = false,
        leading = {
            if (name != null) {
                PendingAvatar(
                    name = name,
                    size = VelnoTraTheme.sizes.avatarLarge,
                )
            } else {
                IconBadge(
                    icon = if (isPhone) VelnoTraIcons.phone else VelnoTraIcons.mail,
                    tone = IconBadgeTone.Dashed,
                    size = VelnoTraTheme.sizes.avatarLarge,
                )
            }
        },
        trailing = { RoleChip(isAdmin) },
        trailingAction = {
            RoundIconButton(
                icon = VelnoTraIcons.dots,
                contentDescription = textResource(R.string.profile_invite_options, name ?: contact),
                style = RoundButtonStyle.Soft,
                size = 36.dp,
                onClick = onMore,
            )
        },
    )
}

/** Replaces every regular space with a non-breaking one, so the text never wraps inside. */
fun String.unbroken(): String = replace(' ', '\u00A0')

/**
 * A family shared with: the family's name over the share's scope and detail,
 * an optional [action] button, and a chevron when the row itself opens.
 */
@Composable
fun FamilyShareRow(
    familyName: String,
    scope: String,
    detail: String,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    spec: VelnoTraIconSpec? = null,
    action: String? = null,
) {
    // Both parts are always joined, so an empty scope or detail still leaves the " · " separator.
    val subtitle = scope + " · " + detail
    ListRow(
        title = familyName,
        modifier = modifier,
        subtitle = subtitle,
        trailing = if (highlighted) ({
            Canvas(Modifier.size(16.dp)) {
                // The ring is inset by half the stroke on every side, so the whole stroke stays
                // within the 16dp canvas.
                val stroke = 1.6.dp.toPx()
                val ring = stroke / 2f
                drawArc(
                    color = androidx.compose.ui.graphics.Color.Gray,
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = androidx.compose.ui.geometry.Offset(ring, ring),
                    size = androidx.compose.ui.geometry.Size(size.width - 2 * ring, size.height - 2 * ring),
                    style = androidx.compose.ui.graphics.drawscope.Stroke(stroke),
                )
                // c is half the width and is used for both axes, which relies on the canvas being
                // square. At 32px, c is 16: one stroke runs up to y = 7.2 and the other right to x
                // = 23.2.
                val c = size.width / 2f
                drawLine(androidx.compose.ui.graphics.Color.Gray, androidx.compose.ui.geometry.Offset(c, c), androidx.compose.ui.geometry.Offset(c, c * 0.45f), stroke, androidx.compose.ui.graphics.StrokeCap.Round)
                drawLine(androidx.compose.ui.graphics.Color.Gray, androidx.compose.ui.geometry.Offset(c, c), androidx.compose.ui.geometry.Offset(c * 1.45f, c), stroke, androidx.compose.ui.graphics.StrokeCap.Round)
            }
        }) else {
            null
        },
        leading = {
            // Without an icon, the family's monogram.
            if (spec != null) {
                IconBadge(
                    icon = spec,
                    tone = IconBadgeTone.Tint,
                )
            } else {
                MonogramAvatar(
                    name = familyMonogramName(familyName),
                    size = VelnoTraTheme.sizes.avatarLarge,
                )
            }
        },
        // With an action, the button takes the tap and the row itself does not.
        trailingAction = if (action != null && onClick != null) ({
            // The button appears only when both action and onClick are given. An action without
            // onClick gives neither a button nor a row tap.
            VelnoTraButton(
                text = action,
                size = ButtonSize.Compact,
                style = ButtonStyle.Tint,
                onClick = onClick,
                accessibilityLabel = textResource(R.string.profile_share_action, action, familyName),
            )
        }) else {
            null
        },
        onClick = onClick.takeIf { action == null },
        onClickLabel = if (onClick != null) {
            textResource(R.string.profile_share_open, familyName)
        } else {
            null
        },
        chevron = action == null && onClick != null,
    )
}

/**
 * One entry in the family-wide food history: a tinted badge or monogram, a
 * sentence with the subject's name marked, and the timestamp under it. [text]
 * carries `{Name}` around the subject — the row applies the theme's weight at
 * render time.
 */
@Composable
fun ActivityRow(
    personName: String,
    text: String,
    time: String,
    modifier: Modifier = Modifier,
    spec: VelnoTraIconSpec? = null,
) {
    val colors = VelnoTraTheme.colors
    val highlight = SpanStyle(
        color = colors.textPrimary,
        fontWeight = VelnoTraTheme.typography.cardTitle.fontWeight,
    )
    Row(
        modifier = modifier
            .fillMaxWidth()
            // The sentence and the timestamp read as one node.
            .semantics(mergeDescendants = true) {}
            .padding(
                horizontal = VelnoTraTheme.spacing.lg,
                vertical = VelnoTraTheme.spacing.md,
            ),
        verticalAlignment = Alignment.Top,
    ) {
        if (spec != null) {
            IconBadge(icon = spec, tone = IconBadgeTone.Soft, size = 38.dp)
        } else {
            MonogramAvatar(name = personName, size = 38.dp)
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 1.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                text = buildAnnotatedString {
                    // Splitting on '{' makes every segment after the first begin inside a marker.
                    // For "{Tom} ate {Pancakes}" the segments are "", "Tom} ate " and "Pancakes}".
                    // That renders "Tom" highlighted, " ate " plain and "Pancakes" highlighted.
                    // The braces themselves are never output.
                    var segments = text.split('{')
                    segments.forEachIndexed { i, segment ->
                        if (i == 0) {
                            append(segment)
                        } else {
                            // Only the first '}' closes the marker; any later '}' in the same
                            // segment is output literally. A '}' in the opening segment is always
                            // literal.
                            val close = segment.indexOf('}')
                            // A '{' with no closing '}' in its segment is dropped, and the rest of
                            // that segment stays plain.
                            if (close < 0) {
                                append(segment)
                            } else {
                                withStyle(highlight) { append(segment.substring(0, close)) }
                                append(segment.substring(close + 1))
                            }
                        }
                    }
                },
                style = VelnoTraTheme.typography.label.copy(
                    fontWeight = VelnoTraTheme.typography.body.fontWeight,
                ),
                color = colors.textSecondary,
            )
            Text(
                text = time,
                style = VelnoTraTheme.typography.fine,
                color = colors.textTertiary,
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxs),
            )
        }
    }
}

@VelnoTraPreviews
@Composable
private fun ProfilePreview() {
    PreviewSurface {
        Column(
            modifier = Modifier.padding(VelnoTraTheme.spacing.gutter),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.stack),
        ) {
            PersonHeroCard(
                name = "Ada Lind",
                isAdmin = true,
                subtitle = "Lives with:\nAda, Ben, Eva, Tom",
                stats = listOf(
                    PersonStat("54", "years old", "Age"),
                    PersonStat("1.850", "kcal", "Daily goal"),
                    PersonStat("86", "kg", "Current weight"),
                ),
            )
            ProfileRow(VelnoTraIcons.person, "Personal information", {}, subtitle = "Profile, age, height, weight, physical and medical conditions")
            ProfileRow(
                VelnoTraIcons.mail,
                "Inbox",
                {},
                subtitle = "1 invitation awaiting answer",
                tag = "One",
                emphasis = RowEmphasis.Accent,
            )
            FamilyMemberRow("Tom Berg", true, "Age 8 · +1 555 0100 · completed 3h ago", {})
            PendingInviteRow("+1 555 0199", false, "Pending invitation", {})
            PendingInviteRow("Dr. Eva Lind", false, "Pending invitation", {}, name = "Dr. Eva Lind")
            FamilyShareRow("Lind", "Vitals only", "due for renewal", {}, highlighted = true)
            FamilyShareRow("Clinic", "Everything", "shared 11 Aug · read this week", {}, action = "Ask partner to share")
            FamilyShareRow(
                "Eungseong apartment gate door opening customs clearance",
                "Everything",
                "gdsg",
                onClick = {},
                action = "hunninem chomhlghld",
            )
            FamilyShareRow("Rowan", "Pending", "gnawzv kxg bmxnf rv bygf", {}, highlighted = true, spec = VelnoTraIcons.sharedPerson)
            ActivityRow("Tom", "{Tom} ate {Pancakes «With apple»}", "Today · 14:12", spec = VelnoTraIcons.pieceCake)
            ActivityRow("Ada", "{Ada} measured {Weight}", "Today · 07:20")
        }
    }
}
