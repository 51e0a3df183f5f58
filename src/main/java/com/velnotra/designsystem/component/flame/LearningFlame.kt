/*
 * Draws an animated flame icon on a Canvas from fixed vector paths laid out in a 200×240 design
 * box, scaled to fit and anchored bottom-centre. A frame-clock state supplies elapsed seconds, and
 * each petal rotates and stretches on a sine wave around its own bottom centre. A breathing glow
 * and rising embers are drawn only while motion is on. When paused, no frame loop runs, petals are
 * drawn at time zero, and glow and embers are skipped. Paths are parsed once and their bounds
 * cached, so each frame only applies transforms.
 */
package com.velnotra.designsystem.component.flame

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlin.math.sin

/** 꽃잎 그라디언트 색. 꽃잎은 외곽 → 안쪽 순서로 그린다. */
private val OUTER = listOf(FlameColors.Ember, FlameColors.Saffron)

private val TALL = listOf(Color(0xFFE14B35), FlameColors.Coral, Color(0xFFF7A24E))

private val MID = listOf(Color(0xFFF58C6C), Color(0xFFF9C27A))

private val CORE = listOf(Color(0xFF9BE0FA), Color(0xFF3F86D9))

/**
 * List order is paint order, so later petals cover earlier ones. The last two share period and
 * phase, so they pulse in step.
 */
private val PETALS = listOf(
    Petal("M98 234C58 234 30 208 30 170C30 138 46 118 58 66C68 104 84 120 96 134Z", OUTER, sway = 3f, stretch = 0.05f, period = 2.9f, phase = 0f),
    Petal("M102 234C142 234 170 208 170 170C170 140 156 122 146 78C136 110 118 124 104 136Z", OUTER, sway = -3f, stretch = 0.03f, period = 3.3f, phase = 0.3f),
    Petal("M100 234C68 234 52 208 52 174C52 128 82 94 100 14C118 94 148 128 148 174C148 208 132 234 100 234Z", TALL, sway = 1.2f, stretch = 0.05f, period = 2.4f, phase = 0.1f),
    Petal("M100 234C80 234 70 214 70 190C70 156 90 134 100 88C110 134 130 156 130 190C130 214 120 234 100 234Z", MID, alpha = 0.92f, stretch = 0.08f, period = 1.9f, phase = 0.5f),
    Petal("M100 234C89 234 82 223 82 209C82 189 95 176 100 150C105 176 118 189 118 209C118 223 111 234 100 234Z", CORE, stretch = 0.12f, period = 1.3f, phase = 0.2f),
    Petal(
        "M100 232C95 232 92 227 92 220C92 211 98 204 100 192C102 204 108 211 108 220C108 227 105 232 100 232Z",
        listOf(Color(0xFFF4FBFF), Color(0xFFF4FBFF)),
        alpha = 0.85f,
        stretch = 0.12f,
        period = 1.3f,
        phase = 0.2f,
    ),
)

/**
 * Coordinates and drift are in design-box units. The delay values stagger each ember's cycle so
 * they do not rise together.
 */
private val EMBERS = listOf(
    Ember(70f, 180f, -18f, 2.5f, 0f, Color(0xFFF7B267)),
    Ember(132f, 170f, 22f, 2f, 0.9f, FlameColors.Coral),
    Ember(105f, 150f, 6f, 1.6f, 1.7f, FlameColors.Cream),
    Ember(50f, 200f, -30f, 2f, 2.4f, FlameColors.Ember),
    Ember(150f, 205f, 26f, 1.6f, 1.2f, Color(0xFFF7B267)),
)

@Composable
fun LearningFlame(
    modifier: Modifier = Modifier,
    animate: Boolean = true,
) {
    // With animate false the flame is always paused, and the system reduced-motion setting is not
    // consulted.
    val reducedMotion = if (animate) rememberReducedMotion() else true
    val paused = reducedMotion || LocalInspectionMode.current

    // 정지 상태에서는 프레임 루프를 시작하지 않는다.
    val time by produceState(0f, paused) {
        // The producer is keyed on paused, so toggling it restarts the loop or leaves time at 0.
        if (paused) return@produceState
        // The first frame is taken as origin so time starts near 0 instead of at the frame clock's
        // absolute millis.
        val origin = withFrameMillis { it }
        while (true) {
            withFrameMillis { value = (it - origin) / 1000f }
        }
    }

    // There are no keys, so parsing happens once per composition. This is enough because PETALS is
    // constant.
    val shapes = remember {
        PETALS.map { petal -> petal to PathParser().parsePathString(petal.d).toPath() }
    }
    // Bounds are in path (design-box) units and serve as both the transform pivot and the gradient
    // range.
    val bounds = remember(shapes) { shapes.map { (_, path) -> path.getBounds() } }

    Canvas(modifier.clearAndSetSemantics {}) {
        // For example, a 100×240 px canvas gives s = min(0.5, 1) = 0.5, so the flame is 100×120 px
        // at originX 0 and originY 120, resting on the bottom edge.
        val s = minOf(size.width / BOX_W, size.height / BOX_H)
        val originX = (size.width - BOX_W * s) / 2f
        val originY = size.height - BOX_H * s

        // The glow centre sits 150 box units down, with a radius of 140 units, both converted to
        // pixels through s.
        if (!paused) drawGlow(time, Offset(size.width / 2f, originY + 150f * s), 140f * s)

        translate(originX, originY) {
            // Scaling inside the translate lets path coordinates in box units land directly in
            // pixels.
            withTransform({ scale(s, s, Offset.Zero) }) {
                shapes.forEachIndexed { index, (petal, path) ->
                    drawPetal(petal, path, bounds[index], if (paused) 0f else time)
                }
            }
        }

        if (!paused) drawEmbers(time, Offset(originX, originY), s)
    }
}

private fun DrawScope.drawGlow(time: Float, center: Offset, radius: Float) {
    // breathe swings between 0.6 and 1.0 over 3 seconds, so the centre alpha ranges from about
    // 0.23 to 0.38.
    val breathe = 0.8f + 0.2f * sin(2f * Math.PI.toFloat() * time / 3f)
    drawCircle(
        brush = Brush.radialGradient(
            0f to FlameColors.Coral.copy(alpha = 0.38f * breathe),
            0.45f to FlameColors.Coral.copy(alpha = 0.10f * breathe),
            1f to Color.Transparent,
            center = center,
            radius = radius,
        ),
        radius = radius,
        center = center,
    )
}

private fun DrawScope.drawPetal(
    petal: Petal,
    path: Path,
    bounds: Rect,
    time: Float,
) {
    // Paused time 0 still leaves v = sin(phase·2π), so a paused petal keeps a static offset. For
    // example, the core petal has phase 0.2, giving v ≈ 0.95 and a height scale of about 1.11.
    val v = sin((time / petal.period + petal.phase) * 2f * Math.PI.toFloat())
    val base = Offset(bounds.center.x, bounds.bottom) // 밑단 고정: 흔들림은 위쪽에서 느껴진다.

    withTransform({
        rotate(degrees = petal.sway * v, pivot = base)
        // Scaling about base keeps the bottom fixed. A stretch of 0.05 at v = 1 makes the petal 5%
        // taller.
        scale(1f, 1f + petal.stretch * v, base)
    }) {
        drawPath(
            path = path,
            brush = Brush.verticalGradient(
                colors = petal.colors,
                startY = bounds.top,
                endY = bounds.bottom,
            ),
            alpha = petal.alpha,
        )
    }
}

private fun DrawScope.drawEmbers(time: Float, origin: Offset, s: Float) {
    // t cycles through [0, 1) every EMBER_LIFE seconds. With delay 0.9 at time 0, t ≈ 0.265 and
    // alpha ≈ 1 − 0.145/0.88 ≈ 0.84.
    EMBERS.forEach { ember ->
        val t = ((time + ember.delay) % EMBER_LIFE) / EMBER_LIFE
        // 12%까지 빠르게 밝아졌다 천천히 식으며 사라진다.
        val alpha = if (t < 0.12f) t / 0.12f else 1f - (t - 0.12f) / 0.88f
        // Over one life an ember drifts sideways by drift, rises 150 box units, and its radius
        // shrinks to 40%.
        val x = origin.x + (ember.x + ember.drift * t) * s
        val y = origin.y + (ember.y - 150f * t) * s

        drawCircle(
            color = ember.color.copy(alpha = alpha.coerceIn(0f, 1f)),
            radius = ember.r * s * (1f - t * 0.6f),
            center = Offset(x, y),
        )
    }
}

@VelnoTraPreviews
@Composable
private fun LearningFlamePreview() {
    // The preview shows an animated full-size flame next to a static tiny one.
    Row {
        Box(Modifier.size(200.dp, 240.dp)) {
            LearningFlame(Modifier.size(200.dp, 240.dp))
        }
        // 작은 크기에서의 형태 확인용
        LearningFlame(Modifier.size(26.dp, 32.dp), animate = false)
    }
}

/**
 * Length of one ember cycle, in seconds.
 */
private const val EMBER_LIFE = 3.4f
/**
 * Width and height of the design box in path coordinates. Sizing and placement in the Canvas
 * depend on them.
 */
private const val BOX_W = 200f
private const val BOX_H = 240f
