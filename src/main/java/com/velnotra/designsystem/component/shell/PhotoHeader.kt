package com.velnotra.designsystem.component.shell

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The wallpaper image, masked to fade out into the canvas, used as the page backdrop behind
 * [header].
 *
 * The image is drawn at a fixed size (width defaults to 1.2 × [height]) and pinned to the TOP-END
 * corner, shifted up by the status-bar inset. [header] is drawn over it in the same [Box].
 */
@Composable
fun PhotoHeader(
  photo: Painter,
  modifier: Modifier = Modifier,
  height: Dp = 197.dp,
  width: Dp = height * 1.2f,
  header: @Composable () -> Unit,
) {
  val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
  Box(modifier.fillMaxWidth()) {
    // The wallpaper art, inset to the END (top-end corner) and laid behind [header]; it is
    // moved up by the status-bar inset.
    Box(Modifier.matchParentSize()) {
      // The image keeps its full height even when the header is shorter. The negative offset lets
      // it reach past this Box's top edge.
      PhotoHeaderImage(
        photo = photo,
        height = height,
        width = width,
        modifier =
          Modifier.align(Alignment.TopEnd)
            .wrapContentHeight(Alignment.Top, unbounded = true)
            .offset(y = -statusBarTop),
      )
    }

    // The header overlays the image.
    header()
  }
}

/**
 * The wallpaper variant for the band under the OS clock: a full-width strip exactly as tall as the
 * status-bar inset, clipped to its bounds, showing the top of the wallpaper pinned to the TOP-END.
 *
 * [visible] toggles the band's alpha and [scrolled] moves the art up by that many pixels; both are
 * read inside graphicsLayer blocks, so they are only read during the draw phase.
 */
@Composable
fun PhotoHeaderUnderClock(
  photo: Painter,
  height: Dp,
  scrolled: () -> Int,
  visible: () -> Boolean,
  modifier: Modifier = Modifier,
  width: Dp = height * 1.2f,
) {
  val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
  // Alpha 0 hides the band but keeps its space in the layout.
  Box(
    modifier
      .fillMaxWidth()
      .height(statusBarTop)
      .clipToBounds()
      .graphicsLayer { alpha = if (visible()) 1f else 0f },
  ) {
    // The band is only as tall as the status bar, so the unbounded wrap keeps the image at its
    // full height and clipToBounds crops it. Scrolling moves the image in its layer and needs no
    // new layout.
    PhotoHeaderImage(
      photo = photo,
      height = height,
      width = width,
      modifier =
        Modifier.align(Alignment.TopEnd)
          .wrapContentHeight(Alignment.Top, unbounded = true)
          .graphicsLayer { translationY = -scrolled().toFloat() },
    )
  }
}

/**
 * The wallpaper art: a fixed-size ([width] × [height]) image cropped from its start edge, with the
 * edge fade baked in via an offscreen layer + [BlendMode.DstIn] masks.
 *
 * Horizontal fade: transparent at the LEFT edge, reaching full opacity at 38% of the width.
 * Vertical fade: dissolves over the BOTTOM 28% so the image does not end at a hard edge.
 */
@Composable
private fun PhotoHeaderImage(
  photo: Painter,
  height: Dp,
  width: Dp,
  modifier: Modifier,
) {
  Image(
    painter = photo,
    contentDescription = null,
    modifier =
      modifier
        .requiredSize(width = width, height = height)
        // Force an offscreen layer so the two gradient DstIn masks below apply to the image
        // itself rather than to whatever is already on the canvas.
        .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
          // The content must be drawn before the masks, because DstIn keeps what is already in the
          // layer and scales it by the mask's alpha.
          drawContent()
          // With the default 197dp height the width is 236.4dp, so the image becomes fully opaque
          // about 89.8dp from the left edge.
          drawRect(
            brush =
              Brush.horizontalGradient(
                0f to Color.Transparent,
                0.38f to Color.Black,
              ),
            blendMode = BlendMode.DstIn,
          )
          // This multiplies with the horizontal mask, so the bottom-left corner fades from both
          // directions. At 197dp tall, the fade runs from about 141.8dp down to the bottom.
          drawRect(
            brush =
              Brush.verticalGradient(
                0.72f to Color.Black,
                1f to Color.Transparent,
              ),
            blendMode = BlendMode.DstIn,
          )
        },
    alignment = Alignment.CenterStart,
    contentScale = ContentScale.Crop,
  )
}
