package com.velnotra.designsystem.component.feedback

/**
 * 알림의 톤.
 */
enum class NoticeTone { Accent, Neutral, Proposal }
