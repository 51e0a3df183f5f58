package com.velnotra.designsystem.component.feedback

import com.velnotra.model.text.UiText

/**
 * 새로고침의 결과.
 */
sealed interface RefreshOutcome {
    /** 갱신됨. */
    data object Refreshed : RefreshOutcome

    /** 이미 최신 상태. */
    data object UpToDate : RefreshOutcome

    /**
     * 새로고침에 실패했다. [detail]은 보여 줄 메시지.
     */
    data class Failed(val detail: UiText) : RefreshOutcome

    /**
     * 새 소식이 있다 — 제목과 본문.
     */
    data class News(val title: String, val detail: String) : RefreshOutcome
}
