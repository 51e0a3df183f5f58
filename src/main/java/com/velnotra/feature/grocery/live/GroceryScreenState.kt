/*
 * Holds the grocery screen as one page per week, the index of the shown page, and whichever sheets
 * are open (null when closed). The phase, list, done and empty getters all read through page.
 */
package com.velnotra.feature.grocery.live

import com.velnotra.feature.grocery.ui.AddItemState
import com.velnotra.feature.grocery.ui.BuildSheetState
import com.velnotra.feature.grocery.ui.GroceryDoneState
import com.velnotra.feature.grocery.ui.GroceryEmptyState
import com.velnotra.feature.grocery.ui.GroceryPhase
import com.velnotra.feature.grocery.ui.GroceryUiState
import com.velnotra.feature.grocery.ui.GroceryWeekState
import com.velnotra.feature.grocery.ui.ItemSheetState
import com.velnotra.feature.grocery.ui.RemindSheetState

/**
 * 장보기 화면 상태 — 주별 페이지 [weeks]와 현재 페이지 [current], 열린 시트들.
 * [page], [phase], [list], [done], [empty]는 현재 주에서 읽는다.
 */
data class GroceryScreenState(
    val weeks: List<GroceryWeekState>,
    val current: Int,
    val add: AddItemState? = null,
    val item: ItemSheetState? = null,
    val build: BuildSheetState? = null,
    val remind: RemindSheetState? = null,
) {
    /**
     * current must be a valid index into weeks; an empty list or an out-of-range index throws on
     * read.
     */
    val page: GroceryWeekState get() = weeks[current]
    val phase: GroceryPhase get() = page.phase
    val list: GroceryUiState? get() = page.list
    val done: GroceryDoneState? get() = page.done
    val empty: GroceryEmptyState get() = page.empty
}
