/*
 * Builds the animated scenes of the add-recipe tip: recipeScene maps a step index to a TipScene
 * that pairs a TipScript, which holds the finger glides, press times and spotlights as fractions
 * of the scene, with a composable that reads the same progress through the lambda t. Each scene
 * stacks shared pieces (RecipesScreen, the tab bar, AddRecipeSheet, ScanCamera, CheckItOverScreen)
 * in a Box and turns t into fades, rises, presses and typing through helper functions with fixed
 * thresholds. The script's target strings must match the tipTarget tags in the content, and each
 * press time matches the pressDip time in the content. Boolean and stage switches are read through
 * derivedStateOf, so they recompose only when their value flips.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.importing.ImportProgressRow
import com.velnotra.designsystem.component.importing.ImportStage
import com.velnotra.designsystem.component.importing.NoteText
import com.velnotra.designsystem.component.importing.NotebookPage
import com.velnotra.designsystem.component.recipe.IngredientRow
import com.velnotra.designsystem.component.recipe.RecipeLibraryCard
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R
import com.velnotra.model.Dish
import com.velnotra.model.painter

/**
 * Scenes of the Add Recipe tip: open the Recipes tab, paste a link, scan a
 * note, check the import, then find the new recipe in the library.
 */
fun recipeScene(step: Int): TipScene = when (step) {
    // Timings line up with the content: the tab press at .30 comes just before the tab switch at
    // .32, the add-recipe press at .64 matches addPress in OpenRecipesScene, and the sheet rises
    // over .70 to .84, after the finger leaves at .70.
    STEP_OPEN -> TipScene(
        TipScript(
            glides = listOf(
                Glide(from = .08f, to = .26f, target = "tab-recipes", fy = .42f),
                Glide(from = .46f, to = .60f, target = "add-recipe"),
            ),
            presses = listOf(.30f, .64f),
            finger = .04f..0.70f,
            spots = listOf(
                Spot(from = .10f, to = .34f, target = "tab-recipes", pad = 2.dp, radius = 28.dp),
                Spot(from = .48f, to = .68f, target = "add-recipe", pad = 4.dp, radius = 26.dp),
            ),
            still = .62f,
            end = .86f,
        ),
        content = { OpenRecipesScene(it) },
    )

    // The link-option press at .28 matches linkPress, the options hand over to the link form over
    // .32 to .42, the link-field spot (.40 to .72) spans the typing window .44 to .60, and the go
    // press at .78 matches goPress.
    STEP_LINK -> TipScene(
        TipScript(
            glides = listOf(
                Glide(from = .08f, to = .24f, target = "opt-link"),
                Glide(from = .62f, to = .74f, target = "go"),
            ),
            presses = listOf(.28f, .78f),
            finger = .04f..0.84f,
            spots = listOf(
                Spot(from = .06f, to = .32f, target = "opt-link", pad = 2.dp, radius = 20.dp),
                Spot(from = .40f, to = .72f, target = "link-field", pad = 4.dp, radius = 26.dp),
            ),
            still = .60f,
            end = .88f,
        ),
        content = { PasteLinkScene(it) },
    )

    // Only the scan option gets a spot, and the shutter gets only a glide and a press; the shutter
    // press at .68 is also when the flash overlay starts in ScanScene.
    STEP_SCAN -> TipScene(
        TipScript(
            glides = listOf(
                Glide(from = .08f, to = .24f, target = "opt-scan"),
                Glide(from = .50f, to = .64f, target = "shutter"),
            ),
            presses = listOf(.28f, .68f),
            finger = .04f..0.74f,
            spots = listOf(
                Spot(from = .06f, to = .32f, target = "opt-scan", pad = 2.dp, radius = 20.dp),
            ),
            still = .55f,
            end = .84f,
        ),
        content = { ScanScene(it) },
    )

    // No finger appears before .56, because the import rows run over .00 to .36 and the
    // ingredients card rises over .36 to .46. That card is then spotlit over .40 to .58, and the
    // save press at .76 matches the button's pressDip.
    STEP_WRITE -> TipScene(
        TipScript(
            glides = listOf(
                Glide(from = .60f, to = .72f, target = "save"),
            ),
            presses = listOf(.76f),
            finger = .56f..0.82f,
            spots = listOf(
                Spot(from = .40f, to = .58f, target = "ingredients", pad = 2.dp, radius = 22.dp),
                Spot(from = .60f, to = .80f, target = "save", pad = 4.dp, radius = 30.dp),
            ),
            still = .50f,
            end = .86f,
        ),
        content = { WriteItOutScene(it) },
    )

    else -> TipScene(
        script = TipScript(
            spots = listOf(
                Spot(from = .22f, to = 1.50f, target = "new-recipe", pad = 4.dp, radius = 24.dp),
            ),
            still = .50f,
            end = .50f,
        ),
        content = { InMyRecipesScene(it) },
    )
}

/**
 * Step numbers follow the order of the branches in recipeScene; any other value, negative or above
 * 3, falls through to the library scene.
 */
private const val STEP_OPEN = 0
private const val STEP_LINK = 1
private const val STEP_SCAN = 2
private const val STEP_WRITE = 3

/** Sample dishes for the library grid, with their cooking minutes. */
private val Library = listOf(
    Dishes.rajma to 40,
    Dishes.masalaDosa to 30,
    Dishes.paneerTikka to 25,
    Dishes.poha to 15,
)

/**
 * Home fades over to the Recipes tab, the add-recipe button is pressed and
 * the add-recipe sheet rises.
 */
@Composable
private fun OpenRecipesScene(t: () -> Float) {
    // Switches the highlighted tab once the tab tap lands.
    val recipes by remember { derivedStateOf { t() >= .32f } }

    // Later children draw on top, so the home screen covers the recipes screen while it fades out
    // (.34 to .44), the recipes screen fades in over .34 to .48, and the tab bar and the sheet
    // stay above both.
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // The add-recipe press at .64 matches the second press in the STEP_OPEN script.
        RecipesScreen(Modifier.fade { eased(t(), .34f, .48f) }, addPress = { pressDip(t(), .64f) })
        HomeScreen(Modifier.fade { 1f - eased(t(), .34f, .44f) })
        // Reading the derived boolean here recomposes the tab bar only when t crosses .32, not on
        // every frame.
        StageTabBar(if (recipes) MainTab.Recipes else MainTab.Home)
        // The sheet rises over .70 to .84, starting after the add-recipe press at .64.
        AddRecipeSheet(this, { eased(t(), .70f, .84f) })
    }
}

@Composable
private fun PasteLinkScene(t: () -> Float) {
    // This scene opens with the sheet fully raised, where the open scene ends, so only the
    // options-to-link handover is animated.
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        RecipesScreen()
        StageTabBar(MainTab.Recipes)
        // The options fade and the link form rises over .32 to .42, the link is typed over .44 to
        // .60 and go is pressed at .78. These are the same times the STEP_LINK script uses.
        AddRecipeSheet(
            this,
            sheet = { 1f },
            opts = { eased(t(), .32f, .42f) },
            linkField = { window(t(), .44f, .60f) },
            goPress = { pressDip(t(), .78f) },
            linkPress = { pressDip(t(), .28f) },
        )
    }
}

@Composable
private fun ScanScene(t: () -> Float) {
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        RecipesScreen()
        StageTabBar(MainTab.Recipes)
        // The sheet drops over .32 to .42 while the camera fades in over .34 to .46, so the two
        // overlap instead of leaving a bare frame.
        AddRecipeSheet(
            this,
            sheet = { 1f - eased(t(), .32f, .42f) },
            scanPress = { pressDip(t(), .28f) },
        )
        // The flash amount from shown over .68 to .78 is multiplied by 0.75, so the white overlay
        // reaches at most three quarters of whatever shown returns. It starts with the shutter
        // press at .68.
        ScanCamera(
            Modifier.fade { eased(t(), .34f, .46f) },
            shutterPress = { pressDip(t(), .68f) },
        ) { shown(t(), .68f, .78f, .03f) * 0.75f }
    }
}

/**
 * The photo path reuses the shared import screen and only swaps the source line and the first
 * progress label.
 */
@Composable
private fun WriteItOutScene(t: () -> Float) = CheckItOverScreen(
    t = t,
    source = stringResource(R.string.tip_scene_from_your_photo),
    labelRes = R.string.tip_scene_read_note,
)

/**
 * The import result: the progress rows tick through, then the ingredients
 * card and the save button rise in.
 */
@Composable
fun CheckItOverScreen(t: () -> Float, source: String, @StringRes labelRes: Int, modifier: Modifier = Modifier) {
    // Maps progress onto the three row states. For example, at t = .20 read is Done (.20 ≥ .12),
    // picked is Working (.12 ≤ .20 < .24) and ready is Waiting (.20 < .24).
    fun stage(from: Float, to: Float) = derivedStateOf {
        val progress = t()
        when {
            progress >= to -> ImportStage.Done
            progress >= from -> ImportStage.Working
            else -> ImportStage.Waiting
        }
    }
    // Each row's end is the next row's start, so for t in 0 to .36 exactly one row is Working, and
    // from .36 on all three are Done.
    val read by remember { stage(0f, .12f) }
    val picked by remember { stage(.12f, .24f) }
    val ready by remember { stage(.24f, .36f) }

    ScreenColumn(modifier.fillMaxSize()) {
        Text(
            stringResource(R.string.tip_scene_check_it_over).uppercase(),
            style = VelnoTraTheme.typography.eyebrow,
            color = VelnoTraTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(10.dp))
        // Lemon rice is also the dish on the scanned note and the new card in the library, so the
        // steps show one recipe moving through the import.
        DishLine(Dishes.lemonRice, source, 56.dp)
        Spacer(Modifier.height(12.dp))

        Column(
            Modifier
                .fillMaxWidth()
                .velnoTraSurface(
                    VelnoTraTheme.colors.surface,
                    RoundedCornerShape(22.dp),
                    VelnoTraTheme.elevation.card,
                ),
        ) {
            ImportProgressRow(stringResource(labelRes), read)
            ImportProgressRow(stringResource(R.string.tip_scene_picked_ingredients), picked)
            ImportProgressRow(stringResource(R.string.tip_scene_wrote_steps), ready)
        }

        Spacer(Modifier.height(12.dp))
        // The ingredients card starts rising at .36, the same moment the last progress row turns
        // Done.
        Column(
            Modifier
                .fillMaxWidth()
                .tipTarget("ingredients")
                .riseIn({ eased(t(), .36f, .46f) })
                .velnoTraSurface(
                    VelnoTraTheme.colors.surface,
                    RoundedCornerShape(22.dp),
                    VelnoTraTheme.elevation.card,
                )
                .padding(vertical = 4.dp),
        ) {
            Text(
                stringResource(R.string.tip_scene_ingredients).uppercase(),
                Modifier.padding(start = 16.dp, top = 10.dp),
                style = VelnoTraTheme.typography.eyebrow,
                color = VelnoTraTheme.colors.textSecondary,
            )
            IngredientRow(stringResource(R.string.tip_scene_qty_rice), stringResource(R.string.tip_scene_ing_rice))
            IngredientRow(stringResource(R.string.tip_scene_qty_lemon), stringResource(R.string.tip_scene_ing_lemon))
            IngredientRow(stringResource(R.string.tip_scene_qty_peanuts), stringResource(R.string.tip_scene_ing_peanuts))
        }

        // The weighted spacer takes the leftover height and pushes the save button to the bottom
        // of the column.
        Spacer(Modifier.weight(1f))
        // The button rises over .44 to .54 and is pressed at .76, matching the STEP_WRITE press.
        VelnoTraButton(
            stringResource(R.string.tip_scene_save_recipe),
            {},
            Modifier
                .fillMaxWidth()
                .padding(bottom = 22.dp)
                .tipTarget("save")
                .riseIn({ eased(t(), .44f, .54f) })
                .pressed { pressDip(t(), .76f) },
        )
    }
}

/** The library with the new recipe popping in at the top. */
@Composable
fun InMyRecipesScene(t: () -> Float) {
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // The new card pops over .06 to .20, before the final scene's spot begins at .22.
        RecipesScreen(newRecipe = { popped(t(), .06f, .20f) })
        StageTabBar(MainTab.Recipes)
    }
}

/** The library as it now reads, with room for the new dish at the top. */
@Composable
fun RecipesScreen(
    modifier: Modifier = Modifier,
    addPress: () -> Float = { 1f },
    newRecipe: (() -> Float)? = null,
    itemPop: (Int) -> Float = { 1f },
) {
    ScreenColumn(modifier) {
        ScreenHeading(
            stringResource(R.string.tip_scene_recipes),
            stringResource(R.string.tip_scene_my_recipes),
        )
        Spacer(Modifier.height(12.dp))
        // The "add-recipe" tag is the target of the STEP_OPEN glide and spot; callers with no
        // press to show rely on the 1f default of addPress.
        VelnoTraButton(
            stringResource(R.string.tip_scene_add_recipe), {},
            Modifier.tipTarget("add-recipe").pressed(addPress),
            style = ButtonStyle.Soft,
            size = ButtonSize.Medium,
            leadingIcon = VelnoTraIcons.plus,
        )
        Spacer(Modifier.height(14.dp))

        // When a new recipe is shown, lemon rice is placed first and take(4) drops the last
        // sample, giving lemon rice, rajma, masala dosa and paneer tikka. Without it, the grid is
        // the four samples, so it always has two rows of two.
        val library = buildList {
            if (newRecipe != null) add(Dishes.lemonRice to 20)
            addAll(Library)
        }.take(4)

        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // chunked(2) splits the list into rows of two, and row * 2 + col recovers the flat
            // position, 0 to 3, that itemPop receives.
            library.chunked(2).forEachIndexed { row, pair ->
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    pair.forEachIndexed { col, (nameRes, minutes) ->
                        val index = row * 2 + col
                        // Only the first card is marked new, and only when newRecipe is given, so
                        // the !! below is reached only with a non-null lambda. That card alone
                        // carries the "new-recipe" tag that the final scene spotlights.
                        val isNew = newRecipe != null && index == 0
                        RecipeLibraryCard(
                            name = stringResource(nameRes),
                            line = pluralStringResource(R.plurals.tip_scene_minutes, minutes, minutes),
                            painter = Dish(stringResource(nameRes)).painter(),
                            onClick = {},
                            modifier = Modifier
                                .weight(1f)
                                .then(if (isNew) Modifier.tipTarget("new-recipe") else Modifier)
                                .then(
                                    if (isNew) Modifier.popIn { newRecipe!!.invoke() }
                                    else Modifier.popIn { itemPop(index) },
                                ),
                            isNew = isNew,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Bottom sheet listing the ways to add a recipe, which can switch over to
 * the paste-link form.
 */
@Composable
private fun AddRecipeSheet(
    scope: BoxScope,
    sheet: () -> Float,
    opts: () -> Float = { 0f },
    linkField: () -> Float = { 0f },
    goPress: () -> Float = { 1f },
    linkPress: () -> Float = { 1f },
    scanPress: () -> Float = { 1f },
) {
    // The link form is shown once the options start fading out.
    val linkOpen by remember { derivedStateOf { opts() > 0f } }

    // The BoxScope is passed in so that StageSheet, an extension on it, can be called from inside
    // this function; the sheet's height is fixed at 400 dp.
    scope.StageSheet(sheet, height = 400.dp) {
        // The ways in and the link form share this box: one fades out as the
        // other rises in.
        Box(Modifier.fillMaxWidth().weight(1f), Alignment.TopStart) {
            // The options fade out as opts goes from 0 to 1, while the link form below rises in on
            // the same value.
            Column(Modifier.fade { 1f - opts() }) {
                SheetTitle(
                    stringResource(R.string.tip_scene_add_a_recipe),
                    stringResource(R.string.tip_scene_add_recipe_subtitle),
                )
                Spacer(Modifier.height(12.dp))
                // Only this option and the scan option carry tags and presses; the paste-text row
                // is shown but never targeted.
                WayIn(VelnoTraIcons.link, R.string.tip_scene_paste_link, R.string.tip_scene_paste_link_detail, Modifier.tipTarget("opt-link").pressed(linkPress))
                WayIn(VelnoTraIcons.fileText, R.string.tip_scene_paste_text, R.string.tip_scene_paste_text_detail)
                WayIn(VelnoTraIcons.scan, R.string.tip_scene_scan_photo, R.string.tip_scene_scan_photo_detail, Modifier.tipTarget("opt-scan").pressed(scanPress))
            }

            // The link form is composed only while opts is above 0, so in the open and scan
            // scenes, where opts keeps its default of 0, it is never built.
            if (linkOpen) Column(Modifier.riseIn(opts)) {
                SheetTitle(
                    stringResource(R.string.tip_scene_paste_link),
                    stringResource(R.string.tip_scene_paste_link_subtitle),
                )
                Spacer(Modifier.height(16.dp))
                // The "link-field" tag is spotlit in STEP_LINK, and linkField drives how much of
                // the link is typed.
                LinkField(linkField, Modifier.padding(horizontal = 18.dp).tipTarget("link-field"))
                Spacer(Modifier.height(14.dp))
                VelnoTraButton(
                    stringResource(R.string.tip_scene_go), {},
                    Modifier
                        .padding(horizontal = 18.dp)
                        .fillMaxWidth()
                        .tipTarget("go")
                        .pressed(goPress),
                )
            }
        }
    }
}

@Composable
private fun WayIn(spec: VelnoTraIconSpec, @StringRes labelRes: Int, @StringRes detailRes: Int, modifier: Modifier = Modifier) {
    // The text column takes all width left between the icon badge and the chevron.
    Row(modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
        IconBadge(spec, size = 42.dp, tone = IconBadgeTone.Tint)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(stringResource(labelRes), style = VelnoTraTheme.typography.dishName, color = VelnoTraTheme.colors.textPrimary)
            // The detail line is held to two lines with an ellipsis, so a long translation cannot
            // push the rows out of the 400 dp sheet.
            Text(stringResource(detailRes), style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        VelnoTraIcon(VelnoTraIcons.chevron, null, tint = VelnoTraTheme.colors.textSecondary, size = 16.dp)
    }
}

@Composable
private fun LinkField(progress: () -> Float, modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    val full = stringResource(R.string.tip_scene_link)
    // The typed prefix comes from typedOf applied to the full link and the progress; keying
    // remember on full rebuilds the derivation if the resource string changes.
    val typed by remember(full) { derivedStateOf { typedOf(full, progress()) } }

    Column(modifier.fillMaxWidth()) {
        Text(stringResource(R.string.tip_scene_link_label), style = VelnoTraTheme.typography.captionStrong, color = colors.textSecondary)
        Spacer(Modifier.height(6.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(colors.surfaceSoft, RoundedCornerShape(16.dp))
                .border(1.dp, if (typed.isNotEmpty()) colors.accent else colors.hairline, RoundedCornerShape(16.dp))
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            VelnoTraIcon(VelnoTraIcons.brandYoutube, null, tint = colors.textSecondary, size = 18.dp)
            Spacer(Modifier.width(10.dp))
            Text(typed, style = VelnoTraTheme.typography.body, color = colors.textPrimary, maxLines = 1)
            // This thin bar after the text is drawn as a caret, and it is shown whether or not any
            // text has been typed.
            Box(Modifier.padding(start = 1.dp).size(width = 1.5.dp, height = 18.dp).background(colors.accent))
        }
    }
}

/** Camera view over a handwritten note, with a shutter button and a flash overlay. */
@Composable
private fun ScanCamera(modifier: Modifier, shutterPress: () -> Float, overlay: () -> Float) {
    val colors = VelnoTraTheme.colors
    val page = NoteText(
        title = stringResource(Dishes.lemonRice),
        titleAside = stringResource(R.string.tip_scene_note_aside),
        lines = listOf(
            stringResource(R.string.tip_scene_note_line_1),
            stringResource(R.string.tip_scene_note_line_2),
            stringResource(R.string.tip_scene_note_line_3),
        ),
    )
    // The whole view is filled with the theme's primary text colour as the camera backdrop, with
    // white text and white controls on top.
    Box(modifier.fillMaxSize().background(colors.textPrimary), Alignment.TopStart) {
        Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                stringResource(R.string.tip_scene_scan_title),
                Modifier.padding(top = 26.dp, bottom = 20.dp),
                style = VelnoTraTheme.typography.cardTitle,
                color = Color.White,
            )
            Box(Modifier.weight(1f).fillMaxWidth(), Alignment.Center) {
                // The note is tilted by -2.5 degrees around the z axis and drawn 250 dp wide.
                NotebookPage(
                    note = page,
                    modifier = Modifier.graphicsLayer { rotationZ = -2.5f },
                    width = 250.dp,
                )
            }

            // Modifier order builds the shutter: a 70 dp box with a 4 dp white ring, a 7 dp inset,
            // then a white filled circle inside. The tag and press come first, so they apply to
            // the whole button.
            Box(
                Modifier.padding(top = 18.dp, bottom = 36.dp)
                    .size(70.dp).tipTarget("shutter").pressed(shutterPress)
                    .border(4.dp, Color.White, CircleShape).padding(7.dp)
                    .background(Color.White, CircleShape),
            )
        }

        // White flash over the whole view after the shutter press.
        Box(Modifier.fillMaxSize().fade(overlay).background(Color.White))
    }
}
