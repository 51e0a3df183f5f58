package com.velnotra.designsystem.component.foundation

/**
 * Visual role of a panel surface.
 */
enum class PanelTone {
    Raised,
    Soft,
    Live,
    Notice,
    Placeholder,
    Proposal,
    ProposalNotice,
    Highlighted,
}
