package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.personPhoto

private val Rise = CubicBezierEasing(0.22f, 0.55f, 0.42f, 1.0f)
/**
 * The second control point's y of 1.56 goes past 1, so the curve overshoots and the scale briefly
 * exceeds piece.scale before settling back.
 */
private val Pop = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1.0f)

/**
 * Rise, sway and pop sit in nested layers, so each transform stacks on the one outside it.
 */
@Composable
private fun BurstPiece(
    piece: BurstPiece,
    modifier: Modifier,
    nowMs: () -> Long,
) {
    val colors = VelnoTraTheme.colors
    // Face pieces use 34 dp to match discSize, so the avatar chip lines up with the disc.
    val size = if (piece.face != null) 34.dp else 26.dp
    Box(
        modifier = modifier
            .offset(x = piece.x)
            .size(size)
            // Rise: start at rest and invisible until the per-piece stagger has elapsed,
            // then transform + fade, all in the draw phase off the burst ticks.
            .graphicsLayer {
                val local = nowMs() - piece.delayMs
                // local is the time since this piece's stagger ended and is negative before it.
                // Clamping keeps t in 0..1, so the rise holds at its peak once it is done. For
                // example, delayMs 200, now 500 and riseMs 600 give t = 0.5.
                val t = (local.toFloat() / piece.riseMs).coerceIn(0f, 1f)
                // A negative translationY moves the piece up by up to its full height.
                translationY = if (local < 0L) 0f else -piece.height.toPx() * Rise.transform(t)
                alpha = if (local >= 0L) burstAlpha(t) else 0f
            },
        contentAlignment = Alignment.Center,
    ) {
        // Sway — a gentle side-to-side drift with a touch of rotation, riding the rise.
        Box(
            modifier = Modifier.graphicsLayer {
                val sway =
                    burstSway(nowMs() - piece.delayMs, piece.swayMs)
                translationX = piece.swayX.toPx() * sway
                rotationZ = piece.swayDeg * sway
            },
            contentAlignment = Alignment.Center,
        ) {
            // Pop — scale in with an overshoot; held at 0.2 until the stagger has elapsed.
            Box(
                modifier = Modifier.graphicsLayer {
                    val local = nowMs() - piece.delayMs
                    // The pop runs over a fixed 550 ms whatever riseMs is. For example, local =
                    // 275 gives popT = 0.5.
                    val popT = (local / 550f).coerceIn(0f, 1f)
                    val scale = if (local >= 0L) 0.2f + (piece.scale - 0.2f) * Pop.transform(popT) else 0.2f
                    scaleX = scale
                    scaleY = scale
                },
                contentAlignment = Alignment.Center,
            ) {
                val face = piece.face
                if (face != null) {
                    // The emoji reaction dominates; a small identity chip
                    // tucks in under its corner so the diner can see whose it is.
                    val discSize = 34.dp

                    Box(modifier = Modifier.size(discSize), contentAlignment = Alignment.TopStart) {
                        Box(
                            modifier = Modifier
                                .size(discSize)
                                .velnoTraSurface(colors.surface, CircleShape, VelnoTraTheme.elevation.soft),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(piece.emoji, fontSize = 19.sp, lineHeight = 19.sp)
                        }
                        MonogramAvatar(
                            face.name,
                            Modifier
                                .align(Alignment.BottomEnd)
                                .offset(x = 4.dp, y = 4.dp),
                            size = 17.dp,
                            borderWidth = 2.dp,
                            photoUrl = face.photoUrl.personPhoto(),
                        )
                    }
                } else {
                    Text(piece.emoji, fontSize = 20.sp, lineHeight = 20.sp)
                }
            }
        }
    }
}
