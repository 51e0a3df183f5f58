package com.velnotra.designsystem.component.onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

/**
 * 조각마다 말풍선을 적어 두고, 그중 rank가 가장 높은 조각을 가리키는 가이드.
 */
class CoachGuide(
    /** 가이드가 끝날 때 부른다. */
    private val onEnd: () -> Unit = {},
) {
    /** 가이드가 켜져 있는지. */
    var active by mutableStateOf(false)

    /** [completed]로 끝난 뒤 축하를 보여 줄 차례인지. */
    var celebrating by mutableStateOf(false)
        private set

    /** 조각들이 적어 두는 말풍선. 키가 곧 조각 id다. */
    internal val marks = mutableStateMapOf<String, CoachMark>()

    /** 조각의 말풍선을 적는다. 이미 잰 자리는 그대로 둔다. */
    internal fun describe(id: String, text: String?, rank: Int, hand: Boolean, lineBelow: Boolean) {
        val was = marks[id]
        // Carrying over the old bounds means describing again never loses a measured position.
        val now = CoachMark(was?.bounds, text, rank, hand, lineBelow)
        // Writing only on change avoids needless state writes when nothing differs.
        if (was != now) marks[id] = now
    }

    /** 이미 적힌 조각의 자리를 적는다. */
    internal fun place(id: String, bounds: Rect) {
        // Bounds for an id not yet described are dropped, so describe must come first.
        val was = marks[id] ?: return
        if (was.bounds != bounds) marks[id] = was.copy(bounds = bounds)
    }

    internal fun remove(id: String) {
        marks.remove(id)
    }

    /** 지금 화살표가 가리킬 조각. 없으면 null. */
    internal fun current(): Pair<String, CoachMark>? {
        if (!active) return null
        // Among equal ranks, whichever entry maxByOrNull meets first wins.
        val leader = marks.entries.maxByOrNull { it.value.rank } ?: return null
        val at = leader.value.bounds ?: return null
        // 아직 재지 않았거나 너무 작은 자리는 가리키지 않는다.
        if (at.width < 1f || at.height < 1f) return null
        return leader.key to leader.value
    }

    /**
     * 축하와 함께 가이드를 끝내고 적힌 조각을 비운다. 켜져 있지 않았으면 false.
     */
    fun completed(): Boolean {
        if (!active) return false
        active = false
        // Marks are cleared before onEnd runs, so the callback sees none.
        marks.clear()
        celebrating = true
        onEnd()
        return true
    }

    /** 가이드를 끝낸다 — 축하 없이. */
    fun ended() {
        if (!active) return
        active = false
        marks.clear()
        onEnd()
    }

    /** 축하를 다 보였다. */
    fun celebrated() {
        celebrating = false
    }
}
