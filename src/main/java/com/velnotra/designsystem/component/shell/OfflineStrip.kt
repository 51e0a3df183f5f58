package com.velnotra.designsystem.component.shell

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

/** Whether the app is currently offline; `false` unless provided. */
val LocalOffline: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/**
 * The global offline indicator: a bar with rounded top corners that slides and fades in
 * when [visible] is true. The bottom [TuckedUnder] of the bar is left out of its measured
 * height, so that part hangs below its layout bounds and tucks under the content that
 * follows it.
 */
// Height of the part of the bar that reaches below its measured bounds.
private val TuckedUnder = 34.dp

@Composable
fun OfflineStrip(visible: Boolean) {
    val offline = VelnoTraTheme.colors.status
    // The offset is half the height the strip reports, so it rises from half its height below its
    // resting place while fading in.
    val enter = slideInVertically { it / 2 } + fadeIn()
    val exit = slideOutVertically { it / 2 } + fadeOut()

    // Once the exit animation ends, the strip is removed and takes no space.
    AnimatedVisibility(
        visible = visible,
        enter = enter,
        exit = exit,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 28.dp)
                .fillMaxWidth()
                // Reports TuckedUnder less height than measured while still placing the
                // content at the top, so the bottom of the bar overhangs its bounds.
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // Reports the measured height minus TuckedUnder, floored at 0 so that a bar
                    // shorter than 34dp never reports a negative height. For example, a bar
                    // measured at 60dp reports 26dp, and the lower 34dp is drawn over whatever is
                    // laid out below it.
                    layout(
                        placeable.width,
                        (placeable.height - TuckedUnder.roundToPx()).coerceAtLeast(0),
                    ) { placeable.place(0, 0) }
                }
                .background(
                    color = offline.offline,
                    // Only the top corners are rounded.
                    shape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp),
                )
                .padding(
                    start = 16.dp,
                    top = 7.dp,
                    end = 16.dp,
                    bottom = TuckedUnder - 1.dp,
                )
                .semantics(mergeDescendants = true) {
                    // TalkBack announces the connectivity change when the strip appears.
                    liveRegion = LiveRegionMode.Polite
                },
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no description because the text beside it carries the meaning, and the
            // row merges both into one announcement.
            VelnoTraIcon(
                icon = VelnoTraIcons.WifiOff,
                contentDescription = null,
                tint = offline.onOffline,
                size = 14.dp,
                strokeWidth = 2f,
            )
            // Line height is 1.33 times the caption font size, so 12sp text gets about 16sp lines.
            Text(
                text = stringResource(R.string.control_offline_strip),
                style = VelnoTraTheme.typography.caption.let { base ->
                    base.copy(lineHeight = base.fontSize * 1.33f)
                },
                color = offline.onOffline,
            )
        }
    }
}
