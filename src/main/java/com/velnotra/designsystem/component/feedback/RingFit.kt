package com.velnotra.designsystem.component.feedback

/**
 * 링의 지름과, 그 지름에 맞춘 라벨 글씨 비율.
 */
internal data class RingFit(
    /** 링의 지름. */
    val side: Int,
    /**
     * 라벨 글씨 비율.
     */
    val textScale: Float,
)
