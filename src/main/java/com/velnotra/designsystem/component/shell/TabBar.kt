package com.velnotra.designsystem.component.shell

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.onboarding.tourAnchor
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import kotlin.math.floor
import kotlin.math.max

/**
 * The floating tab bar: a capsule inset from the screen edges, with a filled
 * circular control marking the active destination under an icon + micro-label.
 *
 * Inactive tabs use the quiet `navInactive`; the active one fills its control with
 * `accent`. Under reduced motion the fill changes instantly. This composable draws
 * one bar and reports taps.
 *
 * When [flat] is true, the capsule drops its elevated token shadow and instead sits
 * on the `surfaceSoft` tint with a `hairline` rim. The default keeps the lifted,
 * shadowed capsule.
 */
@Composable
fun VelnoTraTabBar(
    selected: MainTab,
    onSelect: (MainTab) -> Unit,
    modifier: Modifier = Modifier,
    flat: Boolean = false,
    tabs: List<MainTab> = MainTab.entries,
    badgedTabs: Set<MainTab> = emptySet(),
    labels: List<String> = tabs.map { stringResource(it.label) },
) {
    val colors = VelnoTraTheme.colors
    val shape = RoundedCornerShape(VelnoTraTheme.sizes.tabBarRadius)
    val typography = VelnoTraTheme.typography
    val textMeasurer = rememberTextMeasurer()
    BoxWithConstraints(modifier.fillMaxWidth()) {
        // The per-tab width budget: the bar's width minus its side padding, split
        // evenly across the tabs.
        val density = LocalDensity.current
        // Rounded once to whole pixels so it can be subtracted from the integer maxWidth
        // constraint.
        val lanePaddingPx = with(density) { (VelnoTraTheme.spacing.lg + TabBarInset).roundToPx() }
        // Subtracts the outer horizontal padding plus the capsule's inner inset on each side.
        // Integer division drops the remainder, e.g. (1080 - 2 * 60) / 4 = 240. coerceAtLeast(1)
        // keeps an empty tab list from dividing by zero.
        val roomPx = (constraints.maxWidth - lanePaddingPx * 2) / tabs.size.coerceAtLeast(1)
        // Shrink every label by one shared scale (never per tab) when the locale's
        // widest label outgrows the budget; at most `1`, floored at 85%.
        val labelScale = remember(labels, typography.navLabelActive, roomPx, textMeasurer) {
            // Every label is measured in the active style, so the shared scale is the same
            // whichever tab is selected.
            val widths = labels.map {
                // One line without wrapping gives the label's natural width, matching the Text
                // below, which also allows one line.
                textMeasurer.measure(it, typography.navLabelActive, softWrap = false, maxLines = 1).size.width
            }
            tabLabelScale(widths, roomPx)
        }
        // Float above the content inset from both screen edges (carries its shadow)…
        val frame = Modifier
            .fillMaxWidth()
            .padding(horizontal = VelnoTraTheme.spacing.lg)
            // …with a little room above and more below.
            .padding(top = VelnoTraTheme.spacing.sm, bottom = VelnoTraTheme.spacing.lg)
        Row(
            modifier = frame
                // Flat drops the token shadow and shows a hairline rim on the
                // `surfaceSoft` tint; lifted keeps the elevated surface + lifted
                // shadow with no rim.
                .velnoTraSurface(
                    color = if (flat) colors.surfaceSoft else colors.surface,
                    shape = shape,
                    shadow = if (flat) null else VelnoTraTheme.elevation.lift,
                    borderColor = if (flat) colors.hairline else null,
                )
                .padding(TabBarInset)
                .selectableGroup(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            // Each tab gets weight 1, so lanes are equal widths, as roomPx assumes. labels must
            // hold at least as many entries as tabs, in the same order.
            tabs.forEachIndexed { index, tab ->
                TabItem(
                    tab = tab,
                    label = labels[index],
                    selected = tab == selected,
                    // Never badge the tab they're already on.
                    badged = tab in badgedTabs && tab != selected,
                    onClick = { onSelect(tab) },
                    modifier = Modifier.weight(1f),
                    scale = labelScale,
                )
            }
        }
    }
}

/** The smallest shared scale a tab label may shrink to. */
const val MinTabLabelScale = 0.85f

/**
 * The shared scale for the floating tab bar's labels: `1` (full size) when [widths]
 * all fit [room]; otherwise the one factor that fits the *widest* label, snapped
 * down to a 5% grid and floored at [MinTabLabelScale].
 */
fun tabLabelScale(widths: List<Int>, room: Int): Float {
    // Empty widths give 0, so the check below returns 1. When room is zero or negative and a label
    // is wider, the ratio is at most zero, so the result is 0.85.
    val widest = widths.maxOrNull() ?: 0
    if (widest <= room) return 1f

    // Worked example: room 180, widest 200 gives floor(18) / 20 = 0.90; room 170, widest 240 gives
    // floor(14.17) / 20 = 0.70, which is raised to 0.85. Flooring keeps the scaled widest label
    // within room until the 0.85 floor takes over. Past that, the label's one-line ellipsis
    // absorbs the overflow.
    val snapped = floor(room * 20f / widest) / 20f
    return max(MinTabLabelScale, snapped)
}

/** The breathing room around the tab row inside the capsule. */
private val TabBarInset = 6.dp

@Composable
private fun TabItem(
    tab: MainTab,
    label: String,
    selected: Boolean,
    badged: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    scale: Float = 1f,
) {
    val colors = VelnoTraTheme.colors
    // Reduced motion switches the fill instantly; otherwise it fades quickly.
    val reducedMotion = rememberReducedMotion()
    val fillColor by animateColorAsState(
        targetValue = if (selected) colors.accent else Color.Transparent,
        animationSpec = tween(durationMillis = if (reducedMotion) 0 else VelnoTraTheme.motion.quick),
        label = "tab",
    )
    // A badged tab announces "New" through its state description on the selectable
    // node.
    val newLabel = stringResource(R.string.control_tab_new)
    // First Look tour spotlights this destination.
    val tourModifier = modifier.tourAnchor(tab)
    Column(
        modifier = tourModifier
            .selectable(
                selected = selected,
                role = Role.Tab,
                onClick = onClick,
            )
            .semantics {
                // Set only when badged, so a plain tab announces just its selected state.
                if (badged) stateDescription = newLabel
            }
            .padding(vertical = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon rides inside a `control` circle that fills with the accent when
        // the tab is active.
        Box(
            Modifier
                .size(VelnoTraTheme.sizes.control)
                .velnoTraSurface(color = fillColor, shape = CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(
                icon = tab.icon,
                contentDescription = null,
                tint = if (selected) colors.onAccent else colors.navInactive,
                size = VelnoTraTheme.iconSizes.nav,
                // Bolder outline for the selected tab, normal for the rest.
                strokeWidth = if (selected) VelnoTraTheme.iconSizes.strokeActive
                    else VelnoTraTheme.iconSizes.stroke,
            )
            // Unvisited-tab "New" dot at the circle's top-end: filled brand over a
            // surface halo so it stays distinct on the accent fill.
            if (badged) {
                // A 9dp dot with a 1.5dp surface ring leaves a 6dp brand core.
                Box(
                    Modifier
                        // Inset from the circle's top-end corner.
                        .align(Alignment.TopEnd)
                        .padding(top = 7.dp, end = 7.dp)
                        .size(9.dp)
                        .background(colors.surface, CircleShape)
                        .padding(1.5.dp)
                        .background(colors.brand, CircleShape),
                )
            }
        }
        val baseStyle = if (selected) VelnoTraTheme.typography.navLabelActive
            else VelnoTraTheme.typography.navLabel
        // Only ever down-scale (the shared `scale` is `<= 1`): unaffected tabs stay
        // bit-for-bit at the token size.
        val labelStyle = if (scale < 1f) baseStyle.copy(fontSize = baseStyle.fontSize * scale) else baseStyle
        Text(
            text = label,
            modifier = Modifier.padding(top = 4.dp),
            color = if (selected) colors.textPrimary else colors.textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = labelStyle,
        )
    }
}

@VelnoTraPreviews
@Composable
private fun TabBarPreview() {
    PreviewSurface {
        VelnoTraTabBar(selected = MainTab.Home, onSelect = {})
    }
}
