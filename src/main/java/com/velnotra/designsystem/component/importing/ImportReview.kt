package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.feedback.ringFit
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import com.velnotra.designsystem.component.recipe.FormLabel
import com.velnotra.designsystem.component.recipe.IngredientRow
import com.velnotra.designsystem.component.recipe.StepNumber
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.textResource

// The atoms a "review the import" screen is built from: the stat rings of a found recipe,
// the drafted style that marks values still to be checked, and the inline-editable rows.
//
// The theme has no tokens for the drafted style, so its fill, outline and ink are named here.
private val CheckFill = Color(0xFFF7EBD8)
private val CheckLine = Color(0xFFE8CFA8)
private val CheckInk = Color(0xFF8A5A12)

/**
 * The line a whole review opens with: a tinted row with a check mark when [tone] is
 * [ImportBannerTone.Ready], otherwise the drafted tint with an alert mark.
 *
 * A single paragraph: the bold [lead] and the rest [text] wrap together.
 */
@Composable
public fun ImportBanner(
  tone: ImportBannerTone,
  lead: String,
  text: String,
  modifier: Modifier = Modifier,
) {
  val colors = VelnoTraTheme.colors
  // Every tone other than Ready takes the drafted look.
  val ready = tone == ImportBannerTone.Ready
  Row(
    modifier = modifier
      .fillMaxWidth()
      .velnoTraSurface(
        if (ready) colors.accentTint else CheckFill,
        VelnoTraTheme.shapes.block,
        border = if (ready) null else CheckLine,
      )
      // The lead and the rest read as one sentence.
      .semantics(mergeDescendants = true) {}
      .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.md),
    verticalAlignment = Alignment.Top,
  ) {
    VelnoTraIcon(
      icon = if (ready) VelnoTraIcons.Check else VelnoTraIcons.Alert,
      contentDescription = null,
      modifier = Modifier.padding(top = 2.dp),
      tint = if (ready) colors.accentText else CheckInk,
      size = 17.dp,
      strokeWidth = 2f,
    )
    Spacer(Modifier.width(11.dp))
    Text(
      text = buildAnnotatedString {
        // Only the lead takes the label weight. The rest falls back to the body weight set on the
        // style below.
        withStyle(SpanStyle(fontWeight = VelnoTraTheme.typography.label.fontWeight)) { append(lead) }
        // The space keeps the lead and the rest apart as one wrapping paragraph.
        append(" ")
        append(text)
      },
      color = colors.textPrimary,
      style = VelnoTraTheme.typography.label.copy(
        fontWeight = VelnoTraTheme.typography.body.fontWeight,
      ),
    )
  }
}

/**
 * One stat of the review: a ring face, a label beneath it, and — when the value was guessed —
 * a drafted line under that.
 *
 * @param label The small caption under the value.
 * @param guessed When non-null the value was a guess: the ring takes the drafted look and this
 *   sentence stands under the label. Null for a firm value.
 * @param onClick Makes the whole column one button; `null` leaves a plain column.
 * @param ringSize Side of the ring face.
 * @param textScale Factor applied to the face's numbers.
 * @param centered Centres the label and guessed lines under the ring.
 */
@Composable
public fun DraftStatRing(
  value: String,
  unit: String,
  label: String,
  modifier: Modifier = Modifier,
  guessed: String? = null,
  onClick: (() -> Unit)? = null,
  ringSize: Dp = DraftRingSize,
  textScale: Float = 1f,
  centered: Boolean = false,
) {
  // The guessed sentence joins the spoken description, so a screen reader hears why the value
  // needs checking.
  val spoken = if (guessed != null) {
    textResource(R.string.import_stat_spoken_guessed, label, value, unit, guessed)
  } else {
    textResource(R.string.import_stat_spoken, label, value, unit)
  }
  val colors = VelnoTraTheme.colors
  val typography = VelnoTraTheme.typography
  Column(
    modifier = modifier
      .then(
        if (onClick == null) {
          // Without a click handler the column stays plain and is not announced as a button.
          Modifier
        } else {
          // The clip comes before clickable so the ripple stays inside the block shape.
          Modifier
            .clip(VelnoTraTheme.shapes.block)
            .clickable(role = Role.Button, onClick = onClick)
        },
      )
      // The column is read out as one description instead of separate value, unit and label.
      .semantics(mergeDescendants = true) { contentDescription = spoken },
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // A guessed value takes the drafted fill and outline, a firm value the soft surface with no
    // outline.
    DraftRingFace(
      value = value,
      unit = unit,
      textScale = textScale,
      modifier = Modifier
        .size(ringSize)
        .velnoTraSurface(
          if (guessed != null) CheckFill else colors.surfaceSoft,
          CircleShape,
          border = if (guessed != null) CheckLine else null,
        ),
    )
    Spacer(Modifier.size(VelnoTraTheme.spacing.sm))
    DraftRingLabel(label = label, centered = centered)
    // The reason sits under the label and is centred only when the label is.
    if (guessed != null) {
      Text(
        text = guessed,
        color = CheckInk,
        // Centred only together with the label.
        textAlign = if (centered) TextAlign.Center else TextAlign.Unspecified,
        style = typography.captionStrong.copy(fontSize = typography.tag.fontSize),
      )
    }
  }
}

/**
 * A row of [DraftStatRing]s that share one ring fit: every face is measured, [ringFit] picks a
 * common side and text scale for the available width, and the labels are centred when any of
 * them is wider than its share of the row.
 */
@Composable
public fun DraftStatRings(
  stats: List<DraftRingStat>,
  modifier: Modifier = Modifier,
  spacing: Dp = 22.dp,
) {
  // An empty list returns before layout, because the slot width divides by stats.size and would
  // throw on zero.
  if (stats.isEmpty()) return
  // Theme values are read here because the measure block below is not composable and cannot read
  // the theme.
  val sm = VelnoTraTheme.spacing.sm
  SubcomposeLayout(modifier.fillMaxWidth()) { constraints ->
    val gapPx = spacing.roundToPx()
    // A bounded row gives each ring an equal share; an unbounded one leaves the share open.
    val slotPx = if (constraints.hasBoundedWidth) {
      ((constraints.maxWidth - gapPx * (stats.size - 1)) / stats.size).coerceAtLeast(0)
    } else {
      // With no width bound every slot is open, so no label can overflow it and the labels stay
      // uncentred.
      Int.MAX_VALUE
    }
    // The faces are measured unscaled with the same composable a ring renders.
    val faces = subcompose("faces") {
      // The faces are subcomposed in the order of stats, so faceSidePx[i] belongs to stats[i].
      stats.forEach { stat ->
        DraftRingFace(
          value = stat.value,
          unit = stat.unit,
          textScale = 1f,
          modifier = Modifier.padding(sm),
        )
      }
    }
    // Each face is measured with no bounds, and its side is the larger of width and height so the
    // text fits a circle. The sm padding on every edge is part of that side, which is why
    // ringPaddingPx is twice sm.
    val faceSidePx = faces.map { it.measure(Constraints()).let { size -> maxOf(size.width, size.height) } }
    val fit = ringFit(
      needs = faceSidePx,
      min = DraftRingSize.roundToPx(),
      share = slotPx,
      padding = sm.roundToPx() * 2,
    )
    // The labels centre when any of them overflows its slot. An unbounded row never does.
    val labels = subcompose("labels") {
      // Alignment does not change a label's unbounded width, so measuring uncentred is enough.
      stats.forEach { stat -> DraftRingLabel(label = stat.label, centered = false) }
    }
    // Labels are measured with no width bound, so this is their one-line width. For example, with
    // maxWidth 300 px, gapPx 20 and three stats, the slot is (300 - 40) / 3 = 86 px, and a label
    // wider than 86 px centres every label in the row.
    val centered = labels.any { it.measure(Constraints()).width > slotPx }

    // The fitted side is in pixels and is turned back into dp for ringSize.
    val side = fit.side.toDp()
    // Each pass uses its own slot id. single() holds because the Row is the only top-level layout.
    val row = subcompose("row") {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
      ) {
        stats.forEach { stat ->
          DraftStatRing(
            value = stat.value,
            unit = stat.unit,
            label = stat.label,
            guessed = stat.guessed,
            onClick = stat.onClick,
            ringSize = side,
            textScale = fit.textScale,
            centered = centered,
            modifier = Modifier.weight(1f),
          )
        }
      }
    }.single().measure(constraints)
    // The whole layout takes the row's size. placeRelative mirrors the position in right-to-left
    // layouts.
    layout(row.width, row.height) { row.placeRelative(0, 0) }
  }
}

// Side of a ring face at full size.
private val DraftRingSize = 74.dp

/** The face of a ring: value over unit, centred. */
@Composable
private fun DraftRingFace(
  value: String,
  unit: String,
  textScale: Float,
  modifier: Modifier,
) {
  val colors = VelnoTraTheme.colors
  val typography = VelnoTraTheme.typography
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The stat number at 95 % of its size, then scaled with the row's fit.
    Text(
      text = value,
      color = colors.textPrimary,
      style = typography.statNumber.let { it.copy(fontSize = it.fontSize * .95f * textScale) },
      maxLines = 1,
    )
    // The unit scales with the row's fit but is not reduced to 95 %.
    Text(
      text = unit,
      color = colors.textTertiary,
      style = typography.fine.let { it.copy(fontSize = it.fontSize * textScale) },
      maxLines = 1,
    )
  }
}

/** A ring's label beneath the face. */
@Composable
private fun DraftRingLabel(label: String, centered: Boolean) {
  // LineBreak.Heading balances the lines when a short label wraps.
  Text(
    text = label,
    color = VelnoTraTheme.colors.textSecondary,
    textAlign = if (centered) TextAlign.Center else TextAlign.Unspecified,
    style = VelnoTraTheme.typography.captionStrong.copy(
      fontSize = VelnoTraTheme.typography.fine.fontSize,
      lineBreak = LineBreak.Heading,
    ),
  )
}

/**
 * A parsed ingredient line as a row — the firm [IngredientRow] when [guessed] is null,
 * otherwise the drafted look: a tinted row with the quantity in the drafted ink, the [guessed]
 * line with an alert mark under the name, and a "Check" action.
 *
 * @param guessed Why the line needs checking; null for a firm line.
 * @param onClick Called by the "Check" action.
 */
@Composable
public fun DraftIngredientRow(
  quantity: String,
  name: String,
  modifier: Modifier = Modifier,
  guessed: String? = null,
  onClick: () -> Unit = {},
) {
  val state = stringResource(R.string.import_needs_checking)
  // A firm line is handed to the plain IngredientRow, and none of the drafted styling applies.
  if (guessed == null) {
    IngredientRow(quantity = quantity, name = name, modifier = modifier)
    return
  }
  Row(
    modifier = modifier
      .fillMaxWidth()
      .background(CheckFill)
      .padding(
        start = VelnoTraTheme.spacing.cardPadding,
        top = VelnoTraTheme.spacing.sm,
        end = VelnoTraTheme.spacing.md,
        bottom = VelnoTraTheme.spacing.sm,
      ),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Row(
      modifier = Modifier
        .weight(1f)
        // Quantity, name and reason read as one node that states it needs checking.
        .semantics(mergeDescendants = true) { stateDescription = state },
      verticalAlignment = Alignment.Top,
    ) {
      // The quantity is at least 76dp wide and otherwise as narrow as its longest word, so a
      // multi-word quantity wraps instead of pushing the name aside.
      Text(
        text = quantity,
        modifier = Modifier
          .widthIn(min = 76.dp)
          .width(IntrinsicSize.Min)
          .padding(top = VelnoTraTheme.spacing.xs),
        color = CheckInk,
        style = VelnoTraTheme.typography.quantity,
      )
      Column(
        modifier = Modifier
          .weight(1f)
          .padding(top = VelnoTraTheme.spacing.xs),
        verticalArrangement = Arrangement.spacedBy(3.dp),
      ) {
        Text(
          text = name,
          color = VelnoTraTheme.colors.textPrimary,
          style = ownDirection(VelnoTraTheme.typography.body),
        )
        Row(verticalAlignment = Alignment.Top) {
          VelnoTraIcon(
            icon = VelnoTraIcons.Alert,
            contentDescription = null,
            modifier = Modifier.padding(top = 2.dp),
            tint = CheckInk,
            size = 12.dp,
            strokeWidth = 2f,
          )
          Spacer(Modifier.width(5.dp))
          Text(
            text = guessed,
            color = CheckInk,
            style = VelnoTraTheme.typography.fine,
          )
        }
      }
    }
    Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
    // The tap target grows to the minimum interactive size even though the visible pill inside is
    // smaller.
    Box(
      modifier = Modifier
        .minimumInteractiveComponentSize()
        .clickable(
          onClickLabel = textResource(R.string.import_check_action, name),
          role = Role.Button,
          onClick = onClick,
        ),
      contentAlignment = Alignment.Center,
    ) {
      // Only this pill is drawn. The surrounding Box handles the click and the click label.
      Text(
        text = stringResource(R.string.import_check),
        modifier = Modifier
          .velnoTraSurface(VelnoTraTheme.colors.surface, CircleShape, border = CheckLine)
          .padding(horizontal = VelnoTraTheme.spacing.md, vertical = 5.dp),
        color = CheckInk,
        style = VelnoTraTheme.typography.captionStrong,
      )
    }
  }
}

/**
 * One inline-editable field: the drafted fill and outline when [filled] (and a "needs checking"
 * state for screen readers), the quiet surface otherwise; [emphasized] draws a thicker accent
 * border.
 *
 * The text takes its direction from its own content.
 */
@Composable
public fun DraftInput(
  value: String,
  onValueChange: (String) -> Unit,
  contentDescription: String,
  modifier: Modifier = Modifier,
  placeholder: String = "",
  filled: Boolean = false,
  emphasized: Boolean = false,
  minHeight: Dp = VelnoTraTheme.sizes.minTouchTarget,
  singleLine: Boolean = true,
  textAlign: TextAlign = TextAlign.Start,
  horizontalPadding: Dp = VelnoTraTheme.spacing.lg,
  capitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
) {
  val needsChecking = stringResource(R.string.import_needs_checking)
  val colors = VelnoTraTheme.colors
  val row = VelnoTraTheme.shapes.row
  // Content direction lets right-to-left text start at the right even when the layout runs left to
  // right.
  val style = VelnoTraTheme.typography.body.copy(
    color = colors.textPrimary,
    textAlign = textAlign,
    textDirection = TextDirection.Content,
  )
  // For the border, emphasized wins over filled, and filled wins over the plain hairline.
  VelnoTraBasicTextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier
      .defaultMinSize(minHeight = minHeight)
      .background(if (filled) CheckFill else colors.surface, row)
      .border(
        width = if (emphasized) 1.5.dp else 1.dp,
        color = if (emphasized) colors.accentMarker else if (filled) CheckLine else colors.hairline,
        shape = row,
      )
      .semantics(mergeDescendants = false) {
        this.contentDescription = contentDescription
        // The "needs checking" state is set only for filled fields. Otherwise the field has just
        // its description.
        if (filled) stateDescription = needsChecking
      },
    textStyle = style,
    keyboardOptions = KeyboardOptions(capitalization = capitalization),
    singleLine = singleLine,
    cursorBrush = SolidColor(colors.accent),
    decorationBox = { inner ->
      Box(
        modifier = Modifier.padding(horizontal = horizontalPadding, vertical = VelnoTraTheme.spacing.md),
        contentAlignment = if (textAlign == TextAlign.Center) Alignment.TopCenter else Alignment.TopStart,
      ) {
        // The placeholder is drawn only while the value is empty, and before the inner field so
        // the cursor lies on top.
        if (value.isEmpty()) {
          Text(
            text = placeholder,
            color = colors.textTertiary,
            // The placeholder aligns like the value it stands in for.
            style = VelnoTraTheme.typography.body.copy(textAlign = textAlign),
          )
        }
        // A decoration box must call the inner field exactly once, or there is no editable text.
        inner()
      }
    },
  )
}

/** A [DraftInput] under a [FormLabel] caption with an optional hint. */
@Composable
public fun DraftField(
  labelText: String,
  value: String,
  onValueChange: (String) -> Unit,
  modifier: Modifier = Modifier,
  hint: String? = null,
  placeholder: String = "",
  filled: Boolean = false,
  minHeight: Dp = VelnoTraTheme.sizes.minTouchTarget,
  singleLine: Boolean = true,
) {
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(7.dp),
  ) {
    FormLabel(
      text = labelText,
      hint = hint,
      modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
    )
    // The label doubles as the field's spoken description, and emphasized stays off.
    DraftInput(
      value = value,
      onValueChange = onValueChange,
      contentDescription = labelText,
      placeholder = placeholder,
      filled = filled,
      minHeight = minHeight,
      singleLine = singleLine,
      modifier = Modifier.fillMaxWidth(),
    )
  }
}

/**
 * The name of an ingredient group with a pencil mark. The whole row is one rename button.
 */
@Composable
public fun DraftGroupName(
  name: String,
  onRename: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The row's minimum height is 8dp below the theme's touch-target size, and the whole row is the
  // rename button.
  Row(
    modifier = modifier
      .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget - 8.dp)
      .clickable(
        onClickLabel = textResource(R.string.import_rename_action, name),
        role = Role.Button,
        onClick = onRename,
      )
      .padding(start = VelnoTraTheme.spacing.xxl, end = VelnoTraTheme.spacing.sm),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text = name,
      color = VelnoTraTheme.colors.textPrimary,
      style = ownDirection(VelnoTraTheme.typography.label),
    )
    Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
    VelnoTraIcon(
      icon = VelnoTraIcons.Pencil,
      contentDescription = null,
      tint = VelnoTraTheme.colors.textTertiary,
      size = 13.dp,
    )
  }
}

/**
 * One ingredient, editable in place: a drag handle, quantity, unit and name fields, and a
 * remove button.
 */
@Composable
public fun DraftIngredientEditRow(
  quantity: String,
  unit: String,
  name: String,
  onQuantityChange: (String) -> Unit,
  onUnitChange: (String) -> Unit,
  onNameChange: (String) -> Unit,
  onRemove: () -> Unit,
  modifier: Modifier = Modifier,
  filled: Boolean = false,
) {
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    VelnoTraIcon(
      icon = VelnoTraIcons.GripVertical,
      contentDescription = textResource(R.string.import_drag_ingredient, name),
      modifier = Modifier.width(18.dp),
      tint = VelnoTraTheme.colors.backgroundDeep,
      size = 16.dp,
    )
    // Only the quantity field carries the drafted look. The unit and name fields stay plain.
    DraftInput(
      value = quantity,
      onValueChange = onQuantityChange,
      contentDescription = textResource(R.string.import_quantity_spoken, name),
      placeholder = stringResource(R.string.import_quantity_hint),
      filled = filled,
      minHeight = 44.dp,
      textAlign = TextAlign.Center,
      horizontalPadding = VelnoTraTheme.spacing.xs,
      modifier = Modifier.width(56.dp),
    )
    // Units are typed as written, so no automatic capitalisation is applied.
    DraftInput(
      value = unit,
      onValueChange = onUnitChange,
      contentDescription = textResource(R.string.import_unit_spoken, name),
      placeholder = stringResource(R.string.import_unit_hint),
      minHeight = 44.dp,
      horizontalPadding = VelnoTraTheme.spacing.md,
      capitalization = KeyboardCapitalization.None,
      modifier = Modifier.width(66.dp),
    )
    // The name takes the remaining width and may wrap over several lines.
    DraftInput(
      value = name,
      onValueChange = onNameChange,
      contentDescription = stringResource(R.string.import_ingredient),
      placeholder = stringResource(R.string.import_ingredient),
      minHeight = 44.dp,
      singleLine = false,
      horizontalPadding = VelnoTraTheme.spacing.md,
      modifier = Modifier.weight(1f),
    )
    // The remove button is described with the ingredient's name so repeated rows can be told
    // apart.
    RoundIconButton(
      icon = VelnoTraIcons.Close,
      contentDescription = textResource(R.string.import_remove_action, name),
      onClick = onRemove,
      style = RoundButtonStyle.Bare,
      size = 28.dp,
    )
  }
}

/**
 * One step, editable in place: its number, the text field, an optional timestamp line, and a
 * drag handle.
 *
 * @param timestamp The time shown as a chip under the text; null hides the line.
 * @param onTimeClick Called when the timestamp chip is tapped.
 * @param onChangeTime Called by the "change time" link.
 */
@Composable
public fun DraftStepEditRow(
  number: Int,
  text: String,
  onTextChange: (String) -> Unit,
  modifier: Modifier = Modifier,
  timestamp: String? = null,
  onTimeClick: () -> Unit = {},
  onChangeTime: () -> Unit = {},
  emphasized: Boolean = false,
) {
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    verticalAlignment = Alignment.Top,
  ) {
    // The 10dp top padding lines the number up with the first line of the text field.
    StepNumber(
      number = number,
      modifier = Modifier.padding(top = 10.dp),
    )
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
    ) {
      DraftInput(
        value = text,
        onValueChange = onTextChange,
        contentDescription = stringResource(R.string.import_step_spoken, number),
        placeholder = stringResource(R.string.import_step_hint),
        minHeight = 68.dp,
        singleLine = false,
        emphasized = emphasized,
        modifier = Modifier.fillMaxWidth(),
      )
      // A null timestamp hides both the chip and the "change time" link.
      if (timestamp != null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
          TimestampChip(timestamp, onTimeClick)
          TextLinkButton(
            text = stringResource(R.string.import_change_time),
            onClick = onChangeTime,
          )
        }
      }
    }
    // The 14dp top padding lines the handle up with the field's first line. Its description names
    // the step number.
    VelnoTraIcon(
      icon = VelnoTraIcons.GripVertical,
      contentDescription = stringResource(R.string.import_drag_step, number),
      modifier = Modifier.padding(top = 14.dp).width(18.dp),
      tint = VelnoTraTheme.colors.backgroundDeep,
      size = 16.dp,
    )
  }
}

@VelnoTraPreviews
@Composable
private fun ImportReviewPreview() = PreviewSurface {
  val atom = 0
  // The atoms sit on an inset surface so their edges show against the page.
  @Composable fun frame(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxWidth().background(VelnoTraTheme.colors.surfaceSoft).padding(12.dp)) { content() }
  }
  // Page 0 shows the single atoms, and any other page shows the row layouts.
  if (atom == 0) Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
    ImportBanner(
      tone = ImportBannerTone.Ready,
      lead = "Found a reading you can trust.",
      text = "Schau zwei Momente — dann speichern.",
    )
    ImportBanner(
      tone = ImportBannerTone.Check,
      lead = "Check before you save.",
      text = "Zwei Zutaten meldet der Lauf — die entfärbten waren beim ersten Blick richtig.",
    )
    frame { DraftStatRing(value = "24", unit = "Min.", label = "Schätzung", guessed = "Rückfluss-Modus — geschätzt", modifier = Modifier.width(120.dp)) }
    DraftIngredientRow(quantity = "zwei Esslöffel", name = "Paprikapaste, scharf", guessed = "Zeile gefehlt — Körper der Regel", modifier = Modifier.padding(horizontal = 16.dp))
    frame { DraftInput(value = "zwei Esslöffel", onValueChange = {}, contentDescription = "Menge, Zutat 5: Paprikapaste, scharf", filled = true, modifier = Modifier.fillMaxWidth().padding(16.dp)) }
    frame { DraftStepEditRow(number = 3, text = "In einem großen Topf Pizzabrot in Butter kochen", onTextChange = {}, timestamp = "47:05", emphasized = true, modifier = Modifier.padding(16.dp)) }
    frame { DraftGroupName(name = "Teig", onRename = {}, modifier = Modifier.padding(horizontal = 16.dp)) }
  } else {
    frame {
      DraftStatRings(
        stats = listOf(
          DraftRingStat("30", "Min.", "Zeit"),
          DraftRingStat("24", "Min.", "Schätzung", guessed = "Rückfluss-Modus — geschätzt"),
          DraftRingStat("2", "Port.", "Wofür"),
        ),
        modifier = Modifier.padding(16.dp),
      )
    }
    frame {
      DraftIngredientEditRow(
        quantity = "450",
        unit = "g",
        name = "Tomatensauce, passiert",
        onQuantityChange = {},
        onUnitChange = {},
        onNameChange = {},
        onRemove = {},
        modifier = Modifier.padding(16.dp),
      )
    }
    frame { DraftStepEditRow(number = 3, text = "Pizzabrot in der Mitte öffnen — Bruch", onTextChange = {}, emphasized = true, modifier = Modifier.padding(16.dp)) }
  }
}
