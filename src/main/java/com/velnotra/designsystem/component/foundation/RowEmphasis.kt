package com.velnotra.designsystem.component.foundation

/**
 * Emphasis of a list row.
 */
enum class RowEmphasis {
    Normal,
    Accent,
    Danger,
    Muted,
}
