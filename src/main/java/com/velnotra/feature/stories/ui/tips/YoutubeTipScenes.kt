/*
 * Builds the timed tip animation that shows a YouTube video being shared into VelnoTra, one scene
 * per step. youtubeScene maps a step index to a TipScene that pairs a TipScript (times for glides,
 * taps and spotlit targets) with a composable that receives the scene's progress as a lambda. The
 * composables draw a mock video app and a phone share sheet, tagging the parts that the scripts
 * name with tipTarget, so each string key in a script must match a tag below. Tap times in a
 * script must match the pressDip times that the scene passes to pressed, and the scene fades are
 * timed around those taps.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.model.Dish
import com.velnotra.model.painter
import com.velnotra.model.text.textResource

// YouTube: open the video, tap Share, pick VelnoTra, then write it up.
private const val STEP_VIDEO = 0
private const val STEP_SHARE = 1
private const val STEP_PICK = 2
private const val STEP_WRITE = 3

/**
 * Steps are checked against the four constants, and any other value, negatives included, falls
 * through to the last branch, whose content lambda draws nothing and whose script only spots
 * "new-recipe".
 */
fun youtubeScene(step: Int): TipScene = when (step) {
    // This step has spots only, with no glide or tap: "video" is lit first, then "share" from 0.40
    // onward.
    STEP_VIDEO -> TipScene(
        script = TipScript(
            spots = listOf(
                Spot(0.08f, 0.40f, "video", 0.dp, 0.dp),
                Spot(0.40f, 1.50f, "share", 4.dp, 22.dp),
            ),
            still = 0.30f,
            end = 0.62f,
        ),
    ) { VideoScene(it) }

    // The tap at 0.30 matches pressDip in ShareScene, and the "share" spot ends at 0.34, just
    // before the sheet starts rising at 0.36. The "apps" spot waits until 0.52, after the sheet
    // finishes easing in at 0.50.
    STEP_SHARE -> TipScene(
        script = TipScript(
            listOf(Glide(0.10f, 0.26f, "share")),
            listOf(0.30f),
            0.06f..0.36f,
            listOf(
                Spot(0.08f, 0.34f, "share", 4.dp, 22.dp),
                Spot(0.52f, 1.50f, "apps", 4.dp, 22.dp),
            ),
            0.60f,
            0.64f,
        ),
    ) { ShareScene(it) }

    // The tap at 0.32 must match pressDip in PickVelnoTraScene. It lands before the phone starts
    // fading at 0.38.
    STEP_PICK -> TipScene(
        script = TipScript(
            listOf(Glide(0.12f, 0.28f, "app-velnotra", fy = 0.35f)),
            listOf(0.32f),
            0.08f..0.38f,
            listOf(Spot(0.10f, 0.36f, "app-velnotra", 4.dp, 22.dp)),
            0.30f,
            0.62f,
        ),
    ) { PickVelnoTraScene(it) }

    // The glide to "save" starts at 0.60 together with the "save" spot, after the "ingredients"
    // spot ends at 0.58, and the tap at 0.76 falls inside the 0.56..0.82 range. This is the same
    // screen that PickVelnoTraScene fades in, with the same source and label, but here it runs on
    // the scene's own progress.
    STEP_WRITE -> TipScene(
        script = TipScript(
            listOf(Glide(0.60f, 0.72f, "save")),
            listOf(0.76f),
            0.56f..0.82f,
            listOf(
                Spot(0.40f, 0.58f, "ingredients", 2.dp, 22.dp),
                Spot(0.60f, 0.80f, "save", 4.dp, 30.dp),
            ),
            0.50f,
            0.86f,
        ),
    ) {
        CheckItOverScreen(
            t = it,
            source = textResource(
                R.string.tip_scene_youtube_source,
                stringResource(R.string.tip_scene_video_channel),
            ),
            labelRes = R.string.tip_scene_read_video,
            modifier = Modifier,
        )
    }

    else -> TipScene(
        script = TipScript(
            spots = listOf(Spot(0.22f, 1.50f, "new-recipe", 4.dp, 24.dp)),
            still = 0.50f,
            end = 0.50f,
        ),
    ) {}
}

/**
 * At progress 0.5 the bar sits at 0.5 × 0.2 + 0.18 = 0.28, and at progress 1 it sits at 0.38.
 */
@Composable
internal fun VideoScene(progress: () -> Float) {
    // The video's progress bar creeps from 18% to 38% while the scene plays.
    VideoApp(progress = { progress() * 0.2f + 0.18f })
}

/**
 * The video bar stays frozen at 0.3 while the share button dips at 0.30, the tap time in
 * STEP_SHARE's script. The sheet then eases up over progress 0.36 to 0.50, and because it is drawn
 * after VideoApp in the Box it lies on top.
 */
@Composable
private fun ShareScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize()) {
        VideoApp(progress = { 0.3f }, pressAmount = { pressDip(progress(), 0.30f) })
        PhoneShareSheet(progress = { eased(progress(), 0.36f, 0.50f) })
    }
}

/**
 * The sheet is held fully open, and its VelnoTra icon dips at 0.32 to match the STEP_PICK tap. The
 * phone's fade (0.38 to 0.48) and the incoming screen's fade (0.40 to 0.54) overlap, so the two
 * cross-fade. The incoming screen's t is pinned at 0.06, so it shows a still frame while it fades
 * in.
 */
@Composable
internal fun PickVelnoTraScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize()) {
        // The phone fades out as VelnoTra opens.
        Box(Modifier.fillMaxSize().fade { 1f - eased(progress(), 0.38f, 0.48f) }) {
            VideoApp(progress = { 0.3f })
            PhoneShareSheet(
                progress = { 1f },
                pressAmount = { pressDip(progress(), 0.32f) },
            )
        }
        // VelnoTra's check-it-over screen fades in on top.
        CheckItOverScreen(
            t = { 0.06f },
            source = textResource(
                R.string.tip_scene_youtube_source,
                stringResource(R.string.tip_scene_video_channel),
            ),
            labelRes = R.string.tip_scene_read_video,
            modifier = Modifier.fade { eased(progress(), 0.40f, 0.54f) },
        )
    }
}

/**
 * Draws a mock video page: a 16:9 player tagged "video" with a dish picture and a progress bar,
 * followed by the title, meta line, channel row and action buttons. progress drives the bar's
 * fill, and pressAmount reaches only the "share" button; VideoScene and PickVelnoTraScene both get
 * the default of { 1f }.
 */
@Composable
private fun VideoApp(
    progress: () -> Float,
    pressAmount: () -> Float = { 1f },
) {
    val colors = VelnoTraTheme.colors
    val dishName = stringResource(Dishes.lemonRice)
    Column(
        modifier = Modifier.fillMaxSize().background(colors.textPrimary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(36.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .tipTarget("video")
                .background(Color.Black),
            contentAlignment = Alignment.Center,
        ) {
            DishPlate(Dish(dishName).painter(), dishName, size = 150.dp)
            // A faint full-width track sits under the fill bar; both are aligned to the bottom
            // edge, so the fill overlays the track.
            Box(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(Color.White.copy(alpha = 0.25f)),
            )
            Box(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(3.dp)
                    .graphicsLayer {
                        // The value is clamped so that out-of-range progress can't stretch the bar
                        // past the track or mirror it with a negative scale. progress is read
                        // inside the layer block, so a change updates the layer without
                        // recomposing.
                        scaleX = progress().coerceIn(0f, 1f)
                        // The pivot sits at the left edge, vertically centred, so the bar grows
                        // rightward from the start; at 0.3 it covers the left 30% of the width.
                        transformOrigin = TransformOrigin(0f, 0.5f)
                    }
                    .background(colors.accent),
            )
        }
        Column(Modifier.padding(start = 14.dp, top = 14.dp, end = 14.dp)) {
            Text(
                stringResource(R.string.tip_scene_video_title),
                color = Color.White,
                style = VelnoTraTheme.typography.cardTitle,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.tip_scene_video_meta),
                color = Color.White.copy(alpha = 0.62f),
                style = VelnoTraTheme.typography.caption,
            )
            Spacer(Modifier.height(14.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(colors.story.avatars.first()),
                    contentAlignment = Alignment.Center,
                ) {
                    // The avatar shows the first character of the channel name; an empty name
                    // leaves the circle blank.
                    Text(
                        stringResource(R.string.tip_scene_video_channel).take(1),
                        color = Color.White,
                        style = VelnoTraTheme.typography.captionStrong,
                    )
                }
                Spacer(Modifier.width(10.dp))
                Text(
                    stringResource(R.string.tip_scene_video_channel),
                    color = Color.White,
                    style = VelnoTraTheme.typography.captionStrong,
                )
            }
            Spacer(Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                VideoButton(VelnoTraIcons.heart, R.string.tip_scene_video_like)
                // Only this button carries a target tag and a press; the STEP_VIDEO and STEP_SHARE
                // scripts point at it through the "share" key.
                VideoButton(
                    icon = VelnoTraIcons.share,
                    label = R.string.tip_scene_video_share,
                    modifier = Modifier.tipTarget("share").pressed(pressAmount),
                )
                VideoButton(VelnoTraIcons.plus, R.string.tip_scene_video_save)
            }
        }
    }
}

@Composable
private fun VideoButton(
    icon: VelnoTraIconSpec,
    label: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .background(Color.White.copy(alpha = 0.14f), CircleShape)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(icon, null, tint = Color.White, size = 16.dp)
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(label),
            color = Color.White,
            style = VelnoTraTheme.typography.captionStrong,
        )
    }
}

/**
 * Places the sheet through StageSheet, passing the open progress and a 300.dp height. The BoxScope
 * receiver means callers must draw it inside a Box, as ShareScene and PickVelnoTraScene do.
 */
@Composable
private fun BoxScope.PhoneShareSheet(
    progress: () -> Float,
    pressAmount: () -> Float = { 1f },
) {
    val colors = VelnoTraTheme.colors
    StageSheet(progress, 300.dp) {
        Text(
            stringResource(R.string.tip_scene_share),
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.sheetTitle,
            modifier = Modifier.padding(start = 18.dp, top = 14.dp),
        )
        Row(
            modifier = Modifier
                .padding(start = 18.dp, top = 12.dp, end = 18.dp)
                .fillMaxWidth()
                .background(
                    color = colors.surfaceSoft,
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(14.dp),
                )
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            VelnoTraIcon(VelnoTraIcons.link, null, tint = colors.textSecondary, size = 16.dp)
            Spacer(Modifier.width(8.dp))
            Text(
                stringResource(R.string.tip_scene_link),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
                maxLines = 1,
            )
        }
        // The "apps" target wraps the whole row so the share step can spot every app at once.
        // "app-velnotra" marks the single icon the pick step taps.
        Row(
            modifier = Modifier
                .padding(start = 10.dp, top = 22.dp, end = 10.dp)
                .fillMaxWidth()
                .tipTarget("apps"),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // This is the only target that takes pressAmount, so the pick step's dip shows on the
            // VelnoTra icon alone.
            ShareTarget(
                label = R.string.tip_scene_app_velnotra,
                modifier = Modifier.tipTarget("app-velnotra").pressed(pressAmount),
            ) { ShareIcon(AppGlyph.VelnoTra) }
            ShareTarget(R.string.tip_scene_app_messages) { ShareIcon(AppGlyph.Messages) }
            ShareTarget(R.string.tip_scene_app_copy) { ShareIcon(VelnoTraIcons.saved) }
            ShareTarget(R.string.tip_scene_app_more) { ShareIcon(AppGlyph.More) }
        }
    }
}

/**
 * The fixed 72.dp width gives all four targets equal slots for SpaceEvenly to spread. Labels are
 * cut to one line, so a long name can't change the row's height.
 */
@Composable
private fun ShareTarget(
    label: Int,
    modifier: Modifier = Modifier,
    icon: @Composable () -> Unit,
) {
    Column(
        modifier = modifier.width(72.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon()
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(label),
            color = VelnoTraTheme.colors.textPrimary,
            style = VelnoTraTheme.typography.caption,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/**
 * The app glyphs of the phone's share sheet. The app's own mark is a drawable, not an icon spec, so
 * it stands here as a plain solid tile.
 */
private object AppGlyph {
    val VelnoTra = VelnoTraIconSpec("app-velnotra", filled = true, paths = listOf("M4 4h16v16H4z"))
    val Messages = VelnoTraIcons.message
    val More = VelnoTraIcons.dotsHorizontal
}

/**
 * Draws a 52.dp rounded tile with a 22.dp icon, tinted in the secondary text color, centred inside
 * it; ShareTarget places this tile above its label.
 */
@Composable
internal fun ShareIcon(spec: VelnoTraIconSpec) {
    Box(
        modifier = Modifier
            .size(52.dp)
            .background(
                color = VelnoTraTheme.colors.surfaceSoft,
                shape = androidx.compose.foundation.shape.RoundedCornerShape(13.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        VelnoTraIcon(spec, null, tint = VelnoTraTheme.colors.textSecondary, size = 22.dp)
    }
}
