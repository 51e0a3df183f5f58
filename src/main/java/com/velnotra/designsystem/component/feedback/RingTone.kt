package com.velnotra.designsystem.component.feedback

/**
 * 링의 톤.
 */
enum class RingTone { Accent, Proposal }
