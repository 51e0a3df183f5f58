/*
 * Picks the confirm button's style, and only Danger changes it from primary.
 */
package com.velnotra.designsystem.component.sheet

enum class ConfirmTone {
    Neutral,
    Danger,
}
