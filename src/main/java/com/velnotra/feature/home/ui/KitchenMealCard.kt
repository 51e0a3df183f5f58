/*
 * Draws Home's kitchen card in two forms: one for the upcoming dish, and one for when today still
 * has no plan. Both wrap their content in VelnoTraPanel and share the eyebrow row, with its
 * optional suggestions pill, and the week strip of day chips. Everything shown comes in as
 * HomeUiState values. Every tap leaves through the caller's lambdas, so these composables hold no
 * state of their own; the only remembered value is the dashed-outline draw lambda in DayChip. The
 * layout branches on whether a week list, an open-day count and a pill are present.
 */
package com.velnotra.feature.home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.meal.MealPicture
import com.velnotra.designsystem.component.meal.MealPill
import com.velnotra.designsystem.component.meal.mealPictureRaysRoom
import com.velnotra.designsystem.component.onboarding.coachMark
import com.velnotra.designsystem.component.suggest.SuggestionsPill
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.home.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.namesText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.pluralTextResource
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import java.util.Locale

// ───────────────────────── Your kitchen — the meal CTA ───────────────────────

/**
 * Home's hero for the next up dish. With a week summary it shows the eyebrow, the
 * dish, the week strip and a tinted button to plan the open days; without one, a
 * larger dish and, when there is one, the next meal below. Styled on the shared
 * [VelnoTraPanel].
 */
@Composable
internal fun KitchenMealCard(
    up: HomeUiState.UpNext,
    list: List<HomeUiState.WeekDay>?,
    count: Int,
    meal: HomeUiState.NextMeal?,
    onOpen: () -> Unit,
    onOpenNext: () -> Unit,
    onPlanWeek: () -> Unit,
    modifier: Modifier = Modifier,
    pill: HomeUiState.SuggestionsPill? = null,
    onSuggestions: () -> Unit = {},
) {
    // Colors are read once from the theme and reused for the hairline divider below.
    val colors = VelnoTraTheme.colors
    VelnoTraPanel(modifier = modifier) {
        // The week layout needs both a list and a positive count. A null list, or a count of 0 or
        // less, falls to the larger single-dish layout. The count also feeds the plural button
        // text, so count 3 picks the "3" plural form.
        if (list != null && count > 0) {
            // The household's planned-week summary.
            Column(
                modifier = Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.xl),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Here the eyebrow always renders, with or without a pill. The else branch draws
                // it only when a pill exists.
                KitchenEyebrow(pill, onSuggestions)
                // The next dish — opens it.
                MealRow(up, pictureSize = 84.dp, titleSize = 22, showChevron = true, onOpen = onOpen)
                // A 1dp full-width hairline separates the dish from the week strip, placed by the
                // column's 18dp spacing.
                Box(Modifier.fillMaxWidth().height(1.dp).background(colors.hairline))
                // For the week.
                WeekStrip(list)
                // The button's label is a plural keyed on count, passed twice: once to select the
                // plural form and once as the format argument.
                VelnoTraButton(
                    text = pluralTextResource(R.plurals.home_kitchen_plan_open, count, count),
                    onClick = onPlanWeek,
                    modifier = Modifier.fillMaxWidth(),
                    style = ButtonStyle.Tint,
                    size = ButtonSize.Medium,
                    leadingIcon = VelnoTraIcons.plus,
                )
            }
        } else {
            // No week summary — the eyebrow only with a pill, a larger dish, then the
            // next meal when there is one.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Without a pill, the eyebrow is dropped entirely, and the dish's top padding
                // grows to compensate.
                if (pill != null) {
                    KitchenEyebrow(
                        pill,
                        onSuggestions,
                        // Inset like the card, with no bottom pad.
                        Modifier.padding(VelnoTraTheme.spacing.xl, VelnoTraTheme.spacing.xl, VelnoTraTheme.spacing.xl, 0.dp),
                    )
                }
                // The start inset is a fixed 18dp rather than the theme's xl spacing. The top
                // inset is 10dp under the eyebrow and 22dp when no eyebrow sits above.
                Box(
                    modifier =
                        Modifier.padding(
                            start = 18.dp,
                            top = if (pill != null) 10.dp else 22.dp,
                            end = VelnoTraTheme.spacing.xl,
                            bottom = VelnoTraTheme.spacing.xl,
                        ),
                ) {
                    // This is the larger variant: a 116dp picture and a 24sp title (30sp line
                    // height in MealRow), with no chevron.
                    MealRow(up, pictureSize = 116.dp, titleSize = 24, showChevron = false, onOpen = onOpen)
                }
                // NextMealRow emits its own hairline and row straight into this Column. That is
                // why it is called here, inside a Column, rather than wrapped in another
                // container.
                if (meal != null) NextMealRow(meal = meal, onOpen = onOpenNext)
            }
        }
    }
}

// ──────────────────── Open days awaiting a plan — the single today CTA ───────

/**
 * Home's card when today is still open: the eyebrow over the open-today row, the
 * **This week** strip when known, a full-width **Plan today** deep button and, when
 * more than one day is open, a ghost button that plans them all.
 */
@Composable
internal fun KitchenTodayOpenCard(
    list: List<HomeUiState.WeekDay>?,
    count: Int,
    onPlanToday: () -> Unit,
    onPlanWeek: () -> Unit,
    modifier: Modifier = Modifier,
    pill: HomeUiState.SuggestionsPill? = null,
    onSuggestions: () -> Unit = {},
) {
    // Unlike KitchenMealCard, this card always uses the padded week-style column, whatever the
    // count.
    val colors = VelnoTraTheme.colors
    VelnoTraPanel(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The inner column keeps the eyebrow and the open-today row 12dp apart, tighter than
            // the outer 18dp rhythm.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                KitchenEyebrow(pill, onSuggestions)
                // The open-day summary — a tap on it also plans today.
                OpenTodayRow(onOpen = onPlanToday)
            }
            // The whole week, read-only.
            if (list != null) {
                // The hairline and the strip appear together only when a week list exists. A null
                // list shows neither.
                Box(Modifier.fillMaxWidth().height(1.dp).background(colors.hairline))
                WeekStrip(list)
            }
            // One cluster for the asks — the deep plan-today button over the ghost
            // button, same width, an 8dp rhythm.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Both this button and OpenTodayRow call onPlanToday, so the row and the button do
                // the same thing.
                VelnoTraButton(
                    text = stringResource(R.string.home_plan_today),
                    onClick = onPlanToday,
                    // The coach-mark target on Home.
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .coachMark(COACH_PLAN_TODAY, stringResource(R.string.home_coach_plan), 0),
                    style = ButtonStyle.Deep,
                    size = ButtonSize.Medium,
                    leadingIcon = VelnoTraIcons.plus,
                )
                // Offered when more than one day is open.
                if (list != null && count > 1) {
                    // The ghost button needs both a list and a count above 1. With count 1 only
                    // the plan-today button shows; with count 4 this button also appears, with the
                    // plural text built from 4.
                    VelnoTraButton(
                        text = pluralTextResource(R.plurals.home_kitchen_plan_all_open, count, count),
                        onClick = onPlanWeek,
                        modifier = Modifier.fillMaxWidth(),
                        style = ButtonStyle.Ghost,
                        size = ButtonSize.Medium,
                    )
                }
            }
        }
    }
}

/** The open-today row — a plated dish beside the today tag, title and body. */
@Composable
private fun OpenTodayRow(
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Modifier order matters here: clickable gives the whole row the button role and the tap
    // target. The empty merging semantics block then folds the icon and the three texts into one
    // accessibility node, read as a single button.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .clickable(role = Role.Button, onClick = onOpen)
                .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The plate image has a null description, so it adds nothing to the merged node.
        Image(
            painter = painterResource(R.drawable.home_plate_plus),
            contentDescription = null,
            modifier = Modifier.size(84.dp),
        )
        Spacer(Modifier.width(14.dp))
        // The weighted text column takes all width left after the 84dp image and the 14dp spacer.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp), horizontalAlignment = Alignment.Start) {
            // The today tag — a calendar glyph beside the label.
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                VelnoTraIcon(
                    VelnoTraIcons.calendarDots,
                    null,
                    tint = colors.textSecondary,
                    size = 13.dp,
                )
                Text(
                    text = stringResource(R.string.home_kitchen_today),
                    color = colors.textSecondary,
                    maxLines = 1,
                    style = VelnoTraTheme.typography.caption.copy(fontWeight = FontWeight.SemiBold),
                )
            }
            Text(
                text = stringResource(R.string.home_kitchen_open_title),
                color = colors.textPrimary,
                style =
                    VelnoTraTheme.typography.dishDisplay.copy(
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 28.sp,
                    ),
                modifier = Modifier.semantics { heading() },
            )
            Text(
                text = stringResource(R.string.home_kitchen_open_body),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.body.copy(fontSize = 13.sp, lineHeight = 18.sp),
            )
        }
    }
}

/**
 * One meal's head — the dish picture, the slot pill with today/tonight, the dish
 * name and the **sides** beneath. [showChevron] adds a trailing chevron.
 */
@Composable
private fun MealRow(
    next: HomeUiState.UpNext,
    pictureSize: Dp,
    titleSize: Int,
    showChevron: Boolean,
    onOpen: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // The click label formats the dish name into a shared design-system string. Together with the
    // merged semantics, screen readers announce the whole row as one action on that dish.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(
                    role = Role.Button,
                    onClickLabel = textResource(com.velnotra.designsystem.R.string.meal_dish_open, next.dish.name),
                    onClick = onOpen,
                ).semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The top pad leaves room for the picture's rays.
        MealPicture(
            next.slot,
            null,
            pictureSize,
            Modifier.padding(top = mealPictureRaysRoom),
            true,
        )
        // A fixed 16dp gap sits between the picture and the text column, whichever picture size
        // the caller picked.
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The pill shows the slot's own label text, resolved here to a string.
                MealPill(next.slot, next.slot.labelText.resolve())
                // The caption depends only on the slot: Dinner shows the "tonight" string, and
                // every other slot shows the "today" string.
                Text(
                    text =
                        stringResource(
                            if (next.slot ==
                                MealSlot.Dinner
                            ) {
                                R.string.home_kitchen_tonight
                            } else {
                                R.string.home_kitchen_today
                            },
                        ),
                    color = colors.textSecondary,
                    maxLines = 1,
                    style = VelnoTraTheme.typography.caption,
                )
            }
            // The title size comes from the caller, and the line height is always 6sp more: 22
            // gives 28sp and 24 gives 30sp.
            Text(
                text = next.dish.name,
                color = colors.textPrimary,
                style =
                    VelnoTraTheme.typography.dishDisplay.copy(
                        fontSize = titleSize.sp,
                        lineHeight = (titleSize + 6).sp,
                    ),
                modifier = Modifier.semantics { heading() },
            )
            // The sides line is skipped when the list is empty. Otherwise the sides pass through
            // namesText and are resolved into the "with" string.
            if (next.sides.isNotEmpty()) {
                Text(
                    text = textResource(R.string.home_kitchen_with, namesText(next.sides).resolve()),
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.body.copy(fontSize = 13.sp, lineHeight = 18.sp),
                )
            }
        }
        // Only the week layout asks for the chevron. The larger single-dish layout leaves the row
        // without a trailing icon.
        if (showChevron) {
            VelnoTraIcon(VelnoTraIcons.chevron, null, tint = colors.accentText, size = 18.dp)
        }
    }
}

/**
 * The next meal under a hairline — a small picture, the meal's label over the dish
 * name, and a chevron. The whole row is one tap that opens it.
 */
@Composable
private fun NextMealRow(
    meal: HomeUiState.NextMeal,
    onOpen: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // This hairline sits outside the Row, so it shares the caller's Column with the row and spans
    // the full width above the tint.
    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.hairline))
    // Background comes before clickable and padding, so the soft tint and the tap area cover the
    // padded edges. Padding applied last only insets the content.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                // A soft tint under the hairline.
                .background(colors.surfaceSoft)
                .clickable(
                    role = Role.Button,
                    onClickLabel = textResource(com.velnotra.designsystem.R.string.meal_dish_open, meal.dish.name),
                    onClick = onOpen,
                ).semantics(mergeDescendants = true) {}
                .padding(
                    start = VelnoTraTheme.spacing.xl,
                    top = 12.dp,
                    end = VelnoTraTheme.spacing.xl,
                    bottom = 14.dp,
                ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A small 36dp picture, called without the modifier and flag that MealRow passes.
        MealPicture(meal.slot, null, 36.dp)
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The label is a resolvable text from the state, shown in the fine style above the
            // dish name.
            Text(
                text = meal.label.resolve(),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.fine,
            )
            Text(
                text = meal.dish.name,
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.dishName.copy(fontSize = 14.sp, lineHeight = 19.sp),
            )
        }
        VelnoTraIcon(VelnoTraIcons.chevron, null, tint = colors.accentText, size = 18.dp)
    }
}

/**
 * The kitchen card's eyebrow row, with a suggestions [pill] at its end when there
 * is one; tapping the pill calls [onOpen].
 */
@Composable
private fun KitchenEyebrow(
    pill: HomeUiState.SuggestionsPill?,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The row's height is capped only when a pill is present.
    Row(
        // With a pill, the row's height is capped at the pill height and its content
        // centered within it.
        modifier =
            modifier
                .fillMaxWidth()
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // With a pill, the row is no taller than PILL_HEIGHT in pixels, but never
                    // taller than its content. At density 2, the cap is 56px: 64px of content
                    // gives h = 56, and 40px gives h = 40.
                    val h = if (pill != null) minOf(placeable.height, PILL_HEIGHT.roundToPx()) else placeable.height
                    layout(placeable.width, h) {
                        // Content is centered in the reported height. When content is taller than
                        // the cap, the offset is negative: 64px content in 56px gives y = -4,
                        // overflowing 4px above and below without adding layout height.
                        placeable.place(0, (h - placeable.height) / 2)
                    }
                },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted eyebrow takes the leftover width, which pushes the pill to the row's end.
        Eyebrow(
            stringResource(R.string.home_kitchen_eyebrow),
            modifier = Modifier.padding(start = 4.dp).weight(1f),
            color = colors.accentText,
        )
        // The suggestions pill; its description names where they came from.
        if (pill != null) {
            // Both the label and the description use pill.count for the plural choice and the
            // first argument. The description adds the resolved source as a second argument.
            // Whether the label starts expanded comes from showLabel.
            SuggestionsPill(
                faces = pill.faces,
                label = pluralTextResource(R.plurals.home_suggestions_pill, pill.count, pill.count),
                description =
                    pluralTextResource(
                        R.plurals.home_suggestions_pill_description,
                        pill.count,
                        pill.count,
                        pill.from.resolve(),
                    ),
                initiallyOpen = pill.showLabel,
                onClick = onOpen,
            )
        }
    }
}

/**
 * The week at a glance — one chip per day under a header with the planned count:
 * **today** unplanned is a tinted chip with a ring, **today** planned a solid accent
 * chip, **planned** days show a filled accent dot, open days a dashed outline and a
 * ring, and **past** days fade to 40%.
 */
@Composable
private fun WeekStrip(list: List<HomeUiState.WeekDay>) {
    val colors = VelnoTraTheme.colors
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.home_kitchen_week),
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.label,
            )
            // Past days are left out of both numbers. For seven days with two past and three
            // planned, one of which is past, planned is 2 and upcoming is 5.
            val planned = list.count { it.planned && !it.past }
            val upcoming = list.count { !it.past }
            Text(
                text = textResource(R.string.home_kitchen_week_planned, planned, upcoming),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
        }
        // Each chip gets weight 1f, so every day takes an equal share of the width after the 4dp
        // gaps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            for (day in list) {
                DayChip(day, modifier = Modifier.weight(1f))
            }
        }
    }
}

/** One day chip in the week strip, read-only. */
@Composable
private fun DayChip(
    day: HomeUiState.WeekDay,
    modifier: Modifier,
) {
    val colors = VelnoTraTheme.colors
    val shape = RoundedCornerShape(16.dp)
    // This resolved name is the only thing screen readers hear for the chip: clearAndSetSemantics
    // below drops the weekday and day texts.
    val s = day.name.resolve()
    // Highlighted means today with no plan yet. The when blocks check it before day.today, so
    // today-planned and today-unplanned get opposite treatments.
    val highlighted = day.today && !day.planned
    // The order gives four backgrounds: unplanned today and planned days are tinted, planned today
    // is solid accent, and other days are transparent.
    val background =
        when {
            highlighted -> colors.accentTint
            day.today -> colors.accent
            day.planned -> colors.accentTint
            else -> Color.Transparent
        }
    // The label colors follow the same order, so the day number matches its background: onAccent
    // on solid accent, and textPrimary on a tinted planned chip.
    val labelColor =
        when {
            highlighted -> colors.accentText
            day.today -> colors.onAccent
            day.planned -> colors.textPrimary
            else -> colors.textSecondary
        }
    // Only unplanned today gets the strong accent and the 2dp stroke. Every other outlined day
    // uses accentSoft at 1dp.
    val accentBorder = if (highlighted) colors.accent else colors.accentSoft
    val borderWidth = if (highlighted) 2.dp else 1.dp
    // Open upcoming days, and today while unplanned, get a dashed outline.
    var chip =
        modifier
            .alpha(if (day.past) 0.4f else 1f)
            .background(background, shape)
    // When day.planned is false, the middle clause always holds, since a non-planned today is
    // highlighted. So every unplanned day that is not past gets the dashed outline, including
    // today.
    if (!day.planned && (!day.today || highlighted) && !day.past) {
        val accent = accentBorder
        val strokeWidth = borderWidth
        // The draw lambda is remembered, keyed on stroke width and color. It is rebuilt only when
        // one of those changes, not on every recomposition.
        val dashed =
            remember<DrawScope.() -> Unit>(strokeWidth, accent) {
                {
                    // Pixel sizes come from the draw scope's density, inside the lambda, so they
                    // follow the current screen.
                    val stroke = strokeWidth.toPx()
                    val radius = 16.dp.toPx()
                    // The rectangle is inset by half the stroke so the line stays inside the chip.
                    // Width 40px with a 2px stroke gives topLeft (1,1) and size 38px, so the
                    // stroke's outer edge lands on 0 and 40.
                    val half = stroke / 2f
                    // The 16dp radius repeats the chip shape's corner radius, so the dashes follow
                    // the background's curve. Dashes alternate 4dp on and 3dp off.
                    val w = size.width - stroke
                    val h = size.height - stroke
                    drawRoundRect(
                        color = accent,
                        topLeft = Offset(half, half),
                        size = Size(w, h),
                        cornerRadius = CornerRadius(radius),
                        style =
                            Stroke(
                                width = stroke,
                                pathEffect =
                                    PathEffect.dashPathEffect(
                                        floatArrayOf(4.dp.toPx(), 3.dp.toPx()),
                                    ),
                            ),
                    )
                }
            }
        // drawBehind is added after alpha and background, so the outline draws over the fill but
        // under the text. It fades to 40% with the rest of a past chip.
        chip = chip.drawBehind(dashed)
    }
    // Display-only: the chip announces the day's name alone.
    Column(
        modifier = chip.padding(top = 8.dp, bottom = 7.dp).clearAndSetSemantics { contentDescription = s },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The weekday text is uppercased here, at the display site.
        val upper = day.weekday.resolve().uppercase(Locale.ROOT)
        // The weekday is uppercased with Locale.ROOT, so the casing rules stay the same on every
        // device language.
        Text(
            text = upper,
            color =
                if (highlighted) {
                    VelnoTraTheme.colors.accentText
                } else if (day.today) {
                    VelnoTraTheme.colors.onAccent
                } else {
                    VelnoTraTheme.colors.textSecondary
                },
            // Clip rather than ellipsize a weekday that doesn't fit.
            overflow = TextOverflow.Clip,
            maxLines = 1,
            style = VelnoTraTheme.typography.tag.copy(letterSpacing = 0.06.sp),
        )
        // The day number is SemiBold for planned days and for today, and Medium otherwise.
        Text(
            text = day.day.resolve(),
            color = labelColor,
            style =
                VelnoTraTheme.typography.dishName.copy(
                    fontWeight = if (day.planned || day.today) FontWeight.SemiBold else FontWeight.Medium,
                ),
        )
        // A fixed-size slot keeps rows aligned: planned = filled accent, open = ring.
        val dotModifier = Modifier.size(5.dp)
        // The 5dp dot shows the day's state: a strong ring for unplanned today, a filled onAccent
        // dot for planned today, a filled accent dot for planned days, and a soft ring for open
        // upcoming days.
        val dot =
            when {
                highlighted -> dotModifier.border(1.dp, colors.accent, CircleShape)
                day.today -> dotModifier.background(colors.onAccent, CircleShape)
                day.planned -> dotModifier.background(colors.accent, CircleShape)
                // A past unplanned day keeps the empty 5dp box. Nothing is drawn, but the chip
                // keeps the same height as its neighbors.
                day.past -> dotModifier
                else -> dotModifier.border(1.dp, colors.accentSoft, CircleShape)
            }
        Box(dot)
    }
}

/**
 * This is the height cap used by KitchenEyebrow's layout when a pill is shown.
 */
private val PILL_HEIGHT = 28.dp
/**
 * This is the key passed to coachMark on the plan-today button.
 */
private const val COACH_PLAN_TODAY = "home.planToday"
