/*
 * Builds the animated scenes for a step-by-step Plan tip. planScene maps a step index to a
 * TipScene, which pairs a TipScript with a composable that draws a mock Plan screen from a
 * progress lambda. The script holds glides, timing lists and spots keyed by strings. Those keys
 * must match the tipTarget markers that the scene composables place on cards, rows and buttons.
 * Each scene turns progress into smaller lambdas for PlanScreen, SlotCard, AddSheet, SuggestPill
 * and ApplyBar. Most of these are read inside graphicsLayer blocks for alpha, scale and
 * translation. Discrete switches, such as a tab change or a meal state, go through derivedStateOf,
 * so they recompose only when a threshold is crossed.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.MainTab
import androidx.compose.foundation.layout.padding
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import java.time.LocalDate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.resolve
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import com.velnotra.designsystem.theme.velnoTraSurface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.dashedBorder
import androidx.compose.foundation.shape.CircleShape
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.model.text.textResource
import com.velnotra.designsystem.component.button.VelnoTraButton
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.model.text.labelText
import java.util.Locale
import androidx.compose.ui.graphics.Color
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.model.Dish
import com.velnotra.model.painter
import androidx.compose.runtime.State

/**
 * Step indices matched by planScene. Step 0 opens the Plan tab from Home, and any value outside
 * 0..3 falls to the else branch, which builds EveryoneScene.
 */
private const val STEP_OPEN = 0

/**
 * Step where the empty lunch slot is tapped and the add sheet rises.
 */
private const val STEP_TAP = 1

/**
 * Step where a dish is searched, picked and submitted into lunch.
 */
private const val STEP_FIND = 2

/**
 * Step where a suggested dinner is drafted and then applied.
 */
private const val STEP_SUGGEST = 3

/** Builds the scripted scene for the given step of the Plan tip. */
fun planScene(step: Int): TipScene = when (step) {
    // The "tab-plan" spot runs from 0.14 to 0.44, while OpenPlanScene flips the selected tab at
    // 0.38, so the highlight spans the switch.
    STEP_OPEN -> TipScene(
        TipScript(
            listOf(Glide(0.12f, 0.32f, "tab-plan", fy = 0.42f)),
            listOf(0.36f),
            0.08f..0.52f,
            listOf(Spot(0.14f, 0.44f, "tab-plan", 2.dp, 28.dp)),
            0.37f,
            0.56f,
        ),
    ) { progress -> OpenPlanScene(progress) }

    // The "add-lunch" target exists only while the lunch slot is Meal.Open, which TapEmptyScene
    // keeps for its whole run. The 0.36 entry lines up with the pressDip moment on the lunch card
    // in that scene.
    STEP_TAP -> TipScene(
        TipScript(
            listOf(Glide(0.12f, 0.32f, "add-lunch")),
            listOf(0.36f),
            0.06f..0.46f,
            listOf(Spot(0.1f, 0.52f, "add-lunch", 4.dp, 16.dp)),
            0.37f,
            0.6f,
        ),
    ) { progress -> TapEmptyScene(progress) }

    // The glides go first to the rajma row's plus marker, then to submit. FindDishScene selects
    // the row at 0.46 and starts closing the sheet at 0.72, just after the 0.44 and 0.66 entries.
    // The last spot's end of 1.5 lies beyond 1, on the lunch card that by then shows rajma.
    STEP_FIND -> TipScene(
        TipScript(
            listOf(
                Glide(0.28f, 0.4f, "rajma-add"),
                Glide(0.5f, 0.62f, "submit"),
            ),
            listOf(0.44f, 0.66f),
            0.26f..0.71f,
            listOf(
                Spot(0.3f, 0.5f, "rajma-row", 0.dp, 0.dp),
                Spot(0.52f, 0.7f, "submit", 4.dp, 30.dp),
                Spot(0.84f, 1.5f, "card-lunch", 2.dp, 24.dp),
            ),
            0.45f,
            0.9f,
        ),
    ) { progress -> FindDishScene(progress) }

    // The pill glide and its spot cover the pill press at 0.32. The dinner-card spot from 0.4 to
    // 0.56 covers the draft pop from 0.38 to 0.48, and the apply spot covers the button press at
    // 0.72.
    STEP_SUGGEST -> TipScene(
        TipScript(
            listOf(
                Glide(0.1f, 0.28f, "suggest"),
                Glide(0.56f, 0.68f, "apply"),
            ),
            listOf(0.32f, 0.72f),
            0.06f..0.78f,
            listOf(
                Spot(0.08f, 0.36f, "suggest", 2.dp, 26.dp),
                Spot(0.4f, 0.56f, "card-dinner", 2.dp, 24.dp),
                Spot(0.56f, 0.76f, "apply", 4.dp, 30.dp),
            ),
            0.5f,
            0.88f,
        ),
    ) { progress -> SuggestScene(progress) }

    else -> TipScene(
        TipScript(
            spots = listOf(
                Spot(0.1f, 0.32f, "family", 4.dp, 22.dp),
                Spot(0.46f, 1.5f, "suggestion", 3.dp, 18.dp),
            ),
            still = 0.5f,
            end = 0.52f,
        ),
    ) { progress -> EveryoneScene(progress) }
}

/** Home fades out into the Plan screen while the tab bar switches over to Plan. */
@Composable
internal fun OpenPlanScene(progress: () -> Float) {
    // derivedStateOf turns the continuous progress into a boolean, so StageTabBar recomposes only
    // when 0.38 is crossed, just before both cross-fades begin at 0.4.
    val selected by remember {
        derivedStateOf { progress() >= 0.38f }
    }
    // Later children draw on top: Home covers Plan until its alpha drops, and the tab bar sits
    // above both screens.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Both slots are left open, which matches the state the next step starts from.
        PlanScreen(
            dinner = Meal.Open,
            lunch = Meal.Open,
            modifier = Modifier.graphicsLayer { alpha = eased(progress(), 0.4f, 0.56f) },
        )

        // Home's fade window, 0.4 to 0.52, closes before Plan's, 0.4 to 0.56, so Home is gone
        // while Plan is still finishing its fade-in.
        HomeScreen(Modifier.graphicsLayer { alpha = 1f - eased(progress(), 0.4f, 0.52f) })

        StageTabBar(
            if (selected) MainTab.Plan else MainTab.Home,
        )
    }
}

/**
 * Scene for tapping the empty lunch slot. The progress given to PlanScreen becomes the lunch
 * card's scale, so the card dips at 0.36. The add sheet then slides up over 0.44 to 0.6 in its
 * untouched state.
 */
@Composable
internal fun TapEmptyScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        PlanScreen(
            dinner = Meal.Open,
            lunch = Meal.Open,
            progress = { pressDip(progress(), at = 0.36f) },
        )

        StageTabBar(MainTab.Plan)

        // Until 0.44 this is 0, which keeps the sheet pushed a full height below and the scrim
        // transparent.
        val addLunch: () -> Float = { eased(progress(), 0.44f, 0.6f) }
        // The fixed arguments mean zero typed characters, so the search hint shows. The result
        // list stays at alpha 0, and rajma is not selected.
        AddSheet(
            addLunch,
            { 0 },
            { 0f },
            { false },
        )
    }
}

// --- scene 1 — search and plan a single dish --------------------------------
@Composable
private fun FindDishScene(progress: () -> Float) {
    // At 0.72 lunch becomes planned rajma in the same frame that the sheet starts to fade. The
    // card change happens behind the still-opaque sheet and scrim.
    val onPlan by remember { derivedStateOf { progress() >= 0.72f } }
    Box(Modifier.fillMaxSize()) {
        PlanScreen(lunch = if (onPlan) Meal.Planned(Dishes.rajma) else Meal.Open, dinner = Meal.Open)
        StageTabBar(MainTab.Plan)
        // the query types in, the result shows, then the sheet fades out once the dish is planned
        val sheetAlpha = { 1f - eased(progress(), 0.72f, 0.84f) }
        // The window value is scaled by 3 and rounded into a character count. For example, 0.5
        // becomes 1.5 and then 2, because roundToInt rounds halves up. AddSheet shows that many
        // leading characters of the typed string.
        val typed = { (window(progress(), 0.06f, 0.24f) * 3).roundToInt() }
        // This is passed as AddSheet's resultsProgress, so it fades in the result list and lifts
        // it over 0.25 to 0.31.
        val caret = { eased(progress(), 0.25f, 0.31f) }
        // This is passed as rajmaSelected and turns the rajma row into its selected form from
        // 0.46.
        val resultVisible = { progress() >= 0.46f }
        AddSheet(sheetAlpha, typed, caret, resultVisible)
    }
}

// --- scene 2 — group the dish's own sides into one slot ---------------------
@Composable
private fun SuggestScene(progress: () -> Float) {
    val draft by remember { derivedStateOf { progress() >= 0.38f } }
    val planned by remember { derivedStateOf { progress() >= 0.76f } }
    // Dinner is Open before 0.38, Drafted from 0.38 to 0.76 (a tinted dashed card with the
    // suggested label), and Planned from 0.76 with the same two dishes.
    val dinner = when {
        planned -> Meal.Planned(Dishes.paneerTikka, Dishes.chapati)
        draft -> Meal.Drafted(Dishes.paneerTikka, Dishes.chapati)
        else -> Meal.Open
    }
    Box(Modifier.fillMaxSize()) {
        // fade becomes the dinner card's dinnerProgress, which drives its scale and alpha. It pops
        // only while drafted, and stays at 1 when Open or Planned, so the card appears at full
        // size.
        PlanScreen(
            lunch = Meal.Planned(Dishes.rajma),
            dinner = dinner,
            fade = { if (draft && !planned) popped(progress(), 0.38f, 0.48f) else 1f },
        )
        StageTabBar(MainTab.Plan)
        // the suggest pill is pressed and folds away; the apply bar fades in, is pressed, then fades out
        SuggestPill(
            modifier = Modifier.align(Alignment.BottomEnd).padding(end = 14.dp, bottom = 92.dp),
            loopScale = { pressDip(progress(), 0.32f) },
            loopAlpha = { eased(progress(), 0.36f, 0.44f) },
        )
        // The bar rises over 0.48 to 0.58, and the second window is subtracted over 0.78 to 0.88.
        // The bar is therefore up while the apply button is pressed at 0.72 and while dinner turns
        // planned at 0.76, then it slides back down. ApplyBar clamps the difference to 0..1.
        ApplyBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            progress = { eased(progress(), 0.48f, 0.58f) - eased(progress(), 0.78f, 0.88f) },
            scale = { pressDip(progress(), 0.72f) },
        )
    }
}

@Composable
private fun EveryoneScene(progress: () -> Float) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val lunch = Meal.Planned(Dishes.rajma)
        val dinner = Meal.Planned(Dishes.paneerTikka, Dishes.chapati)
        // Each face index gets a pop window shifted by 0.06: index 0 pops over 0.08 to 0.18, index
        // 1 over 0.14 to 0.24, index 2 over 0.20 to 0.30. Keying remember on progress keeps the
        // same lambda across recompositions until the progress lambda itself changes.
        val dishScale =
            remember(progress) {
                { i: Int -> popped(progress(), 0.08f + i * 0.06f, 0.18f + i * 0.06f) }
            }
        // Passed as PlanScreen's offset, this reveals SuggestionRow over 0.36 to 0.48, in step
        // with the "suggestion" spot that starts at 0.46.
        val tokenFade = remember(progress) { { eased(progress(), 0.36f, 0.48f) } }
        PlanScreen(
            lunch = lunch,
            dinner = dinner,
            dishScale = dishScale,
            offset = tokenFade,
        )
        StageTabBar(MainTab.Plan)
    }
}

/**
 * Shared by every scene. The default lambdas are remembered so that they keep the same identity
 * between recompositions. Only a non-null dishScale shows the family faces, and only a non-null
 * offset adds the suggestion row.
 */
@Composable
fun PlanScreen(
    lunch: Meal,
    dinner: Meal,
    modifier: Modifier = Modifier,
    progress: () -> Float = remember { { 1f } },
    fade: () -> Float = remember { { 1f } },
    dishScale: ((Int) -> Float)? = null,
    offset: (() -> Float)? = null,
) {
    // Read on each composition, so the header date and the highlighted week day follow the device
    // clock.
    val today = LocalDate.now()
    ScreenColumn(modifier = modifier) {
        // The arguments are remapped here. dishScale becomes familyFaces, progress becomes the
        // lunch card's scale, a constant 0 feeds the lunch card's reveal, and fade becomes the
        // dinner card's progress.
        PlanScreenHeader(today, dishScale, lunch, progress, { 0f }, dinner, fade)
        // The suggestion row is composed only when offset is given, and offset is its reveal
        // progress.
        offset?.let { Reveal(it) { SuggestionRow() } }
    }
}

// Body of the plan screen: the meal plan header with the date and the optional family faces,
// the day and week switch, the week strip and the three meal slot cards.
@Composable
private fun PlanScreenHeader(
    date: LocalDate?,
    familyFaces: ((Int) -> Float)?,
    lunchMeal: Meal,
    lunchPress: () -> Float,
    typeProgress: () -> Float,
    dinnerMeal: Meal,
    dinnerProgress: () -> Float,
) {
    Row(verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.tip_scene_meal_plan).uppercase(), style = VelnoTraTheme.typography.eyebrow, color = VelnoTraTheme.colors.textSecondary)
            Spacer(Modifier.height(4.dp))
            // date must be non-null here and in WeekStrip below, because both dereference it with
            // !!.
            Text(dateText(date!!, DateStyle.WeekdayCommaLineDayMonth).resolve(), style = VelnoTraTheme.typography.screenTitle, color = VelnoTraTheme.colors.textPrimary)
        }
        // Passing face scales also places the "family" tip target on the faces.
        if (familyFaces != null) FamilyFaces(familyFaces, Modifier.padding(top = 4.dp).tipTarget("family"))
    }

    Spacer(Modifier.height(12.dp))
    // Index 0 is selected and the change callback does nothing, so the Day option always stays
    // active.
    SegmentedControl(listOf(stringResource(R.string.tip_scene_day), stringResource(R.string.tip_scene_week)), 0, {})

    Spacer(Modifier.height(10.dp))
    WeekStrip(date!!)

    Spacer(Modifier.height(12.dp))
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Breakfast is always planned with masala dosa, whatever the scene.
        SlotCard(MealSlot.Breakfast, Meal.Planned(Dishes.masalaDosa))
        SlotCard(
            MealSlot.Lunch, lunchMeal,
            Modifier.graphicsLayer { val s = lunchPress(); scaleX = s; scaleY = s },
            typeProgress,
        )
        SlotCard(
            MealSlot.Dinner, dinnerMeal,
            Modifier.graphicsLayer {
                // With p = 1 the card is at full size and opaque. With p = 0.5 it is scaled to
                // 0.97 and drawn at half alpha. Only alpha is clamped, so scale follows p even if
                // p leaves 0..1.
                val p = dinnerProgress()
                scaleX = lerp(0.94f, 1f, p); scaleY = lerp(0.94f, 1f, p); alpha = p.coerceIn(0f, 1f)
            },
        )
    }
}

// A row of seven day cells for the week (starting Monday) that contains the given date.
// The given date's cell is highlighted; each cell shows its weekday and day number.
@Composable
private fun WeekStrip(date: LocalDate) {
    // DayOfWeek values run from Monday = 1 to Sunday = 7. A Thursday (4) steps back 3 days and a
    // Sunday steps back 6, which always lands on that week's Monday.
    val start = date.minusDays((date.dayOfWeek.value - 1).toLong())
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.Top
    ) {
        // offset runs 0..6 and yields Monday through Sunday of that week.
        repeat(7) { offset ->
            val day = start.plusDays(offset.toLong())
            // Only the cell equal to the given date gets the accent fill and the onAccent text.
            val active = day == date
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .velnoTraSurface(
                        color = if (active) VelnoTraTheme.colors.accent else VelnoTraTheme.colors.surface,
                        shape = RoundedCornerShape(16.dp),
                        elevation = VelnoTraTheme.elevation.soft
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = resolve(dateText(day, DateStyle.ShortWeekday)).uppercase(),
                    style = VelnoTraTheme.typography.tag,
                    color = if (active) VelnoTraTheme.colors.onAccent else VelnoTraTheme.colors.textPrimary
                )
                Text(
                    text = resolve(dateText(day, DateStyle.Day)),
                    style = VelnoTraTheme.typography.cardTitle,
                    color = if (active) VelnoTraTheme.colors.onAccent else VelnoTraTheme.colors.textPrimary
                )
            }
        }
    }
}

/**
 * Card for one meal slot: a label row (with an "add a dish" action for open slots), the planned
 * or drafted dishes, and an optional reveal driven by [progress].
 */
@Composable
private fun SlotCard(
    slot: MealSlot,
    meal: Meal,
    modifier: Modifier = Modifier,
    progress: (() -> Float)? = null,
) {
    val colors = VelnoTraTheme.colors
    val shape = RoundedCornerShape(22.dp)
    // A drafted meal gets a tinted fill with a dashed proposal border. Open and planned meals get
    // the normal elevated surface.
    val surface = if (meal is Meal.Drafted) {
        Modifier
            .background(colors.proposal.tint, shape)
            .dashedBorder(colors.proposal.accent, shape, 1.5.dp)
    } else {
        Modifier.velnoTraSurface(colors.surface, shape, VelnoTraTheme.elevation.card)
    }
    // The tip target is set before the surface and padding, so its bounds cover the whole card.
    // Its key comes from the slot name, so lunch gives "card-lunch" and dinner gives
    // "card-dinner", the keys the scripts spot.
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = modifier
            .fillMaxWidth()
            .tipTarget("card-${slot.name.lowercase()}")
            .then(surface)
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Drafted cards replace the slot label with the sparkles "suggested plan" label.
            if (meal is Meal.Drafted) {
                VelnoTraIcon(VelnoTraIcons.Sparkles, null, tint = colors.proposal.accent, size = 14.dp)
                androidx.compose.foundation.layout.Spacer(Modifier.width(6.dp))
                Text(
                    text = stringResource(R.string.tip_scene_suggested_plan).uppercase(),
                    style = VelnoTraTheme.typography.eyebrow,
                    color = colors.proposal.text,
                )
            } else {
                Text(
                    text = slot.labelText.resolve().uppercase(),
                    style = VelnoTraTheme.typography.eyebrow,
                    color = colors.textSecondary,
                )
            }
            androidx.compose.foundation.layout.Spacer(Modifier.weight(1f))
            // The add action and its "add-<slot>" target exist only for open slots. Once a slot is
            // planned or drafted, the "add-lunch" key is gone.
            if (meal is Meal.Open) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .tipTarget("add-${slot.name.lowercase()}")
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                ) {
                    VelnoTraIcon(VelnoTraIcons.Plus, null, tint = colors.accentText, size = 14.dp)
                    androidx.compose.foundation.layout.Spacer(Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.tip_scene_add_a_dish),
                        style = VelnoTraTheme.typography.label,
                        color = colors.accentText,
                    )
                }
            }
        }
        // Planned and drafted meals draw the same dish line. The optional side resource is
        // resolved to text only when present.
        when (meal) {
            is Meal.Planned -> DishLine(meal.main, meal.side?.let { stringResource(it) })
            is Meal.Drafted -> DishLine(meal.main, meal.side?.let { stringResource(it) })
            Meal.Open -> Unit
        }
        // The sparkles reveal is composed only when a progress lambda is passed. PlanScreen passes
        // one only to the lunch card.
        if (progress != null) Reveal(progress) {
            VelnoTraIcon(VelnoTraIcons.Sparkles, null, tint = VelnoTraTheme.colors.proposal.accent, size = 14.dp)
        }
    }
}

// This file holds part of the tip scene layouts: the suggestion row and the
// suggest pill, with their icons, labels and surface styling.

/** Banner showing a suggested dish that waits for the admin. */
@Composable
fun SuggestionRow() {
    val colors = VelnoTraTheme.colors
    // The "suggestion" target lets the final step's spot land on this banner.
    Row(
        Modifier
            .fillMaxWidth()
            .tipTarget("suggestion")
            .background(colors.accentTint, RoundedCornerShape(16.dp))
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconBadge(VelnoTraIcons.bulb, size = 30.dp, tone = IconBadgeTone.Tint)
        Spacer(Modifier.width(10.dp))
        Column {
            // The banner text is built from fixed person and dish string resources, not from any
            // data.
            Text(
                textResource(
                    R.string.tip_scene_suggests,
                    stringResource(People.kavya),
                    stringResource(R.string.tip_scene_dish_chole),
                ),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.captionStrong,
            )
            Text(stringResource(R.string.tip_scene_waiting_admin), color = colors.accentText, style = VelnoTraTheme.typography.fine)
        }
    }
}

/** The sparkles "Suggest a plan" pill. */
@Composable
private fun SuggestPill(modifier: Modifier, loopScale: () -> Float, loopAlpha: () -> Float) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier
            .graphicsLayer {
                // Scale follows loopScale, and alpha is the inverse of loopAlpha, so the pill is
                // opaque at 0 and hidden once loopAlpha reaches 1.
                val s = loopScale(); scaleX = s; scaleY = s; alpha = 1f - loopAlpha()
            }
            .tipTarget("suggest")
            .velnoTraSurface(colors.surface, CircleShape, VelnoTraTheme.elevation.lift, colors.proposal.line)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(VelnoTraIcons.sparkles, null, tint = colors.proposal.accent, size = 16.dp)
        Spacer(Modifier.width(8.dp))
        Text(
            stringResource(R.string.tip_scene_suggest_a_plan),
            color = colors.proposal.text,
            style = VelnoTraTheme.typography.label,
        )
    }
}

/**
 * Draws the apply button bar with its surface, its fade and slide driven by a progress value,
 * and a scale effect on the button.
 */
@Composable
private fun ApplyBar(
    modifier: Modifier,
    progress: () -> Float,
    scale: () -> Float,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer {
                // Progress is clamped first. At p = 0 the bar is shifted down by its full height
                // and transparent. At p = 0.5 it sits half its height low at half alpha.
                val p = progress().coerceIn(0f, 1f)
                translationY = (1f - p) * size.height
                alpha = p
            }
            .velnoTraSurface(
                color = VelnoTraTheme.colors.surface,
                shape = VelnoTraTheme.shapes.sheet,
                elevation = VelnoTraTheme.elevation.sheet,
            )
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 22.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The scale applies only to the button, not the bar around it, and the click does nothing.
        VelnoTraButton(
            text = stringResource(R.string.tip_scene_apply),
            onClick = {},
            modifier = Modifier
                .fillMaxWidth()
                .tipTarget("apply")
                .graphicsLayer {
                    val s = scale()
                    scaleX = s
                    scaleY = s
                },
        )
    }
}

@Composable
private fun BoxScope.AddSheet(
    sheetProgress: () -> Float,
    typedCount: () -> Int,
    resultsProgress: () -> Float,
    rajmaSelected: () -> Boolean,
) {
    val colors = VelnoTraTheme.colors
    // Both values go through derivedStateOf, so the sheet recomposes only when the character count
    // or the selection changes, not on every progress tick.
    val typed by remember { derivedStateOf { typedCount() } }
    val selected by remember { derivedStateOf { rajmaSelected() } }
    // The query appears one character at a time as typing progresses.
    val query = stringResource(R.string.tip_scene_typed).take(typed)
    // Kotlin's take returns the whole string when the count exceeds its length and an empty string
    // at 0. At 0 the hint is shown instead of the query.
    val lunch = MealSlot.Lunch.labelText.resolve()

    // This is a scrim behind the sheet. It shares the sheet's progress, so dimming and sliding
    // move together.
    Box(
        Modifier
            .matchParentSize()
            .graphicsLayer { alpha = sheetProgress().coerceIn(0f, 1f) }
            .background(colors.textPrimary.copy(alpha = 0.32f)),
    )
    // The sheet has a fixed height of 452dp and is aligned to the bottom of the enclosing Box.
    // That is why this is a BoxScope extension: it needs align and matchParentSize.
    Column(
        Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .height(452.dp)
            // Slides the sheet up from below its own height as the progress reaches 1.
            .graphicsLayer { translationY = (1f - sheetProgress().coerceIn(0f, 1f)) * size.height }
            .velnoTraSurface(colors.surface, VelnoTraTheme.shapes.sheet, VelnoTraTheme.elevation.sheet)
            .padding(top = 10.dp),
    ) {
        Box(
            Modifier
                .align(Alignment.CenterHorizontally)
                .size(36.dp, 4.dp)
                .background(colors.hairline, CircleShape),
        )
        Column(Modifier.padding(start = 18.dp, top = 14.dp, end = 18.dp)) {
            Text(
                textResource(R.string.tip_scene_add_to, lunch),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.sheetTitle,
            )
            Text(
                dateText(LocalDate.now(), DateStyle.WeekdayCommaDayMonth).resolve(),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
            Spacer(Modifier.height(12.dp))
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(colors.surfaceSoft, CircleShape)
                    .border(1.dp, if (typed > 0) colors.accent else colors.hairline, CircleShape)
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                VelnoTraIcon(VelnoTraIcons.Search, null, tint = colors.textSecondary, size = 18.dp)
                Spacer(Modifier.width(10.dp))
                if (typed == 0) {
                    Text(
                        stringResource(R.string.tip_scene_search_hint),
                        color = colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VelnoTraTheme.typography.body,
                    )
                } else {
                    Text(query, color = colors.textPrimary, style = VelnoTraTheme.typography.body)
                    // Text cursor after the typed query.
                    Box(
                        Modifier
                            .padding(start = 1.dp)
                            .size(1.5.dp, 18.dp)
                            .background(colors.accent),
                    )
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // resultsProgress is used unclamped. At 0 the list is invisible and 12dp lower, and at 1
        // it is opaque and in place.
        Column(
            Modifier
                .weight(1f)
                .graphicsLayer {
                    alpha = resultsProgress()
                    translationY = (1f - resultsProgress()) * 12.dp.toPx()
                },
        ) {
            // Only the rajma row reflects the selection state and carries the "rajma-row" target
            // for the spot.
            ResultRow(Dishes.rajma, selected, Modifier.tipTarget("rajma-row"))
            Text(
                stringResource(R.string.tip_scene_common_dishes).uppercase(Locale.ROOT),
                Modifier.padding(start = 18.dp, top = 12.dp, bottom = 4.dp),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.eyebrow,
            )
            // The second row is marked as not in recipes, which shows a badge instead of a dish
            // plate and drops the "rajma-add" target.
            ResultRow(R.string.tip_scene_dish_raj_kachori, false, notInRecipes = true)
        }
        Row(
            Modifier.padding(start = 18.dp, end = 18.dp, bottom = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            VelnoTraButton(
                stringResource(R.string.tip_scene_cancel),
                {},
                Modifier.weight(1f),
                ButtonStyle.Outline,
                ButtonSize.Large,
            )
            // The "submit" key matches the glide and the spot in the find-dish script.
            VelnoTraButton(
                stringResource(R.string.tip_scene_submit),
                {},
                Modifier.weight(1.7f).tipTarget("submit"),
            )
        }
    }
}

// Part of the tips scene code: draws one result row with its dish or badge,
// the title and caption, and the selected or add marker on the right.
@Composable
private fun ResultRow(
    nameRes: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
    notInRecipes: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    val name = stringResource(nameRes)
    Row(
        modifier
            .fillMaxWidth()
            .background(if (selected) colors.accentTint else Color.Transparent)
            .padding(horizontal = 18.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Rows outside the recipes use a fork-and-spoon badge. Others draw a plate from a Dish
        // built with the resolved name.
        if (notInRecipes) {
            IconBadge(VelnoTraIcons.ForkSpoon, size = 42.dp, tone = IconBadgeTone.Soft)
        } else {
            DishPlate(Dish(name).painter(), name, size = 42.dp)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(name, color = colors.textPrimary, style = VelnoTraTheme.typography.dishName)
            // Selected wins over notInRecipes, so a selected row always shows the "selected for
            // lunch" caption in the accent color.
            Text(
                when {
                    selected -> textResource(R.string.tip_scene_selected_for, MealSlot.Lunch.labelText.resolve())
                    notInRecipes -> stringResource(R.string.tip_scene_not_in_recipes)
                    else -> stringResource(R.string.tip_scene_cooked_days_ago)
                },
                color = if (selected) colors.accentText else colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
        }
        // Every recipe row gets the "rajma-add" target on its right marker, whatever its name. The
        // find-dish glide relies on this key.
        Box(
            if (!notInRecipes) Modifier.tipTarget("rajma-add") else Modifier,
            contentAlignment = Alignment.Center,
        ) {
            // A selected row shows a filled check pill. Other rows show a round plus button.
            if (selected) {
                Row(
                    modifier = Modifier
                        .background(colors.accent, CircleShape)
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    VelnoTraIcon(VelnoTraIcons.Check, contentDescription = null, tint = colors.onAccent, size = 14.dp)
                    Spacer(Modifier.width(5.dp))
                    Text(stringResource(R.string.tip_scene_selected), color = colors.onAccent, style = VelnoTraTheme.typography.captionStrong)
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(colors.accentTint, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    VelnoTraIcon(VelnoTraIcons.Plus, null, tint = colors.accentText, size = 16.dp)
                }
            }
        }
    }
}

/**
 * Reads the current value of the given boolean state. When called during composition or inside a
 * derived state, that read is tracked as a dependency.
 */
private fun openPlanSceneFlag(state: State<Boolean>) = state.value

private fun findDishSceneFlag(state: State<Boolean>) = state.value

private fun suggestSceneFirstFlag(state: State<Boolean>) = state.value

private fun suggestSceneSecondFlag(state: State<Boolean>) = state.value

/**
 * Same as the flag readers above, but returns the current character count from an integer state.
 */
private fun addSheetCount(state: State<Int>) = state.value

private fun addSheetFlag(state: State<Boolean>) = state.value
