/*
 * Four tones a SwipeAction can carry; SwipeAction falls back to Neutral.
 */
package com.velnotra.designsystem.component.foundation

enum class SwipeActionTone {
    Neutral,
    Danger,
    Discover,
    Remove,
}
