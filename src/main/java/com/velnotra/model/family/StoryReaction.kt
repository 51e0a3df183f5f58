package com.velnotra.model.family

// A fixed palette of reactions, never arbitrary text.
enum class StoryReaction {
    /**
     * Declaration order fixes ordinals. Appending new reactions keeps existing ordinals unchanged.
     */
    LOVE_EYES,
    LAUGH,
    WOW,
    HEART,
    YUM,
    HANDS,
}
