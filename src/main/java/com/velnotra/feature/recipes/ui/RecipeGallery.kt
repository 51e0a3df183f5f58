package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import coil3.request.allowHardware

import com.velnotra.designsystem.R as DesignR
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.feedback.PageDots
import com.velnotra.designsystem.component.recipe.PhotoSheetEdge
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.isCutout

/**
 * Pager height is this fraction of the available width. At 360dp wide the pager is about 327dp
 * tall.
 */
const val GALLERY_RATIO = 0.9090909f
private const val PLATE_FRACTION = 0.52f

@Composable
fun RecipeGallery(
    photos: List<PhotoTile>,
    pager: PagerState,
    dishName: String,
    onOpen: (Int) -> Unit,
    onStep: (Int) -> Unit,
    modifier: Modifier = Modifier,
    onPlay: (() -> Unit)? = null,
) {
    val c = VelnoTraTheme.colors
    // Cutout results per photo id. The map is remembered at gallery level, so a page scrolled away
    // and back keeps its detected look instead of flashing while the image reloads.
    val cutouts = remember { mutableStateMapOf<String, Boolean>() }
    Column(
        modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            val pagerH = maxWidth * GALLERY_RATIO
            // Page keys are photo ids, so ids must be unique within the list. Duplicate ids would
            // also share one entry in the cutouts map.
            HorizontalPager(
                state = pager,
                modifier = Modifier.fillMaxWidth().height(pagerH),
                key = { photos[it].id },
            ) { p ->
                val photo = photos[p]
                // Until a load succeeds, a page is treated as a cutout and shows the plate layout.
                // A failed or pending load keeps it that way.
                val cutout = cutouts[photo.id] ?: true
                // The plate is sized from width, not pager height: 0.52 × 360dp ≈ 187dp.
                GalleryPage(
                    photo = photo,
                    dishName = dishName,
                    cutout = cutout,
                    height = maxWidth * PLATE_FRACTION,
                    onCutout = { cutouts[photo.id] = it },
                    onClick = { onOpen(p) },
                    onStep = onStep,
                    pageLabel = stringResource(R.string.recipes_gallery_photo_of, p + 1, photos.size),
                )
            }
            // Children of the Box stack in call order, so the edge, play button and counter all
            // draw above the pager.
            PhotoSheetEdge(Modifier.align(Alignment.BottomCenter))
            if (onPlay != null) {
                RoundIconButton(
                    icon = VelnoTraIcons.PlayFilled,
                    contentDescription = stringResource(DesignR.string.recipe_play_video),
                    onClick = onPlay,
                    modifier = Modifier.align(Alignment.Center),
                )
            }
            // The counter and the dots appear only with two or more photos. Both show the page
            // 1-based, so page 0 reads as 1.
            if (photos.size > 1) {
                Text(
                    stringResource(R.string.recipes_gallery_counter, pager.currentPage + 1, photos.size),
                    style = VelnoTraTheme.typography.captionStrong,
                    color = Color.White,
                    modifier =
                        Modifier
                            .align(Alignment.TopCenter)
                            .statusBarsPadding()
                            .padding(top = VelnoTraTheme.spacing.sm + 9.dp)
                            .clip(CircleShape)
                            .background(c.toast.copy(alpha = 0.55f))
                            .padding(horizontal = VelnoTraTheme.spacing.sm + 2.dp, vertical = 4.dp),
                )
            }
        }
        if (photos.size > 1) {
            PageDots(
                pageCount = photos.size,
                page = pager.currentPage,
                modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.sm),
            )
        }
    }
}

@Composable
private fun GalleryPage(
    photo: PhotoTile,
    dishName: String,
    cutout: Boolean,
    height: Dp,
    onCutout: (Boolean) -> Unit,
    onClick: () -> Unit,
    onStep: (Int) -> Unit,
    pageLabel: String,
) {
    val c = VelnoTraTheme.colors
    val context = LocalContext.current
    val thumbUrl = photo.thumbUrl
    val request =
        remember(thumbUrl) {
            ImageRequest.Builder(context)
                .data(photo.thumbUrl)
                .allowHardware(false)
                .build()
        }
    val painter =
        rememberAsyncImagePainter(
            request,
            onSuccess = { onCutout(isCutout(it.result.image)) },
        )

    val stepSpoken = photo.step?.let { stringResource(R.string.recipes_gallery_step_spoken, it) }
    // Null parts are dropped before joining, so no empty segment or doubled ". " appears. With no
    // step and no caption, this is just the page label.
    val tileDescription = listOfNotNull(pageLabel, stepSpoken, photo.caption).joinToString(". ")
    Box(
        Modifier
            .fillMaxSize()
            .background(if (cutout) c.surfaceSoft else c.toast)
            .clickable(
                role = Role.Image,
                onClickLabel = stringResource(R.string.recipes_gallery_open_action),
                onClick = onClick,
            )
            .semantics(mergeDescendants = false) { contentDescription = tileDescription },
        contentAlignment = Alignment.TopStart,
    ) {
        if (cutout) {
            DishPlate(
                painter = painter,
                dishName = dishName,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = VelnoTraTheme.spacing.md),
                size = height,
            )
        } else {
            Image(
                painter = painter,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            // Top scrim behind the white page counter.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(96.dp)
                    .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.28f), Color.Transparent))),
            )
            // Bottom scrim so the white caption stays readable over any photo.
            Box(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(190.dp)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, c.toast.copy(alpha = 0.72f)))),
            )
        }
        // The overlay column is laid out only when there is a step or a caption to show.
        if (photo.caption != null || photo.step != null) {
            Column(
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start = VelnoTraTheme.spacing.lg,
                        top = VelnoTraTheme.spacing.lg,
                        end = VelnoTraTheme.spacing.lg,
                        bottom = VelnoTraTheme.spacing.lg + 28.dp,
                    ),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            ) {
                // The chip has its own click target, so tapping it jumps to the step instead of
                // opening the photo.
                photo.step?.let { n -> StepChip(n) { onStep(n) } }
                photo.caption?.let { caption ->
                    Text(
                        caption,
                        style = VelnoTraTheme.typography.dishName,
                        color = if (cutout) c.textPrimary else Color.White,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

@Composable
private fun StepChip(
    step: Int,
    onClick: () -> Unit,
) {
    val c = VelnoTraTheme.colors
    Row(
        modifier =
            Modifier
                .clip(CircleShape)
                .background(Color.White)
                .clickable(
                    role = Role.Button,
                    onClickLabel = stringResource(R.string.recipes_gallery_go_to_step, step),
                    onClick = onClick,
                ).padding(start = 6.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(18.dp)
                .clip(CircleShape)
                .background(c.accentTint),
            contentAlignment = Alignment.Center,
        ) {
            Text(step.toString(), style = VelnoTraTheme.typography.fine, color = c.accentText)
        }
        Text(stringResource(R.string.recipes_step_number, step), style = VelnoTraTheme.typography.captionStrong, color = c.accentText)
        // The chevron is decorative. The chip's click label already names the step.
        VelnoTraIcon(VelnoTraIcons.ChevronDown, contentDescription = null, size = 14.dp, tint = c.accentText)
    }
}
