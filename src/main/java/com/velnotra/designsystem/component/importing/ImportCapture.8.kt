package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

/** Camera viewport showing the captured page with corner markers and a status badge. */
@Composable
fun ScanViewport(
    status: String,
    modifier: Modifier = Modifier,
    page: @Composable () -> Unit,
) {
    // Read here because stringResource is composable and cannot be called inside the semantics
    // block.
    val label = stringResource(R.string.import_camera_view)
    VelnoTraTheme.colors.apply {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .background(Brush.radialGradient(listOf(shadow, textPrimary)))
                .semantics {
                    role = Role.Image
                    contentDescription = label
                },
            contentAlignment = Alignment.Center,
        ) {
            // Brackets are drawn after the rotation is applied, so they tilt with the page.
            Box(
                Modifier
                    .rotate(-2.5f)
                    .drawWithContent {
                        // Drawn first so the brackets paint over the page.
                        drawContent()
                        val r = 10.dp.toPx()
                        val m = 32.dp.toPx()
                        val w = 3.dp.toPx()
                        // Outline is outset by r on each side: a 200×300 px page gives a box of
                        // 200+2r by 300+2r.
                        val box = Size(size.width + 2 * r, size.height + 2 * r)
                        val half = Offset(-r, -r)
                        // Corner brackets: an outset rounded outline clipped to each corner square.
                        listOf(
                            Offset(-r, -r),
                            Offset(size.width + r - m, -r),
                            Offset(-r, size.height + r - m),
                            Offset(size.width + r - m, size.height + r - m),
                        ).forEach { corner ->
                            clipRect(corner.x - w, corner.y - w, corner.x + m + w, corner.y + m + w) {
                                val radius = 10.dp.toPx()
                                drawRoundRect(
                                    color = accentMarker,
                                    topLeft = half,
                                    size = box,
                                    cornerRadius = CornerRadius(radius, radius),
                                    style = Stroke(w),
                                )
                            }
                        }
                    },
            ) {
                page()
            }

            // Padding before the background leaves a gap from the top edge. Padding after it sets
            // the pill's inner space. RoundedCornerShape(50) is 50 percent, which gives a pill.
            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = VelnoTraTheme.spacing.lg)
                    .background(accent.copy(alpha = 0.92f), RoundedCornerShape(50))
                    .padding(horizontal = VelnoTraTheme.spacing.cardPaddingCompact, vertical = 7.dp)
                    .semantics(mergeDescendants = true) {},
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Null description plus mergeDescendants means only the status text is announced.
                VelnoTraIcon(VelnoTraIcons.check, tint = onAccent, contentDescription = null, size = 14.dp, strokeWidth = 2.6f)
                Spacer(Modifier.width(6.dp))
                Text(status, color = onAccent, style = VelnoTraTheme.typography.label)
            }
        }
    }
}
