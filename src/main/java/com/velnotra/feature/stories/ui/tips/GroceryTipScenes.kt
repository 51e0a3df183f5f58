/*
 * Builds the animated scenes of the grocery tip, one per step: groceryScene pairs a TipScript with
 * composable content. The TipScript sets the timing of finger glides, presses and spotlights. Each
 * scene composable reads one progress lambda and derives from it every threshold, fade, press dip
 * and sheet rise, so the overlay timings and the content changes stay in step. The overlay finds
 * its targets by tipTarget keys such as "build", "day-1", "add-item", "aisle-1" and "line-2",
 * which the screens below attach to their elements. GroceryScreen lays out three fixed aisle
 * groups with one running line index, which is shared by the rise delays, the ticks and the target
 * keys. BuildSheet lists three days from today.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.grocery.GroceryGroupHeader
import com.velnotra.designsystem.component.grocery.GroceryItemRow
import com.velnotra.designsystem.component.grocery.GroceryPlanDayRow
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R
import com.velnotra.model.meal.Aisle
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import java.time.LocalDate

/**
 * The five scenes of the grocery tip:
 *
 * > open Grocery → choose the days to cover → the merged list, grouped by aisle →
 * > tick items off → everyone shops the same list.
 *
 * Every scene after the first plays on the **Grocery** tab, using
 * [GroceryScreen] / [EmptyGroceryScreen] with the tour overlay's pointer,
 * clicks and spotlights on top.
 */
internal fun groceryScene(step: Int): TipScene = when (step) {
    // The presses at 0.30 and 0.64 line up with OpenGroceryScene, which switches the tab bar at
    // 0.32 and dips the build button at 0.64.
    STEP_OPEN -> TipScene(
        script = TipScript(
            glides = listOf(Glide(0.08f, 0.26f, "tab-grocery", fy = 0.42f), Glide(0.46f, 0.60f, "build")),
            presses = listOf(0.30f, 0.64f),
            finger = 0.04f..0.70f,
            spots = listOf(
                Spot(0.10f, 0.34f, "tab-grocery", pad = 2.dp, radius = 28.dp),
                Spot(0.48f, 0.68f, "build", pad = 4.dp, radius = 30.dp),
            ),
            still = 0.62f,
            end = 0.86f,
        ),
        content = { OpenGroceryScene(it) },
    )
    // The presses at 0.27 and 0.47 come just before TickDaysScene ticks the second and third day
    // at 0.28 and 0.48. The press at 0.70 matches the build button's dip, and the list appears at
    // 0.76.
    STEP_DAYS -> TipScene(
        script = TipScript(
            glides = listOf(
                Glide(0.10f, 0.24f, "day-1", 0.08f),
                Glide(0.32f, 0.44f, "day-2", 0.08f),
                Glide(0.54f, 0.66f, "build-days"),
            ),
            presses = listOf(0.27f, 0.47f, 0.70f),
            finger = 0.06f..0.76f,
            spots = listOf(Spot(0.54f, 0.74f, "build-days", pad = 4.dp, radius = 30.dp)),
            still = 0.50f,
            end = 0.88f,
        ),
        content = { TickDaysScene(it) },
    )
    // Only spotlights, with no finger: first the opening line, then the Dairy card, which is
    // aisle-1 in GroceryScreen's order.
    STEP_LIST -> TipScene(
        script = TipScript(
            spots = listOf(
                Spot(0.06f, 0.36f, "line-0", pad = 2.dp, radius = 14.dp),
                Spot(0.36f, 1.50f, "aisle-1", pad = 0.dp, radius = 14.dp),
            ),
            still = 0.20f,
            end = 0.62f,
        ),
        content = { ListScene() },
    )
    STEP_TICK -> TipScene(
        script = TipScript(
            glides = listOf(
                Glide(0.08f, 0.20f, "line-0", 0.08f),
                Glide(0.28f, 0.38f, "line-1", 0.08f),
                Glide(0.52f, 0.64f, "add-item"),
            ),
            presses = listOf(0.23f, 0.41f, 0.68f),
            finger = 0.04f..0.74f,
            spots = listOf(Spot(0.52f, 0.72f, "add-item", pad = 4.dp, radius = 26.dp)),
            still = 0.45f,
            end = 0.88f,
        ),
        content = { TickScene(it) },
    )
    else -> TipScene(
        script = TipScript(
            spots = listOf(
                Spot(0.08f, 0.32f, "family", pad = 4.dp, radius = 22.dp),
                Spot(0.40f, 1.50f, "line-2", pad = 2.dp, radius = 14.dp),
            ),
            still = 0.55f,
            end = 0.58f,
        ),
        content = { EveryoneShopsScene(it) },
    )
}

// Open the Grocery tab and start building the list
@Composable
private fun OpenGroceryScene(progress: () -> Float) {
    // derivedStateOf makes this recompose only when the boolean flips, not on every progress
    // frame.
    val onGrocery by remember { derivedStateOf { progress() >= 0.32f } }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Home is drawn above the empty grocery screen, so its fade-out over 0.34–0.44 reveals the
        // grocery screen fading in over 0.34–0.48.
        EmptyGroceryScreen(Modifier.fade { eased(progress(), 0.34f, 0.48f) }) { pressDip(progress(), 0.64f) }
        HomeScreen(Modifier.fade { 1f - eased(progress(), 0.34f, 0.44f) })
        StageTabBar(if (onGrocery) MainTab.Grocery else MainTab.Home)
        // The sheet rises over 0.70–0.84 with only today ticked, which is the same state
        // TickDaysScene starts from.
        BuildSheet(sheetProgress = { eased(progress(), 0.70f, 0.84f) }, dayCount = { 1 })
    }
}

// Tick the days to cover, then build the list
@Composable
private fun TickDaysScene(progress: () -> Float) {
    // Today always counts, and each press adds one day. For example, at progress 0.5 this gives
    // 1+1+1 = 3, so all three rows are selected.
    val daysTicked by remember { derivedStateOf { 1 + (if (progress() >= 0.28f) 1 else 0) + (if (progress() >= 0.48f) 1 else 0) } }
    val built by remember { derivedStateOf { progress() >= 0.76f } }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The swap to the populated list happens at 0.76, after the sheet has begun dropping at
        // 0.74.
        if (built) {
            GroceryScreen(riseProgress = { index -> eased(progress(), 0.78f + index * 0.015f, index * 0.015f + 0.86f) })
        } else {
            EmptyGroceryScreen()
        }
        StageTabBar(MainTab.Grocery)
        // This is the inverse of a rise: the sheet is fully shown until 0.74 and gone by 0.84.
        BuildSheet(
            sheetProgress = { 1f - eased(progress(), 0.74f, 0.84f) },
            dayCount = { daysTicked },
            buttonProgress = { pressDip(progress(), 0.70f) },
        )
    }
}

// One merged list, grouped by aisle
@Composable
private fun ListScene() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        GroceryScreen()
        StageTabBar(MainTab.Grocery)
    }
}

// Tick lines off the list
@Composable
private fun TickScene(progress: () -> Float) {
    val ticked by remember { derivedStateOf { (if (progress() >= 0.24f) 1 else 0) + (if (progress() >= 0.42f) 1 else 0) } }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        GroceryScreen(
            isTicked = { it < ticked },
            pressProgress = { pressDip(progress(), 0.68f) },
        )
        StageTabBar(MainTab.Grocery)
        // The tip card's sheet rises over 0.72–0.86, after the add-item press at 0.68.
        StageSheet(rise = { eased(progress(), 0.72f, 0.86f) }, height = 250.dp) {
            TipCard(
                meta = stringResource(R.string.tip_grocery_live_meta),
                text = stringResource(R.string.tip_grocery_live_body),
                cta = stringResource(R.string.tip_grocery_live_cta),
                onCta = {},
                hint = stringResource(R.string.tip_grocery_live_hint),
            )
        }
    }
}

// The family shops the same list
@Composable
private fun EveryoneShopsScene(progress: () -> Float) {
    val secondChecked by remember { derivedStateOf { progress() >= 0.40f } }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        GroceryScreen(
            isTicked = { it < 2 || (it == 2 && secondChecked) },
            faceProgress = { index -> popped(progress(), 0.06f + index * 0.05f, 0.16f + index * 0.05f) },
            tickedIndex = if (secondChecked) 2 else null,
        )
        StageTabBar(MainTab.Grocery)
    }
}

/** The empty grocery screen, with its "Build this week" button. */
@Composable
private fun EmptyGroceryScreen(modifier: Modifier = Modifier, progress: () -> Float = { 1f }) {
    // When progress is omitted, as in TickDaysScene, the button's press is driven by the constant
    // 1f.
    ScreenColumn(modifier) {
        ScreenHeading(eyebrow = stringResource(R.string.tip_scene_grocery), title = stringResource(R.string.tip_scene_this_weeks_list))
        Spacer(Modifier.height(40.dp))
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            IconBadge(icon = VelnoTraIcons.basket, size = 64.dp, tone = IconBadgeTone.Tint)
            Spacer(Modifier.height(14.dp))
            Text(stringResource(R.string.tip_scene_list_empty), style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary)
            Spacer(Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.tip_scene_list_empty_body),
                style = VelnoTraTheme.typography.body,
                color = VelnoTraTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 10.dp),
            )
            Spacer(Modifier.height(18.dp))
            // The "build" key is the target of STEP_OPEN's second glide and spotlight.
            VelnoTraButton(
                text = stringResource(R.string.tip_scene_build_this_week),
                onClick = {},
                modifier = Modifier.tipTarget("build").pressed(progress),
                size = ButtonSize.Medium,
            )
        }
    }
}

/** The populated grocery list screen. */
@Composable
fun GroceryScreen(
    modifier: Modifier = Modifier,
    riseProgress: (Int) -> Float = { 1f },
    isTicked: (Int) -> Boolean = { false },
    pressProgress: () -> Float = { 1f },
    faceProgress: ((Int) -> Float)? = null,
    tickedIndex: Int? = null,
) {
    // Family faces appear only when faceProgress is given. They are tagged "family" for the final
    // scene's spotlight.
    ScreenColumn(modifier) {
        ScreenHeading(
            eyebrow = stringResource(R.string.tip_scene_grocery),
            title = stringResource(R.string.tip_scene_this_weeks_list),
            content = { if (faceProgress != null) FamilyFaces(faceProgress, modifier = Modifier.padding(top = 4.dp).tipTarget("family")) },
        )
        // Add item sits above the first group.
        Spacer(Modifier.height(10.dp))
        // The "add-item" key is the target of STEP_TICK's last glide and spotlight.
        VelnoTraButton(
            text = stringResource(R.string.tip_scene_add_item),
            onClick = {},
            modifier = Modifier.tipTarget("add-item").pressed(pressProgress),
            style = ButtonStyle.Soft,
            size = ButtonSize.Compact,
            leadingIcon = VelnoTraIcons.plus,
        )
        Spacer(Modifier.height(12.dp))
        // One card per aisle; cards and lines rise in by their running line index.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            var index = 0
            listOf(Aisle.Produce to Produce, Aisle.Dairy to Dairy, Aisle.Grains to Grains).forEachIndexed { aisleIndex, (aisle, lines) ->
                val firstIndex = index
                // A card rises with the index of its first line, so it arrives together with its
                // top row. remember keeps the wrapper lambda while riseProgress and the index are
                // unchanged.
                Column(Modifier.fillMaxWidth().riseIn(remember(riseProgress, firstIndex) { { riseProgress(firstIndex) } }).velnoTraSurface(VelnoTraTheme.colors.surface, RoundedCornerShape(22.dp), VelnoTraTheme.elevation.card).padding(vertical = 4.dp)) {
                    GroceryGroupHeader(
                        label = aisle.labelText.resolve(),
                        count = pluralStringResource(R.plurals.tip_scene_to_buy, lines.size, lines.size),
                        glyph = when (aisle) {
                            // Any aisle other than Produce or Dairy gets the grain glyph.
                            Aisle.Produce -> VelnoTraIcons.carrot
                            Aisle.Dairy -> VelnoTraIcons.milk
                            else -> VelnoTraIcons.grain
                        },
                        modifier = Modifier.tipTarget("aisle-$aisleIndex"),
                    )
                    // index++ hands out the current value and then advances it, so the next
                    // aisle's first index follows this aisle's last line.
                    lines.forEach { line ->
                        val lineIndex = index++
                        GroceryItemRow(
                            name = stringResource(line.name),
                            listName = null,
                            usedInLabel = stringResource(line.dish),
                            metaExtra = stringResource(line.amount),
                            isBought = isTicked(lineIndex),
                            onBoughtChange = {},
                            modifier = Modifier.tipTarget("line-$lineIndex").riseIn(remember(riseProgress, lineIndex) { { riseProgress(lineIndex) } }, by = 8.dp),
                            note = if (tickedIndex == lineIndex) {
                                // Only the line equal to tickedIndex carries this note. When
                                // tickedIndex is null, no line does.
                                textResource(R.string.tip_scene_ticked_by, stringResource(People.kavya))
                            } else {
                                null
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * The grocery build sheet. [dayCount] is how many days are ticked, counting
 * from today; the button's label spans today through the last ticked day.
 * [buttonProgress] drives the action button's press dip.
 */
@Composable
private fun androidx.compose.foundation.layout.BoxScope.BuildSheet(
    sheetProgress: () -> Float,
    dayCount: () -> Int,
    buttonProgress: () -> Float = { 1f },
) {
    // This is today's date, read on each composition. The rows cover today and the next two days.
    val skeleton = LocalDate.now()
    // Wrapping dayCount means the sheet's contents recompose only when the count changes.
    val daysTicked by remember { derivedStateOf { dayCount() } }
    val days = listOf(
        Triple(skeleton, Dishes.masalaDosa, listOf(Dishes.rajma, Dishes.paneerTikka)),
        Triple(skeleton.plusDays(1), Dishes.poha, listOf(Dishes.lemonRice)),
        Triple(skeleton.plusDays(2), Dishes.idli, listOf(Dishes.vegBiryani)),
    )
    StageSheet(rise = sheetProgress, height = 430.dp) {
        SheetTitle(stringResource(R.string.tip_scene_build_title), stringResource(R.string.tip_scene_build_subtitle))
        Spacer(Modifier.height(10.dp))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A row is selected when its index is below daysTicked, so a count of 2 selects today
            // and tomorrow.
            days.forEachIndexed { index, (date, main, sides) ->
                val meals = (listOf(main) + sides).map { stringResource(it) }
                GroceryPlanDayRow(
                    weekday = dateText(date, DateStyle.Weekday).resolve(),
                    date = dateText(date, DateStyle.DayMonth).resolve(),
                    meals = pluralStringResource(R.plurals.tip_scene_meals, meals.size, meals.size),
                    dishes = meals.joinToString(", "),
                    selected = index < daysTicked,
                    onSelectedChange = {},
                    modifier = Modifier.tipTarget("day-$index"),
                )
            }
        }
        // The first date is always today.
        val first = dateText(skeleton, DateStyle.ShortWeekday).resolve()
        // The last date is today plus daysTicked−1, clamped at zero. A count of 3 gives two days
        // ahead, and a count of 1 or less gives today, the same as first.
        val last = dateText(skeleton.plusDays((daysTicked - 1).coerceAtLeast(0).toLong()), DateStyle.ShortWeekday).resolve()
        VelnoTraButton(
            text = textResource(R.string.tip_scene_build_from_to, first, last),
            onClick = {},
            modifier = Modifier.padding(start = 18.dp, end = 18.dp, bottom = 18.dp).fillMaxWidth().tipTarget("build-days").pressed(buttonProgress),
        )
    }
}

/**
 * Each line holds a name, an amount and its dish. The order of lines sets the running indices used
 * for keys and ticks.
 */
private val Produce = listOf(Line(R.string.tip_scene_item_onions, R.string.tip_scene_amount_onions, Dishes.rajma), Line(R.string.tip_scene_item_tomatoes, R.string.tip_scene_amount_tomatoes, Dishes.paneerTikka))

private val Dairy = listOf(Line(R.string.tip_scene_item_curd, R.string.tip_scene_amount_curd, Dishes.paneerTikka), Line(R.string.tip_scene_item_paneer, R.string.tip_scene_amount_paneer, Dishes.paneerTikka))

private val Grains = listOf(Line(R.string.tip_scene_item_rajma, R.string.tip_scene_amount_rajma, Dishes.rajma))

/**
 * The step ids 0–3 map to the first four scenes. Any other value, including 4 or a negative, plays
 * the final scene.
 */
private const val STEP_OPEN = 0
private const val STEP_DAYS = 1
private const val STEP_LIST = 2
private const val STEP_TICK = 3
