package com.velnotra.designsystem.component.button

/** Circular icon button visual style. */
enum class RoundButtonStyle { Floating, Soft, Tint, Accent, Proposal, Bare, Secondary }
