package com.velnotra.feature.stories.live

import com.velnotra.feature.stories.ui.StoryReaction
import com.velnotra.model.family.StoryReaction as DomainStoryReaction

/** Domain [DomainStoryReaction] → UI sticker enum. */
fun DomainStoryReaction.toUi(): StoryReaction = when (this) {
    // No else branch: adding a constant to the domain enum stops compilation until it is mapped
    // here.
    DomainStoryReaction.LOVE_EYES -> StoryReaction.LOVE_EYES
    DomainStoryReaction.LAUGH -> StoryReaction.LAUGH
    DomainStoryReaction.WOW -> StoryReaction.WOW
    DomainStoryReaction.YUM -> StoryReaction.YUM
    DomainStoryReaction.HEART -> StoryReaction.HEART
    DomainStoryReaction.HANDS -> StoryReaction.HANDS
}

/** UI sticker enum → domain [DomainStoryReaction]. */
fun StoryReaction.toDomain(): DomainStoryReaction = when (this) {
    // Exact inverse of toUi, so a reaction survives a round trip unchanged.
    StoryReaction.LOVE_EYES -> DomainStoryReaction.LOVE_EYES
    StoryReaction.LAUGH -> DomainStoryReaction.LAUGH
    StoryReaction.WOW -> DomainStoryReaction.WOW
    StoryReaction.YUM -> DomainStoryReaction.YUM
    StoryReaction.HEART -> DomainStoryReaction.HEART
    StoryReaction.HANDS -> DomainStoryReaction.HANDS
}
