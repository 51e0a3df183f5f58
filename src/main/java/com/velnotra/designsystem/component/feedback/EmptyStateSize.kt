package com.velnotra.designsystem.component.feedback

/**
 * Visual scale of an [EmptyState]:
 *  - [Inline] for in-list and in-section empty states.
 *  - [Hero] for full-screen empty states.
 */
enum class EmptyStateSize {
    /**
     * Declaration order sets the ordinals: Inline is 0 and Hero is 1.
     */
    Inline,
    Hero,
}
