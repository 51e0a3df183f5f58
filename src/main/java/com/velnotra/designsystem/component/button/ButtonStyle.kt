/*
 * Declares fourteen button style constants that carry no data; reordering them changes each
 * ordinal.
 */
package com.velnotra.designsystem.component.button

/** 역할별·상태별 버튼 스타일. */
enum class ButtonStyle {
    Primary,
    Secondary,
    Tint,
    Outline,
    Soft,
    Proposal,
    ProposalFilled,
    ProposalTint,
    Danger,
    DangerFilled,
    Dashed,
    Ghost,
    Deep,
    Raised,
}
