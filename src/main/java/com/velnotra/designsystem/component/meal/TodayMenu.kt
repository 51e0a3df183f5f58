/*
 * Draws the day's meal list: one row per meal slot, plus an "Up next" card whose plate image
 * overhangs its top edge. TodayMenuRow picks its layout from MealTime. An eaten meal becomes a
 * dimmed one-line summary, where SlotThenName puts slot and dish names on one baseline and asks
 * slotWidth how to split the width. Other meals get a taller row, tinted and tagged when current.
 * UpNextCard stacks a DishPlate over a panel that is pushed down, so the plate stands partly above
 * it.
 */
package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.MealSlot
import com.velnotra.model.text.namesText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * The when is used as a value and has no else branch, so every MealSlot case must map to an icon
 * here or the code does not compile.
 */
val MealSlot.icon: VelnoTraIconSpec
  get() =
    when (this) {
      MealSlot.Breakfast -> VelnoTraIcons.Sunrise
      MealSlot.Lunch -> VelnoTraIcons.Sun
      MealSlot.Snacks -> VelnoTraIcons.Coffee
      MealSlot.Dinner -> VelnoTraIcons.Moon
    }

/** When a row's meal is, relative to now. */
sealed interface MealTime {
  /**
   * A Now row gets the accent background, the live tag and the white badge tone.
   */
  data object Now : MealTime

  /**
   * An Upcoming row uses the same full layout as Now, but with no tint, no tag and the tint badge
   * tone.
   */
  data object Upcoming : MealTime

  /**
   * Eaten. [note] is the pre-resolved time or word shown beside the check, when one is known.
   */
  data class Done(
    val note: String? = null,
  ) : MealTime
}

/**
 * Joined with spaces between dish names in the eaten summary, so ["Porridge", "Toast"] shows as
 * "Porridge · Toast".
 */
private const val DOT = "\u00b7"

/**
 * Renders one slot row, chosen by time: Done returns early with the compact summary, and every
 * other value falls through to the full row. A null onOpen drops the click handling and, in the
 * full row, the chevron.
 */
@Composable
fun TodayMenuRow(
  slot: String,
  icon: VelnoTraIconSpec,
  dishes: List<String>,
  time: MealTime,
  modifier: Modifier = Modifier,
  onOpen: (() -> Unit)? = null,
) {
  val colors = VelnoTraTheme.colors
  // Used both as the gap after the badge and as the full row's vertical padding.
  val rowInset = VelnoTraTheme.spacing.md + 2.dp
  // Only the eaten summary reads this dotted string; the full row puts each dish on its own line.
  val names = dishes.joinToString(" $DOT ")

  // Eaten meals collapse into a dimmed, single-line summary.
  if (time is MealTime.Done) {
    // The spoken description uses namesText rather than the dotted string built for display.
    val dishText = namesText(dishes).resolve()
    // With a note, the description uses the "done at" string with the note as its last argument;
    // without one, it falls back to the plain "done" string.
    val done =
      time.note?.let { textResource(R.string.today_menu_done_at, slot, dishText, it) }
        ?: textResource(R.string.today_menu_done, slot, dishText)

    // The merged semantics get the composed sentence as their description, so a screen reader
    // announces the summary rather than the dimmed pieces.
    Row(
      modifier =
        modifier
          .fillMaxWidth()
          .then(if (onOpen != null) Modifier.clickable(
            onClickLabel = textResource(R.string.today_menu_open, slot),
            role = Role.Button,
            onClick = onOpen,
          ) else Modifier)
          .semantics(mergeDescendants = true) { contentDescription = done }
          .padding(
            horizontal = VelnoTraTheme.spacing.cardPadding,
            vertical = VelnoTraTheme.spacing.md - 2.dp,
          ),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The box is as wide as sizes.iconBadge, so the smaller 30dp badge sits centred in a column
      // of that width.
      Box(modifier = Modifier.width(VelnoTraTheme.sizes.iconBadge), contentAlignment = Alignment.Center) {
        IconBadge(
          icon = icon,
          tone = IconBadgeTone.Soft,
          modifier = Modifier.alpha(DoneAlpha),
          size = 30.dp,
        )
      }
      Spacer(Modifier.width(rowInset))
      // oneWord is true when the trimmed slot has no inner space: "Breakfast" gives true, "Late
      // snack" gives false.
      SlotThenName(
        oneWord = !slot.trim().contains(' '),
        modifier = Modifier.weight(1f),
      ) {
        Eyebrow(slot)
        Text(
          text = names,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
          color = colors.textTertiary,
          style =
            VelnoTraTheme
              .typography
              .body
              .copy(fontSize = 13.sp, lineHeight = 18.sp)
              .ownDirection(),
        )
      }
      Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
      VelnoTraIcon(
        icon = VelnoTraIcons.Check,
        contentDescription = null,
        tint = colors.textTertiary,
        size = 13.dp,
        strokeWidth = 2.2f,
      )
      // The time or word appears after the check mark only when the Done value carries a note.
      time.note?.let { note ->
        Spacer(Modifier.width(5.dp))
        Text(text = note, color = colors.textTertiary, style = VelnoTraTheme.typography.fine)
      }
    }
    // Return here so the full row below is never drawn for an eaten meal.
    return
  }

  // Now and Upcoming are data objects, so equality picks out Now alone.
  val isNow = time == MealTime.Now
  Row(
    modifier =
      modifier
        .fillMaxWidth()
        .background(if (isNow) colors.accentTint else Color.Transparent)
        .then(if (onOpen != null) Modifier.clickable(
          onClickLabel = textResource(R.string.today_menu_open, slot),
          role = Role.Button,
          onClick = onOpen,
        ) else Modifier)
        // Merged, so TalkBack reads the slot, the dishes and the tag as one row.
        .semantics(mergeDescendants = true) {}
        .defaultMinSize(minHeight = 72.dp)
        .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = rowInset),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The white tone keeps the badge distinct from the accent tint that fills a Now row.
    IconBadge(icon = icon, tone = if (isNow) IconBadgeTone.White else IconBadgeTone.Tint)
    Spacer(Modifier.width(rowInset))
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Eyebrow(slot, color = if (isNow) colors.accentText else colors.textTertiary)
        if (isNow) {
          Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
          Tag(stringResource(R.string.meal_now), tone = TagTone.Live)
        }
      }
      // Each dish gets its own untruncated line, so the row grows past its 72dp minimum height as
      // dishes are added.
      dishes.forEach { dish ->
        Text(text = dish, color = colors.textPrimary, style = VelnoTraTheme.typography.label.ownDirection())
      }
    }
    // The chevron marks a row that opens.
    if (onOpen != null) {
      // Drawn only when onOpen is set, which keeps the chevron in step with the clickable
      // modifier.
      VelnoTraIcon(icon = VelnoTraIcons.Chevron, contentDescription = null, tint = colors.textTertiary, size = 16.dp)
    }
  }
}

/**
 * Lays out the slot eyebrow and the dish names on one shared first baseline, splitting the
 * width between them with [slotWidth].
 *
 * [oneWord] makes the slot's whole natural width its smallest word, since one word can't wrap.
 */
@Composable
private fun SlotThenName(
  modifier: Modifier,
  oneWord: Boolean,
  content: @Composable () -> Unit,
) {
  // The gap goes between the slot cell and the names, and is taken from the width before the
  // split.
  val gap = VelnoTraTheme.spacing.sm
  val measure =
    remember(gap, oneWord) {
      MeasurePolicy { measurables, constraints ->
        val slot = measurables[0]
        val names = measurables[1]
        // Width left for both cells, floored at zero: maxWidth 300 and gap 8 give room 292.
        val room = (constraints.maxWidth - gap.roundToPx()).coerceAtLeast(0)

        // The natural width is the slot on one line; the min intrinsic width is about its longest
        // word.
        val slotNatural = slot.maxIntrinsicWidth(Int.MAX_VALUE)
        val slotWidth =
          slotWidth(
            slotWants = slotNatural,
            slotWord = if (oneWord) slotNatural else slot.minIntrinsicWidth(Int.MAX_VALUE),
            nameWants = names.maxIntrinsicWidth(Int.MAX_VALUE),
            room = room,
          )

        // When the slot gets its full natural width, it is measured against the whole maxWidth so
        // it cannot wrap. Otherwise it is capped at slotWidth and may wrap onto more lines.
        val slotPlaceable =
          slot.measure(Constraints(maxWidth = if (slotWidth >= slotNatural) constraints.maxWidth else slotWidth))
        // The names get what remains after the slot's measured width, and their maxLines of 1
        // ellipsizes anything longer.
        val namesPlaceable = names.measure(Constraints(maxWidth = (room - slotPlaceable.width).coerceAtLeast(0)))

        // Slot and names are placed on a shared first baseline.
        val aboveBaseline = maxOf(slotPlaceable[FirstBaseline], namesPlaceable[FirstBaseline])
        val belowBaseline =
          maxOf(
            slotPlaceable.height - slotPlaceable[FirstBaseline],
            namesPlaceable.height - namesPlaceable[FirstBaseline],
          )
        // placeRelative mirrors the x offsets in right-to-left layouts, so the slot stays on the
        // start side.
        layout(constraints.maxWidth, aboveBaseline + belowBaseline) {
          slotPlaceable.placeRelative(0, aboveBaseline - slotPlaceable[FirstBaseline])
          namesPlaceable.placeRelative(
            slotPlaceable.width + gap.roundToPx(),
            aboveBaseline - namesPlaceable[FirstBaseline],
          )
        }
      }
    }
  Layout(content = content, modifier = modifier, measurePolicy = measure)
}

/**
 * The slot cell's width: never more than the slot wants, and otherwise the largest of what
 * the names leave of the [room], [SlotShare] of the room, and the slot's longest word.
 */
internal fun slotWidth(
  slotWants: Int,
  slotWord: Int,
  nameWants: Int,
  room: Int,
): Int {
  // Example with room 292, names wanting 250, the slot wanting 120 and its word 70: namesFit is 42
  // and slotCap is 116, so the max is 116 and min(120, 116) gives 116, and the slot wraps. If the
  // names want only 100, namesFit is 192 and the slot keeps its natural 120. A negative namesFit
  // loses to the other two.
  val namesFit = room - nameWants
  // toInt truncates, so 292 × 0.4 = 116.8 becomes 116.
  val slotCap = (room * SlotShare).toInt()
  return minOf(slotWants, maxOf(namesFit, slotCap, slotWord))
}

/**
 * The slot's guaranteed fraction of the room when the names would otherwise crowd it out.
 */
internal const val SlotShare = 0.4f

/**
 * Full height of the dish plate drawn above the card.
 */
private val UpNextPlate = 140.dp

/**
 * How far the plate stands above the panel; the other 88dp of the 140dp plate overlaps the panel.
 */
private val UpNextPlateAbove = 52.dp

/** "Up next" — the next meal to eat. */
@Composable
fun UpNextCard(
  eyebrow: String,
  dishes: List<String>,
  modifier: Modifier = Modifier,
  onOpen: (() -> Unit)? = null,
) {
  // The part of the plate that overlaps the card; the rest (`UpNextPlateAbove`) stands above
  // it, and the card is pushed down by that amount.
  val plateRest = UpNextPlate - UpNextPlateAbove
  val colors = VelnoTraTheme.colors

  // The plate is a sibling drawn over the panel, not a child of it.
  Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
    // The top padding starts the panel where the plate's overhang ends, and the content padding of
    // plateRest plus lg starts the text below the plate.
    VelnoTraPanel(
      modifier = Modifier.padding(top = UpNextPlateAbove),
      onClick = onOpen,
      onClickLabel = dishes.firstOrNull()?.let { textResource(R.string.meal_dish_open, it) },
    ) {
      Column(
        // Merged, so TalkBack reads the eyebrow and the dishes as one.
        modifier =
          Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(
              start = VelnoTraTheme.spacing.cardPadding,
              top = plateRest + VelnoTraTheme.spacing.lg,
              end = VelnoTraTheme.spacing.cardPadding,
              bottom = VelnoTraTheme.spacing.xxl,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
      ) {
        // Kotlin's uppercase() does not depend on the device locale, so the eyebrow casing is the
        // same everywhere.
        Text(
          eyebrow.uppercase(),
          color = colors.accentText,
          textAlign = TextAlign.Center,
          style = upNextEyebrow(),
        )
        Column(
          verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          val dishStyle =
            VelnoTraTheme.typography.body
              .copy(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp)
              .ownDirection()
          dishes.forEach { dish ->
            Text(
              dish,
              color = colors.textPrimary,
              textAlign = TextAlign.Center,
              style = dishStyle,
            )
          }
        }
      }
    }
    // Declared after the panel, so the Box draws it on top. An empty list gives the plate an empty
    // name.
    DishPlate(null, dishes.firstOrNull().orEmpty(), Modifier.align(Alignment.TopCenter), UpNextPlate, false)
  }
}

// The "Up next" eyebrow: the library title style, larger and tracked out.
@Composable
private fun upNextEyebrow(): TextStyle = VelnoTraTheme.typography.libraryTitle.copy(fontSize = 16.sp, letterSpacing = 0.14.em, lineHeight = 20.sp)

/**
 * Applied only to the eaten row's badge; that row's text is dimmed by the tertiary colour instead.
 */
private const val DoneAlpha = 0.6f

/**
 * Shows one card and the three row states together: eaten with a note, current and clickable, and
 * upcoming.
 */
@VelnoTraPreviews
@Composable
private fun TodayPreview() {
  PreviewSurface {
    Column {
      UpNextCard(eyebrow = "Up next", dishes = listOf("Tomato soup"))
      TodayMenuRow(
        slot = "Breakfast",
        icon = MealSlot.Breakfast.icon,
        dishes = listOf("Porridge"),
        time = MealTime.Done("8:10"),
      )
      TodayMenuRow(
        slot = "Lunch",
        icon = MealSlot.Lunch.icon,
        dishes = listOf("Tomato soup", "Bread"),
        time = MealTime.Now,
        onOpen = {},
      )
      TodayMenuRow(
        slot = "Dinner",
        icon = MealSlot.Dinner.icon,
        dishes = listOf("Pasta"),
        time = MealTime.Upcoming,
      )
    }
  }
}
