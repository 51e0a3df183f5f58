package com.velnotra.feature.plan.day

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.PhotoHeader
import com.velnotra.designsystem.component.shell.PhotoHeaderUnderClock
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.feature.plan.R
import kotlin.math.abs

/** Which view the tab shows. */
internal const val DAY_VIEW = 0
/**
 * These values index the labels and icons lists, which share this order.
 */
internal const val WEEK_VIEW = 1

/** Labels for the Day ↔ Week views. */
@Composable
private fun dayWeek() = listOf(stringResource(R.string.plan_view_day), stringResource(R.string.plan_view_week))

// Icons for the Day ↔ Week views, in the same order as the labels.
private val DAY_WEEK_ICONS = listOf(VelnoTraIcons.sun, VelnoTraIcons.calendarDots)

/** Spring for the one-page settle slide of the day pager. */
private val SettleSpring =
    spring<Float>(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.5f)

/** Scroll distance over which the day title shrinks. */
private val DaysShrinkDistance = 48.dp

/** Height of the plan header photo. */
private val PLAN_PHOTO_HEIGHT = 160.dp

/** Width of the plan header photo. */
private val PLAN_PHOTO_WIDTH = 220.dp

// Staged features, held off for now.
private const val NEXT_DAY_CARD = false
private const val SUGGEST_A_PLAN_PILL = false

private const val DECIDE_BANNER = false

private const val DAYS_INDEX = 2

/** Page count of the day pager; it starts in the middle, at [CenterPage]. */
private const val PageCount = 40_000
/**
 * With 40,000 pages, starting at page 20,000 leaves about 20,000 days to swipe either way.
 */
private const val CenterPage = PageCount / 2

/** Fold threshold, in px. */
private const val FOLD_AFTER_PX = 24

/**
 * Remembers the day pager and keeps it on its target: a one-page move slides (unless reduced motion is
 * on), anything else snaps. Once the move ends, a hold for this target is released.
 */
@Composable
private fun rememberDayPager(state: DayPlanUiState): DayPager {
    val pagerState = rememberPagerState(initialPage = CenterPage) { PageCount }
    val pager = remember(pagerState) { DayPager(pagerState) }
    val reducedMotion = rememberReducedMotion()
    // This runs on every recomposition, so the target read next always reflects the latest state.
    pager.update(state, reducedMotion)
    val target = pager.target
    LaunchedEffect(target) {
        try {
            // A page counts as settled only when it is on the target, its offset is below 0.001
            // and no drag is running; otherwise a half-dragged page would stay off target.
            val settled = pagerState.currentPage == target &&
                abs(pagerState.currentPageOffsetFraction) < 0.001f &&
                !pagerState.isScrollInProgress
            if (!settled) {
                // Only a one-page move slides. Longer jumps, and any move under reduced motion,
                // snap.
                if (abs(pagerState.currentPage - target) == 1 && !reducedMotion) {
                    pagerState.animateScrollToPage(target, animationSpec = SettleSpring)
                } else {
                    pagerState.scrollToPage(target)
                }
            }
        } finally {
            // This runs even when a newer target cancels the effect, so only a hold for this
            // target is cleared and a hold for the newer one stays.
            val held = pager.held
            if (held != null && held.forTarget == target) {
                pager.held = null
            }
        }
    }
    return pager
}

/** The plan's header photo with its title on top. */
@Composable
fun PlanHeader(
    title: String,
    onClick: (() -> Unit)? = null,
    selectedId: Long? = null,
    selectedIndex: Int? = null,
    onPageSelected: (Int) -> Unit = {},
) {
    PhotoHeader(
        painterResource(R.drawable.plan_table),
        height = PLAN_PHOTO_HEIGHT,
        width = PLAN_PHOTO_WIDTH,
    ) {
        PlanTitle(title, onClick, selectedId, selectedIndex, onPageSelected)
    }
}

/** The plan's header photo laid under the clock, following the list's scroll. */
@Composable
fun PlanPhotoUnderClock(list: LazyListState) {
    PhotoHeaderUnderClock(
        painterResource(R.drawable.plan_table),
        PLAN_PHOTO_HEIGHT,
        remember(list) { { list.firstVisibleItemScrollOffset } },
        remember(list) { { list.firstVisibleItemIndex == 0 } },
        width = PLAN_PHOTO_WIDTH,
    )
}
