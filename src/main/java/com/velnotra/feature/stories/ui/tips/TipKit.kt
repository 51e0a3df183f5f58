package com.velnotra.feature.stories.ui.tips

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.meal.MealTime
import com.velnotra.designsystem.component.meal.TodayMenuRow
import com.velnotra.designsystem.component.meal.UpNextCard
import com.velnotra.designsystem.component.meal.icon
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.VelnoTraTabBar
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.painter
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

import java.time.LocalDate

import kotlin.math.roundToInt

/**
 * Scale of one finger press, t of the way through the stage, with the press
 * starting at [at]: it dips by 4% over the first 0.025 and is back to full
 * size at [at] + 0.06.
 */
fun pressDip(t: Float, at: Float): Float {
  val low = 0.025f + at
  val back = at + 0.06f
  // Subtracting the second ramp lifts the scale back once the dip has bottomed out. With at = 0.5
  // the floor of 0.96 comes at t = 0.525 and full size returns at t = 0.56.
  return 1f - 0.04f * (eased(t, at, low) - eased(t, low, back))
}

/** Scales the layer while a finger holds it, from [press]. */
fun Modifier.pressed(press: () -> Float): Modifier = this.graphicsLayer {
  // The press is read inside the layer block, so a changing value only redraws the layer and does
  // not recompose.
  val held = press()
  scaleX = held
  scaleY = held
}

/** Eases a card or label in from small and transparent. */
fun Modifier.popIn(shown: () -> Float): Modifier = graphicsLayer {
  val p = shown()
  // Scale is not clamped, so p above 1 grows the layer past full size, while alpha stays within
  // 0..1. At p = 0 the scale is 0.6.
  scaleX = lerp(0.6f, 1f, p)
  scaleY = lerp(0.6f, 1f, p)
  alpha = p.coerceIn(0f, 1f)
}

/** Slides and fades a result in from [by] below its settled place. */
fun Modifier.riseIn(shown: () -> Float, by: Dp = 12.dp): Modifier = graphicsLayer {
  val p = shown().coerceIn(0f, 1f)
  alpha = p
  // by is converted to pixels here. With p = 0.5 and the default 12.dp, the result sits 6.dp below
  // its settled place.
  translationY = by.toPx() * (1f - p)
}

/** Fades the layer by [alpha]. */
fun Modifier.fade(alpha: () -> Float): Modifier = graphicsLayer {
  this.alpha = alpha().coerceIn(0f, 1f)
}

/**
 * One surface of the stage: fills its frame on the theme `background` and
 * carries the standard screen gutter, 22.dp below the top.
 */
@Composable
fun ScreenColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
  Column(
    modifier = modifier
      .fillMaxSize()
      .background(VelnoTraTheme.colors.background)
      .padding(start = 16.dp, top = 22.dp, end = 16.dp),
  ) { content() }
}

/** The upper-cased eyebrow over the screen title; [content] lands at the end. */
@Composable
fun ScreenHeading(
  eyebrow: String,
  title: String,
  modifier: Modifier = Modifier,
  content: @Composable () -> Unit = {},
) {
  Row(modifier.fillMaxWidth()) {
    // The weight pushes content to the row's end.
    Column(Modifier.weight(1f)) {
      Text(
        eyebrow.uppercase(),
        style = VelnoTraTheme.typography.eyebrow,
        color = VelnoTraTheme.colors.textSecondary,
      )
      Spacer(Modifier.height(4.dp))
      Text(title, style = VelnoTraTheme.typography.screenTitle, color = VelnoTraTheme.colors.textPrimary)
    }
    content()
  }
}

/**
 * The tutorial person's [MonogramAvatar] at control size with a 2.dp ring,
 * marked as the "me" tap target.
 */
@Composable
fun MyPhoto(modifier: Modifier = Modifier) {
  MonogramAvatar(
    stringResource(People.me),
    modifier.tipTarget("me"),
    size = VelnoTraTheme.sizes.control,
    elevation = 2.dp,
  )
}

/** The Home screen for today, with optional [content] placed under the heading. */
@Composable
fun HomeScreen(modifier: Modifier = Modifier, content: (@Composable () -> Unit)? = null) {
  // One date feeds both texts, so the eyebrow and the title always name the same day.
  val date = LocalDate.now()
  ScreenColumn(modifier) {
    ScreenHeading(
      eyebrow = dateText(date, DateStyle.WeekdayCommaDayMonth).resolve(),
      title = dateText(date, DateStyle.Weekday).resolve(),
      content = { MyPhoto() },
    )
    Spacer(Modifier.height(14.dp))
    if (content != null) {
      content()
      // The extra gap is added only when content is present, so an empty slot leaves a single
      // 14.dp gap.
      Spacer(Modifier.height(14.dp))
    }
    UpNextCard(
      eyebrow = textResource(R.string.tip_scene_up_next, MealSlot.Lunch.labelText.resolve()),
      dishes = listOf(stringResource(R.string.tip_scene_nothing_planned)),
    )
    Spacer(Modifier.height(16.dp))
    Box(
      Modifier
        .fillMaxWidth()
        .velnoTraSurface(
          color = VelnoTraTheme.colors.surface,
          shape = RoundedCornerShape(26.dp),
          elevation = VelnoTraTheme.elevation.card,
        ),
    ) {
      TodayMenuRow(
        slot = MealSlot.Breakfast.labelText.resolve(),
        icon = MealSlot.Breakfast.icon,
        dishes = listOf(stringResource(Dishes.masalaDosa)),
        time = MealTime.Done(null),
      )
    }
  }
}

/**
 * The real tab bar under a stage with [tab] selected. Each tab cell carries a
 * tutorial tap target named `tab-<name>`; selecting a tab does nothing here.
 */
@Composable
fun BoxScope.StageTabBar(tab: MainTab) {
  Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
    VelnoTraTabBar(selected = tab, onSelect = { /* no navigation on a tutorial stage */ })
    // This row is drawn after the tab bar, so the tap targets sit above it. There is one
    // equal-weight cell per MainTab entry, in entry order.
    Row(
      Modifier
        .align(Alignment.Center)
        .offset(y = (-8).dp)
        .fillMaxWidth()
        .padding(horizontal = VelnoTraTheme.spacing.lg + 6.dp)
        .height(62.dp),
    ) {
      MainTab.entries.forEach { entry ->
        Box(
          Modifier
            .weight(1f)
            .fillMaxHeight()
            .tipTarget("tab-" + entry.name.lowercase()),
        )
      }
    }
  }
}

/**
 * A bottom sheet on the stage: it rises from the bottom edge by [rise] over a
 * scrim that fades in with it, and starts with a drag handle.
 */
@Composable
fun BoxScope.StageSheet(
  rise: () -> Float,
  height: Dp,
  modifier: Modifier = Modifier,
  content: @Composable ColumnScope.() -> Unit,
) {
  val colors = VelnoTraTheme.colors
  // The scrim comes first so the sheet draws over it. It is tied to the same rise, so both arrive
  // together.
  Box(
    Modifier
      .matchParentSize()
      .graphicsLayer { alpha = rise().coerceIn(0f, 1f) }
      .background(colors.textPrimary.copy(alpha = 0.32f)),
  )
  Column(
    modifier
      .align(Alignment.BottomCenter)
      .fillMaxWidth()
      .height(height)
      .graphicsLayer { translationY = size.height * (1f - rise().coerceIn(0f, 1f)) }
      .velnoTraSurface(
        color = colors.surface,
        shape = VelnoTraTheme.shapes.sheet,
        elevation = VelnoTraTheme.elevation.sheet,
      )
      .padding(top = 10.dp),
  ) {
    Box(
      Modifier
        .align(Alignment.CenterHorizontally)
        .size(width = 36.dp, height = 4.dp)
        .background(colors.hairline, CircleShape),
    )
    content()
  }
}

/** A sheet title plus an optional caption line. */
@Composable
fun SheetTitle(title: String, subtitle: String?, modifier: Modifier = Modifier) {
  Column(modifier.padding(start = 18.dp, top = 14.dp, end = 18.dp)) {
    Text(title, style = VelnoTraTheme.typography.sheetTitle, color = VelnoTraTheme.colors.textPrimary)
    subtitle?.let {
      Text(it, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
    }
  }
}

/** A dish line: a [DishPlate] of [size], the dish name and an optional caption. */
@Composable
fun DishLine(@StringRes labelRes: Int, subtitle: String?, size: Dp = 40.dp) {
  val label = stringResource(labelRes)
  Row(verticalAlignment = Alignment.CenterVertically) {
    DishPlate(painter = Dish(label).painter(), contentDescription = label, size = size)
    Spacer(Modifier.width(12.dp))
    Column {
      // Long names are cut to one line with an ellipsis, so the row height does not depend on the
      // name.
      Text(label, style = VelnoTraTheme.typography.dishName, color = VelnoTraTheme.colors.textPrimary, overflow = TextOverflow.Ellipsis, maxLines = 1)
      subtitle?.let {
        Text(
          it,
          style = VelnoTraTheme.typography.caption,
          color = VelnoTraTheme.colors.textSecondary,
        )
      }
    }
  }
}

/**
 * An overlapping row of circular faces that arrive one by one through
 * [shown], each on a palette hue with its name's initial, ringed in
 * `background`.
 */
@Composable
fun FamilyFaces(
  shown: (index: Int) -> Float,
  modifier: Modifier = Modifier,
  people: List<Int> = listOf(People.kavya, People.arjun, People.meera),
) {
  val palette = VelnoTraTheme.colors.story.avatars
  Row(
    modifier,
    horizontalArrangement = Arrangement.spacedBy((-8).dp), // the faces overlap
  ) {
    people.forEachIndexed { index, name ->
      Box(
        Modifier
          .size(32.dp)
          .graphicsLayer {
            // Like popIn, only alpha is clamped, so a face can scale past 1 while it settles.
            val p = shown(index)
            scaleX = p
            scaleY = p
            alpha = p.coerceIn(0f, 1f)
          }
          .clip(CircleShape)
          .background(palette[index % palette.size])
          .border(2.dp, VelnoTraTheme.colors.background, CircleShape),
        contentAlignment = Alignment.Center,
      ) {
        Text(
          stringResource(name).take(1),
          style = VelnoTraTheme.typography.captionStrong,
          color = Color.White,
        )
      }
    }
  }
}

/**
 * Opens content in place: the layout height grows from 0 to the content's
 * natural height with [open], so what follows moves down to make room, while
 * the content fades in.
 */
@Composable
fun Reveal(open: () -> Float, content: @Composable () -> Unit) {
  Box(
    Modifier
      .layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // A 200px child with open = 0.25 reports 50px of height. The child is still placed whole
        // and is not clipped, so the part beyond the reported height draws over what follows; the
        // matching fade keeps it faint while open is small.
        val shown = (placeable.height * open().coerceIn(0f, 1f)).roundToInt()
        layout(placeable.width, shown) { placeable.placeRelative(0, 0) }
      }
      .graphicsLayer { alpha = open().coerceIn(0f, 1f) },
  ) { content() }
}

/** The typed part of a typing reveal: the leading [typed] share of [text]. */
fun typedOf(text: String, typed: Float): String =
  text.take((text.length * typed.coerceIn(0f, 1f)).roundToInt())
