/*
 * Draws a full-screen brand splash: up to four plate images are pinned near the screen corners,
 * each driven by its own infinite float animation that lifts and tilts it, while a centred logo,
 * wordmark and tagline sit above an optional caption and version line. Each PlateSpots entry is
 * paired by index with a painter from plates, so list order decides which image lands where.
 * Vertical plate positions scale with the height that BoxWithConstraints measures, while
 * horizontal bleed and plate size are fixed dp values.
 */
package com.velnotra.designsystem.component.brand

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.model.text.textResource

/**
 * Entry order matches the painter order VelnoTraSplash expects. start picks the left or right
 * side, and edge is how far the plate overhangs that side. fraction places the plate as a share of
 * the measured height, counted from the top or bottom edge. Delays of 0, 800, 1600 and 400 ms keep
 * the plates out of step.
 */
private val PlateSpots = listOf(
  // start, edge, fraction, fromTop, size, period, delay
  PlateSpot(
    start = true,
    edge = (-34).dp,
    fraction = 0.132287f,
    fromTop = true,
    size = 190.dp,
    periodMs = 5000,
    delayMs = 0
  ),
  PlateSpot(start = false, edge = (-40).dp, fraction = 0.078475334f, fromTop = true, size = 170.dp, periodMs = 6000, delayMs = 800),
  PlateSpot(start = true, edge = (-20).dp, fraction = 0.16816144f, fromTop = false, size = 160.dp, periodMs = 5500, delayMs = 1600),
  PlateSpot(start = false, edge = (-28).dp, fraction = 0.21300448f, fromTop = false, size = 180.dp, periodMs = 6500, delayMs = 400)
)

/**
 * Animated brand launch splash: four decorative food plates at the screen corners bob/rotate
 * slightly on independent loops, with the logo + wordmark + tagline composed above a bottom
 * caption + version line.
 *
 * Per-screen + a11y:
 *  • Respects [rememberReducedMotion] — plates render statically when motion is reduced.
 *  • Plates are decorative: each plate is `clearAndSetSemantics {}` and given an empty
 *    `contentDescription`.
 *
 * @param plates four plate painters, in stacking order TL / TR / BL / BR.
 */
@Composable
fun VelnoTraSplash(
  plates: List<Painter>,
  modifier: Modifier = Modifier,
  tagline: String = stringResource(R.string.splash_tagline),
  caption: String? = null,
  version: String? = null,
) {
  val colors = VelnoTraTheme.colors
  val reduced = rememberReducedMotion()
  BoxWithConstraints(modifier = modifier.fillMaxSize().background(colors.background)) {
    val transition = rememberInfiniteTransition(label = "plates")
    // zip stops at the shorter list, so fewer than four painters draw fewer plates, an empty list
    // (as in the preview) draws none, and extra painters are ignored.
    PlateSpots.zip(plates).forEach { (spot, painter) ->
      val progress =
        if (reduced) {
          // A fixed 0 keeps the graphicsLayer below at its rest pose, with no lift and no tilt.
          remember { mutableFloatStateOf(0f) }
        } else {
          // floatSpec runs a tween for half the period and then reverses it, so one climb and
          // return takes periodMs; for the first spot, 5000 ms gives 2500 ms up and 2500 ms back,
          // starting after delayMs.
          transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = floatSpec(spot.periodMs, spot.delayMs),
            label = "plate"
          )
        }
      // End-side spots negate edge because offsets from TopEnd grow to the right, so -40dp becomes
      // +40dp and the plate still overhangs the right edge. Example: with maxHeight 800dp, the
      // third spot's top sits at 800 − 800×0.16816144 − 160 ≈ 505.5dp, so its bottom ends about
      // 134.5dp above the screen bottom.
      val anchored =
        Modifier
          .align(if (spot.start) Alignment.TopStart else Alignment.TopEnd)
          .offset(
            x = if (spot.start) spot.edge else -spot.edge,
            y =
              if (spot.fromTop) maxHeight * spot.fraction
              else maxHeight - maxHeight * spot.fraction - spot.size
          )
      DishPlate(
        painter = painter,
        contentDescription = "",
        modifier =
          anchored
            .graphicsLayer {
              // progress.value is read inside the graphicsLayer block, so each animation frame
              // updates only the layer and not composition or layout. At progress 1 the plate is
              // lifted 8dp and turned 4 degrees.
              translationY = (-8).dp.toPx() * progress.value
              rotationZ = progress.value * 4f
            }
            .clearAndSetSemantics {},
        size = spot.size
      )
    }

    // Centered brand block.
    Column(
      modifier = Modifier.align(Alignment.Center).fillMaxWidth().padding(horizontal = 40.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      VelnoTraLogo(size = 92.dp)
      // The wordmark's semantics are cleared, so screen readers skip this text.
      Text(
        text = "VelnoTra",
        style =
          VelnoTraTheme.typography.wordmark.copy(fontSize = 30.sp, lineHeight = 34.sp),
        color = colors.textPrimary,
        modifier = Modifier.padding(top = 18.dp).clearAndSetSemantics {}
      )
      Text(
        text = tagline,
        style = VelnoTraTheme.typography.sectionHeading.copy(fontWeight = FontWeight.Normal),
        color = colors.textSecondary,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(top = 10.dp)
      )
    }

    // Bottom caption + version. Window-insets aware so they don't collide with the nav bar.
    Column(
      modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 36.dp),
      verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // A polite live region makes accessibility services announce caption changes without
      // interrupting current speech, so callers can update the caption while the splash stays up.
      if (caption != null) {
        Text(
          text = caption,
          style =
            VelnoTraTheme.typography.captionStrong.copy(letterSpacing = 0.04.em),
          color = colors.textTertiary,
          modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite }
        )
      }
      // The version string is passed as an argument to the splash_version resource rather than
      // shown raw.
      if (version != null) {
        Text(
          text = textResource(R.string.splash_version, version),
          style = VelnoTraTheme.typography.fine,
          color = colors.textTertiary
        )
      }
    }
  }
}

/** One iteration is half the period. Reverse = up + back. */
private fun floatSpec(periodMs: Int, delayMs: Int): InfiniteRepeatableSpec<Float> =
  infiniteRepeatable(
    animation = tween(durationMillis = periodMs / 2, easing = FastOutSlowInEasing),
    repeatMode = RepeatMode.Reverse,
    initialStartOffset = StartOffset(delayMs)
  )

@VelnoTraScreenPreviews
@Composable
private fun SplashPreview() {
  // With an empty plate list, the preview shows only the brand block, and because caption and
  // version are null the bottom column stays empty.
  VelnoTraTheme { VelnoTraSplash(plates = emptyList()) }
}
