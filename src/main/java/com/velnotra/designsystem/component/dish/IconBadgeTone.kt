/*
 * Names the six visual styles an IconBadge can take.
 */
package com.velnotra.designsystem.component.dish

enum class IconBadgeTone {
    Tint,
    White,
    Soft,
    Proposal,
    Dashed,
    Danger,
}
