package com.velnotra.designsystem.component.planner

import com.velnotra.designsystem.icon.VelnoTraIconSpec

/** A reason for a proposal: an icon with a line of text. */
data class ProposalReason(val icon: VelnoTraIconSpec, val text: String)
