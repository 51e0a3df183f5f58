/*
 * Builds the animated scenes for the stories tip tour: storyScene maps a step number to a TipScene
 * that pairs a TipScript of timings and target ids with a composable drawing that step's mock
 * screens. Each scene takes a progress lambda and derives its fade, press, flash and reveal levels
 * from it at fixed fractions, so the numbers in a step's script and in its composable must be kept
 * in step by hand. Targets are linked by string ids: each Glide or Spot names an id that a
 * tipTarget modifier on a mock screen carries, and renaming either side breaks the link. The mock
 * screens are static layouts with no-op click handlers, shared between steps and stacked in Boxes
 * so one can fade over another.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.form.SwitchRow
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.story.StoryAudienceRow
import com.velnotra.designsystem.component.story.StoryBubble
import com.velnotra.designsystem.component.story.StoryBubbleState
import com.velnotra.designsystem.component.story.StoryDishTile
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.painter
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * Step numbers for storyScene; the sharing step has no constant and is reached through the else
 * branch, so 4 or any value outside 0 to 3, negatives included, shows sharing.
 */
private const val STEP_OPEN = 0
private const val STEP_SHOOT = 1
private const val STEP_DISH = 2
private const val STEP_WHO = 3

/** The tip scene for each step of the story tour; any step past the last shows sharing. */
fun storyScene(step: Int): TipScene = when (step) {
    // Glide and Spot both name "your-story", the id StoryRowOnStage puts on its first bubble, and
    // the 0.34f beside the glide is the same instant OpenStoryScene passes to pressDip, so the
    // bubble's press lines up with the scripted tap.
    STEP_OPEN -> TipScene(
        script = TipScript(
            listOf(Glide(0.12f, 0.3f, "your-story")),
            listOf(0.34f),
            0.08f..0.4f,
            listOf(Spot(0.1f, 0.4f, "your-story", 4.dp, 40.dp)),
            0.3f,
            0.56f,
        ),
        content = { OpenStoryScene(it) },
    )
    // The 0.3f here matches pressDip(progress(), 0.30f) on the shutter in ShootScene and the start
    // of its white flash; "shutter" is the id CameraScreen gives its shutter button.
    STEP_SHOOT -> TipScene(
        script = TipScript(
            listOf(Glide(0.1f, 0.26f, "shutter")),
            listOf(0.3f),
            0.06f..0.36f,
            listOf(Spot(0.08f, 0.34f, "shutter", 6.dp, 44.dp)),
            0.25f,
            0.62f,
        ),
        content = { ShootScene(it) },
    )
    // The glide aims at the lunch tile ("dish-lunch") while the first spot covers the whole
    // "dishes" row; the second spot on "attach" starts at 0.44f, inside the 0.34 to 0.46 window
    // WhichDishScene uses to reveal the attach switch.
    STEP_DISH -> TipScene(
        script = TipScript(
            listOf(Glide(0.12f, 0.26f, "dish-lunch")),
            listOf(0.3f),
            0.08f..0.36f,
            listOf(
                Spot(0.08f, 0.34f, "dishes", 4.dp, 20.dp),
                Spot(0.44f, 1.5f, "attach", 2.dp, 18.dp),
            ),
            0.6f,
            0.62f,
        ),
        content = { WhichDishScene(it) },
    )
    // Passes only spots, still and end by name and leaves everything else to TipScript's defaults;
    // WhoScene ignores progress, so the two spots on the audience rows are all that moves in this
    // step.
    STEP_WHO -> TipScene(
        script = TipScript(
            spots = listOf(
                Spot(0.08f, 0.36f, "who-family", 2.dp, 20.dp),
                Spot(0.4f, 1.5f, "who-shared", 2.dp, 20.dp),
            ),
            still = 0.3f,
            end = 0.66f,
        ),
        content = { WhoScene(it) },
    )
    else -> TipScene(
        script = TipScript(
            listOf(Glide(0.08f, 0.22f, "share")),
            listOf(0.26f),
            0.04f..0.32f,
            listOf(
                Spot(0.06f, 0.3f, "share", 4.dp, 30.dp),
                Spot(0.52f, 1.5f, "your-story", 4.dp, 40.dp),
            ),
            0.7f,
            0.7f,
        ),
        content = { ShareStoryScene(it) },
    )
}

/** Step 0 — cross-fade from the home story row to the camera opening over it. */
@Composable
private fun OpenStoryScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize()) {
        // The camera is drawn after this layer and sits above it; this layer's fade is one minus
        // the eased value over 0.4 to 0.5 while the camera's is eased over 0.4 to 0.52, so home
        // fades out as the camera fades in, the camera finishing a little later.
        Box(Modifier.fillMaxSize().fade { 1f - eased(progress(), 0.4f, 0.5f) }) {
            // Before sharing the first bubble is the add bubble, and its press dips at 0.34f,
            // before the cross-fade starts at 0.4.
            HomeScreen { StoryRowOnStage(mine = false, pressedProgress = { pressDip(progress(), 0.34f) }) }
            StageTabBar(MainTab.Home)
        }
        CameraScreen(Modifier.fade { eased(progress(), 0.4f, 0.52f) })
    }
}

/** Step 1 — the shutter pressed, a white flash, then the composer fades in. */
@Composable
private fun ShootScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize()) {
        // Drawn first so it lies under the camera; its progress is held at 0f, so the attach
        // reveal gets no progress here.
        ComposerScreen(
            modifier = Modifier.fade { eased(progress(), 0.44f, 0.58f) },
            lunchPicked = false,
            progress = { 0f },
        )
        // The camera fades out over 0.44 to 0.54 while the composer beneath fades in over 0.44 to
        // 0.58; the shutter press at 0.30 comes well before either.
        CameraScreen(Modifier.fade { 1f - eased(progress(), 0.44f, 0.54f) }, pressedProgress = { pressDip(progress(), 0.30f) })
        // Topmost white layer for the flash, shown over 0.30 to 0.40 with 0.03 as the last
        // argument, then scaled by 0.75, so a shown value of 1 gives a fade level of 0.75.
        Box(Modifier.fillMaxSize().fade { shown(progress(), 0.30f, 0.40f, 0.03f) * 0.75f }.background(Color.White))
    }
}

/** Step 2 — the lunch dish is picked and the attach switch is revealed. */
@Composable
private fun WhichDishScene(progress: () -> Float) {
    // derivedStateOf turns per-frame progress into a boolean, so this scene recomposes only when
    // it crosses 0.31, just after the press dip at 0.30; for example 0.305 leaves the lunch tile
    // unpicked and 0.31 picks it.
    val committing by remember { derivedStateOf { progress() >= 0.31f } }
    // The attach reveal gets progress eased over 0.34 to 0.46, so it opens only after the tile has
    // been picked.
    ComposerScreen(
        lunchPicked = committing,
        progress = { eased(progress(), 0.34f, 0.46f) },
        pressedProgress = { pressDip(progress(), 0.30f) },
    )
}

/** Step 3 — the composer at rest, showing the audience choices. */
@Composable
private fun WhoScene(progress: () -> Float) =
    ComposerScreen(lunchPicked = true, progress = { 1f }, showAudience = true)

/** Step 4 — share, then the home row shows your own story popping in at its front. */
@Composable
private fun ShareStoryScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize()) {
        // Home lies under the composer and fades in over 0.34 to 0.46 while the composer fades out
        // faster, over 0.34 to 0.42, so home is left showing once the composer is gone.
        Box(Modifier.fillMaxSize().fade { eased(progress(), 0.34f, 0.46f) }) {
            // With mine = true the first bubble is the rajma story, not the add bubble, and it
            // pops in over 0.42 to 0.56, starting as the composer finishes fading.
            HomeScreen { StoryRowOnStage(mine = true, popped = { popped(progress(), 0.42f, 0.56f) }) }
            StageTabBar(MainTab.Home)
        }
        // The share button's press dips at 0.26, the instant the last step's script pairs with its
        // "share" glide, before any fading begins.
        ComposerScreen(
            modifier = Modifier.fade { 1f - eased(progress(), 0.34f, 0.42f) },
            lunchPicked = true,
            progress = { 1f },
            showAudience = true,
            secondaryProgress = { pressDip(progress(), 0.26f) },
        )
    }
}

/**
 * The home story row in miniature: your own bubble first (an add bubble, or your story once
 * shared), then two family bubbles.
 */
@Composable
private fun StoryRowOnStage(
    mine: Boolean,
    pressedProgress: () -> Float = { 1f },
    popped: () -> Float = { 1f },
) {
    val mineLabel = stringResource(R.string.tip_scene_your_story)
    val rajma = stringResource(Dishes.rajma)
    val dosa = stringResource(Dishes.masalaDosa)
    val poha = stringResource(Dishes.poha)
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The "your-story" target and press wrap whichever bubble is shown, so the opening and
        // sharing steps both reach it by the same id; only the shared branch gets the pop-in.
        Box(Modifier.tipTarget("your-story").pressed(pressedProgress)) {
            if (mine) {
                StoryBubble(
                    label = mineLabel,
                    state = StoryBubbleState.Unseen,
                    onClick = {},
                    contentDescription = mineLabel,
                    modifier = Modifier.popIn(popped),
                    plate = Dish(rajma).painter(),
                    plateDescription = rajma,
                )
            } else {
                // The add bubble's initial is the first character of People.me; take(1) yields an
                // empty string if that name is empty.
                StoryBubble(
                    label = mineLabel,
                    state = StoryBubbleState.Add,
                    onClick = {},
                    contentDescription = mineLabel,
                    initial = stringResource(People.me).take(1),
                )
            }
        }
        // Both family bubbles are fixed, one unseen and one seen, and neither is a tip target.
        StoryBubble(
            label = stringResource(People.kavya),
            state = StoryBubbleState.Unseen,
            onClick = {},
            contentDescription = "",
            plate = Dish(dosa).painter(),
            plateDescription = dosa,
        )
        StoryBubble(
            label = stringResource(R.string.tip_scene_menons),
            state = StoryBubbleState.Seen,
            onClick = {},
            contentDescription = "",
            plate = Dish(poha).painter(),
            plateDescription = poha,
        )
    }
}

/** A static mock of the story camera. The shutter is a tip target and shows its pressed state. */
@Composable
private fun CameraScreen(modifier: Modifier = Modifier, pressedProgress: () -> Float = { 1f }) {
    val colors = VelnoTraTheme.colors
    val dish = stringResource(Dishes.rajma)
    Column(
        modifier = modifier.fillMaxSize().background(colors.textPrimary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.stories_camera_title),
            style = VelnoTraTheme.typography.cardTitle,
            color = Color.White,
            modifier = Modifier.padding(top = 26.dp),
        )
        // This weight(1f) box takes whatever height the title and bottom rows leave, pushing the
        // mode labels and shutter row to the bottom and centring the 230dp plate between them.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            DishPlate(painter = Dish(dish).painter(), contentDescription = dish, size = 230.dp)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(R.string.stories_camera_photo).uppercase(),
                style = VelnoTraTheme.typography.eyebrow,
                color = Color.White,
            )
            // Only the photo label is full white; the video label is dimmed to 55% alpha.
            Text(
                text = stringResource(R.string.stories_camera_video).uppercase(),
                style = VelnoTraTheme.typography.eyebrow,
                color = Color.White.copy(alpha = 0.55f),
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 34.dp, top = 16.dp, end = 34.dp, bottom = 34.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(Color.White.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(icon = VelnoTraIcons.image, contentDescription = null, tint = Color.White, size = 20.dp)
            }
            Spacer(Modifier.weight(1f))
            // The shutter is a 4dp white ring around a white disc inset by 7dp on each side, so
            // the disc is 72 − 14 = 58dp across; tipTarget and the press apply to the whole 72dp
            // box.
            Box(
                modifier = Modifier.size(72.dp).tipTarget("shutter").pressed(pressedProgress).border(4.dp, Color.White, CircleShape).padding(7.dp)
                    .background(Color.White, CircleShape),
            )
            Spacer(Modifier.weight(1f))
            // This 44dp spacer balances the 44dp gallery button on the left, so the two weighted
            // spacers get equal width and the shutter sits centred.
            Spacer(Modifier.width(44.dp))
        }
    }
}

/**
 * A static mock of the story composer: the dish picker and attach switch, plus the audience
 * choices and share button when [showAudience] is set.
 */
@Composable
private fun ComposerScreen(
    modifier: Modifier = Modifier,
    lunchPicked: Boolean,
    progress: () -> Float,
    showAudience: Boolean = false,
    pressedProgress: () -> Float = { 1f },
    secondaryProgress: () -> Float = { 1f },
) {
    val colors = VelnoTraTheme.colors
    val rajma = stringResource(Dishes.rajma)
    val dosa = stringResource(Dishes.masalaDosa)
    // ScreenColumn's content accepts weight, which the spacer near the end relies on to push the
    // share button to the bottom.
    ScreenColumn(modifier) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DishPlate(painter = Dish(rajma).painter(), contentDescription = rajma, size = 64.dp)
            Spacer(Modifier.width(12.dp))
            Text(
                text = stringResource(R.string.stories_create_which_dish),
                style = VelnoTraTheme.typography.sectionHeading,
                color = colors.textPrimary,
            )
        }
        Spacer(Modifier.height(12.dp))
        // The row carries "dishes" for the dish step's first spot, while the lunch tile inside
        // carries "dish-lunch" for its glide and shows the press.
        Row(
            modifier = Modifier.tipTarget("dishes"),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            StoryDishTile(
                mealLabel = MealSlot.Breakfast.labelText.resolve(),
                name = dosa,
                painter = Dish(dosa).painter(),
                selected = false,
                onClick = {},
                modifier = Modifier.weight(1f),
            )
            // Only this tile follows lunchPicked; the breakfast tile is never selected.
            StoryDishTile(
                mealLabel = MealSlot.Lunch.labelText.resolve(),
                name = rajma,
                painter = Dish(rajma).painter(),
                selected = lunchPicked,
                onClick = {},
                modifier = Modifier.weight(1f).tipTarget("dish-lunch").pressed(pressedProgress),
            )
        }
        Spacer(Modifier.height(10.dp))
        // The reveal follows the progress argument: WhichDishScene passes an eased 0.34 to 0.46
        // ramp, ShootScene a fixed 0f and the later scenes a fixed 1f.
        Reveal(open = progress) {
            Box(modifier = Modifier.fillMaxWidth().tipTarget("attach").velnoTraSurface(colors.surface, RoundedCornerShape(20.dp), elevation = VelnoTraTheme.elevation.card)) {
                // The switch is always on, and its caption names rajma, the dish on the lunch
                // tile.
                SwitchRow(
                    title = stringResource(R.string.stories_create_attach),
                    checked = true,
                    onCheckedChange = {},
                    caption = textResource(R.string.stories_create_attach_on, rajma),
                )
            }
        }
        // The audience rows appear only when showAudience is set, by WhoScene and ShareStoryScene;
        // their ids are what the who step's two spots target.
        if (showAudience) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.stories_create_audience_heading).uppercase(),
                style = VelnoTraTheme.typography.eyebrow,
                color = colors.textSecondary,
            )
            Spacer(Modifier.height(8.dp))
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                StoryAudienceRow(
                    title = stringResource(R.string.stories_create_audience_family),
                    subtitle = stringResource(R.string.stories_create_family_everyone),
                    selected = true,
                    onClick = {},
                    modifier = Modifier.tipTarget("who-family"),
                )
                StoryAudienceRow(
                    title = stringResource(R.string.stories_create_audience_shared),
                    subtitle = textResource(R.string.stories_create_shared_also, stringResource(R.string.tip_scene_menons)),
                    selected = false,
                    onClick = {},
                    modifier = Modifier.tipTarget("who-shared"),
                )
            }
        }
        // Fills the leftover height so the share button, when present, sits at the bottom of the
        // screen.
        Spacer(Modifier.weight(1f))
        if (showAudience) {
            // secondaryProgress drives this button's press; only ShareStoryScene passes one, so
            // WhoScene shows the button with the default 1f.
            VelnoTraButton(
                text = stringResource(R.string.stories_create_share_family),
                onClick = {},
                modifier = Modifier.fillMaxWidth().padding(bottom = 22.dp).tipTarget("share").pressed(secondaryProgress),
            )
        }
    }
}
