package com.velnotra.designsystem.icon

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * Only specs with these names default to mirroring in VelnoTraIcon; any other name needs autoMirror
 * passed explicitly.
 */
private val Directional = setOf("arrowLeft", "arrowRight", "chevron", "chevronLeft")

/**
 * Process-wide and never evicted. HashMap is not thread-safe, so every access goes through
 * synchronized(cache). Paths are not part of the key, so two specs sharing a name get whichever
 * vector was built first.
 */
private val cache = HashMap<Triple<String, Float, Boolean>, ImageVector>()

/** True for icons whose glyph reverses in RTL (arrows and chevrons). */
public val VelnoTraIconSpec.isDirectional: Boolean get() = name in Directional

/** The icon as a Compose [ImageVector], parsed once per (name, stroke, mirror) and memoized. */
public fun VelnoTraIconSpec.toImageVector(
    strokeWidth: Float = 1.8f,
    autoMirror: Boolean = false,
): ImageVector = synchronized(cache) {
    // Stroke width is matched exactly as a Float, so 1.8f and 1.81f are separate entries.
    cache.getOrPut(Triple(name, strokeWidth, autoMirror)) {
        // The box is always 24dp. Paths and stroke are in viewport units, so a 48 viewport draws
        // at half scale and a 1.8 stroke renders as 0.9dp.
        ImageVector.Builder(
            name = "velnotra.$name",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = viewport,
            viewportHeight = viewport,
            autoMirror = autoMirror,
        ).apply {
            // A filled spec gets a fill and no stroke; a stroked spec gets the reverse. The black
            // paint is replaced by Icon's tint.
            paths.forEach { d ->
                addPath(
                    pathData = PathParser().parsePathString(d).toNodes(),
                    fill = if (filled) SolidColor(Color.Black) else null,
                    stroke = if (!filled) SolidColor(Color.Black) else null,
                    strokeLineWidth = strokeWidth,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                )
            }
        }.build()
    }
}

/**
 * The VelnoTra icon renderer.
 *
 * Icons are stroked line-art with round caps and joins; filled specs are drawn with a fill instead.
 *
 * @param icon the glyph to draw.
 * @param contentDescription a11y label, or null when purely decorative.
 * @param size the icon box; defaults to the theme's row icon size.
 * @param strokeWidth stroke weight; defaults to the theme's icon stroke.
 * @param autoMirror reverse the icon in RTL; defaults on for directional icons.
 */
@Composable
public fun VelnoTraIcon(
    icon: VelnoTraIconSpec,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = VelnoTraTheme.colors.textSecondary,
    size: Dp = VelnoTraTheme.iconSizes.row,
    strokeWidth: Float = VelnoTraTheme.iconSizes.stroke,
    autoMirror: Boolean = icon.isDirectional,
) {
    // Rebuilt only when the icon, stroke or mirror setting changes; the vector itself is cached by name.
    val vector = remember(icon, strokeWidth, autoMirror) { icon.toImageVector(strokeWidth, autoMirror) }
    // size() overrides the vector's 24dp default.
    Icon(
        imageVector = vector,
        contentDescription = contentDescription,
        modifier = modifier.size(size),
        tint = tint,
    )
}
