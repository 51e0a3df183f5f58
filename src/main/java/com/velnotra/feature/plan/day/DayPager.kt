/*
 * Lays days out on a pager around a movable target page: target shows state, its neighbours show
 * the previous and following day, and pages farther away show nothing. update moves target as new
 * days arrive, dayAt turns a page into its day, and held keeps the old page on its day during a
 * long jump. measured and height keep a small map of page heights for a blended height, and pick
 * turns the live scroll position into a moving day selection for a week strip.
 */
package com.velnotra.feature.plan.day

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.velnotra.designsystem.component.meal.DayPick
import com.velnotra.model.text.UiText
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.round
import kotlin.math.sign

/**
 * Maps pager pages to days around a sliding [target] page, and tracks the
 * measured height of the pages near the current one.
 */
@Stable
internal class DayPager(
    val pager: PagerState,
) {
    /**
     * The page that shows [state]; the pages beside it show the previous
     * and the following day.
     */
    var target by mutableIntStateOf(20000)
        private set

    /**
     * Set when a multi-day jump parks the current page on its old day;
     * [dayAt] keeps returning that day for the held page.
     */
    var held: Held? by mutableStateOf(null)

    /**
     * Day number last shown at target; null until the first update, which only seeds it.
     */
    private var targetDay: Long? = null

    var state: DayPlanUiState? by mutableStateOf(null)
        private set

    /** Measured page heights by page; only pages near the last measured one are kept. */
    val heights = mutableStateMapOf<Int, Int>()

    /** The height at the pager's live position, blended between the measured pages. */
    fun height(): Int? {
        // Example: position 3.25 with heights 400 and 480 at pages 3 and 4 gives 400 + 80 × 0.25 =
        // 420.
        val position = pager.currentPage + pager.currentPageOffsetFraction
        val settledPage = floor(position).toInt()
        val from = heights[settledPage]
        val to = heights[settledPage + 1]
        return when {
            from != null && to != null ->
                // Blend the two measured pages by the fraction between them.
                (from + (to - from) * (position - settledPage)).roundToInt()
            // One endpoint unmeasured: use the known side.
            else -> from ?: to
        }
    }

    /**
     * Feeds a new day. A one-day step moves [target] by one; a longer jump
     * holds the current page on its old day and moves [target] next to it,
     * or by the whole gap when [reduced].
     */
    fun update(
        new: DayPlanUiState,
        reduced: Boolean,
    ) {
        val anchor = targetDay
        // The first day only seeds state and targetDay; target stays where it is.
        if (state == null || anchor == null) {
            state = new
            targetDay = new.dayNumber
            return
        }
        val gapped = new.dayNumber - anchor
        if (gapped != 0L) {
            if (abs(gapped) > 1) {
                val oldPage = pager.currentPage
                val oldDay = dayAt(oldPage)
                // Example: on page 20000 a jump of +3 sets target to 20001 and holds page 20000 on
                // its old day, or sets it to 20003 when reduced.
                target = if (reduced) target + gapped.toInt() else gapped.sign + oldPage
                held = Held(oldPage, oldDay, target)
            } else {
                target += gapped.toInt()
            }
            targetDay = new.dayNumber
        }
        state = new
    }

    /** The page→day mapping: the held page, or the days around [target]. */
    fun dayAt(page: Int): DayPlanUiState? {
        val hold = held
        // The held page wins over the window, so the page beside target keeps showing the old day.
        if (hold != null && hold.page == page) return hold.day
        return when (page - target) {
            -1 -> state?.previousDay
            0 -> state
            1 -> state?.followingDay
            else -> null // outside the window
        }
    }

    /** A page held on its old day during a multi-day jump. */
    class Held(val page: Int, val day: DayPlanUiState?, val forTarget: Int)

    /** Records a page's height and drops pages more than two away from it. */
    fun measured(
        page: Int,
        height: Int,
    ) {
        heights[page] = height
        /**
         * Measuring page 5 keeps pages 3 to 7.
         */
        heights.keys.filter { abs(it - page) > 2 }.forEach(heights::remove)
    }

    /**
     * The day selection moving between the two days meeting at the pager's
     * position. Null when the pager is at rest or the days aren't in [week].
     */
    fun pick(week: UiText?): DayPick? {
        val position = pager.currentPage + pager.currentPageOffsetFraction
        // While a page is held, the selection runs from the old day's index to the current day's,
        // reaching 1 when the pager sits on target.
        held?.let { hold ->
            val far = hold.day ?: return null
            val current = state ?: return null
            if (far.weekRange != week || current.weekRange != week ||
                far.selectedDayIndex < 0 || current.selectedDayIndex < 0
            ) {
                return null
            }
            return DayPick(
                from = far.selectedDayIndex,
                to = current.selectedDayIndex,
                progress = (1f - abs(position - target)).coerceIn(0f, 1f),
            )
        }
        val landing = round(position).toInt()
        val progress = position - landing
        // Example: position 20000.3 lands on 20000 with progress 0.3, giving DayPick(i, i + 1,
        // 0.3); an offset below 0.001 counts as at rest.
        if (abs(progress) < 0.001f) return null
        val beyond = dayAt(landing)?.takeIf {
            it.weekRange == week && it.selectedDayIndex >= 0
        } ?: return null
        val from = beyond.selectedDayIndex
        val fraction = abs(progress)
        dayAt(if (progress > 0) landing + 1 else landing - 1)?.takeIf {
            it.weekRange == week && it.selectedDayIndex >= 0
        } ?: return null
        return if (progress > 0) {
            DayPick(from, from + 1, fraction)
        } else {
            DayPick(from, from - 1, fraction)
        }
    }
}
