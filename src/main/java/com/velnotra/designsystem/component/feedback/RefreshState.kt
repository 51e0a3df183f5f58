package com.velnotra.designsystem.component.feedback

import java.time.Instant

/**
 * 당기기 새로고침의 상태.
 */
data class RefreshState(
    /** 새로고침 중이면 true. */
    val refreshing: Boolean = false,

    /**
     * 마지막 갱신 시각. 없으면 null.
     */
    val updatedAt: Instant? = null,

    /**
     * 이번 갱신의 결과. 아직 없으면 null.
     */
    val outcome: RefreshOutcome? = null,
)
